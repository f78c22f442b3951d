package geometry;

import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;

import shapes.ShapeGeometry;

/**
 * Builds a front leaf, a door or a panel, width by height and thickness deep: centred on x, its
 * bottom at y 0 and its back at z 0.
 */
public class LabelBuilder {

    /** The front material of glass doors: a frame round the glass instead of a solid leaf. */
    public static final String FRAME = "frame";
    private static final float FRAME_WIDTH = 60;

    private final ShapeGeometry geometry = new ShapeGeometry();

    public void addLabel(String materialId, float width, float height, float thickness, MeshPartBuilder builder) {
        // Any material other than FRAME, null included, gives a solid leaf.
        if (!FRAME.equals(materialId)) {
            geometry.addBox(width, height, thickness, 0, 0, 0, builder);
            return;
        }
        // Each bar is at most a quarter of the smaller side, so the bars never overlap: a door 200
        // wide gets bars 50 wide, not 60.
        float bar = Math.min(FRAME_WIDTH, Math.min(width, height) / 4);
        geometry.addBox(width, bar, thickness, 0, 0, 0, builder);
        geometry.addBox(width, bar, thickness, 0, height - bar, 0, builder);
        // The side bars fill the gap between the bottom and top bars; (bar - width) / 2 centres
        // this one against the left edge.
        geometry.addBox(bar, height - 2 * bar, thickness, (bar - width) * 0.5f, bar, 0, builder);
        geometry.addBox(bar, height - 2 * bar, thickness, (width - bar) * 0.5f, bar, 0, builder);
    }
}
