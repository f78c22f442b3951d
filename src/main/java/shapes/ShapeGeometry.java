package shapes;

import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder.VertexInfo;
import com.badlogic.gdx.graphics.g3d.utils.shapebuilders.BoxShapeBuilder;
import com.badlogic.gdx.graphics.g3d.utils.shapebuilders.CylinderShapeBuilder;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.FloatArray;
import com.ixnoria.data.model.CabinetTopUnit;

/**
 * Solid shapes of the modules, built into a mesh part through its vertex transform. Unless placed
 * at a point, a shape is centred on x and z with its base at y 0; x runs to the right, z to the
 * front. Every face has its normal and UVs across the builder's UV range.
 */
public class ShapeGeometry {

    private static final int ARC_SEGMENTS = 16;
    private static final int CYLINDER_DIVISIONS = 24;

    public void addBox(float w, float h, float d, MeshPartBuilder builder) {
        // Centring the box at h / 2 puts its base at y 0.
        BoxShapeBuilder.build(builder, 0, h * 0.5f, 0, w, h, d);
    }

    /**
     * A box placed at a point: x is its centre, y its base and z its back face.
     */
    public void addBox(float w, float h, float d, float x, float y, float z, MeshPartBuilder builder) {
        // Shifting the centre by d / 2 makes z the back face, not the middle.
        BoxShapeBuilder.build(builder, x, y + h * 0.5f, z + d * 0.5f, w, h, d);
    }

    /**
     * A box whose front right corner is cut off: the right side reaches d2 from the back, the
     * front d1 from the left, and a slanted face joins their ends.
     */
    public void addSkewedBox(float w, float h, float d, float d1, float d2, MeshPartBuilder builder) {
        float x = w * 0.5f;
        float z = d * 0.5f;
        // The footprint runs back left, front left, the end of the front, the end of the right
        // side, then back right. With w 600, d 600, d1 400 and d2 300, the front ends at x 100 and
        // the right side at z 0.
        addPrism(h, builder, -x, -z, -x, z, d1 - x, z, x, d2 - z, x, -z);
    }

    /**
     * A box whose front right corner is a quarter arc of radius r.
     */
    public void addRoundCorner(float w, float h, float d, float r, MeshPartBuilder builder) {
        float x = w * 0.5f;
        float z = d * 0.5f;
        FloatArray footprint = new FloatArray();
        footprint.addAll(-x, -z, -x, z);
        // The arc runs from the front edge, at 90°, round to the right side, at 0°. With r 0 all
        // its points collapse into the corner, and addPrism drops the repeats.
        addArc(footprint, x - r, z - r, r, 90, 0);
        footprint.addAll(x, -z);
        addPrism(h, builder, footprint.toArray());
    }

    /**
     * A box whose two front corners are quarter arcs, of half the width or of the depth, whichever
     * is smaller.
     */
    public void addDoubleRoundCorner(float w, float h, float d, MeshPartBuilder builder) {
        float x = w * 0.5f;
        float z = d * 0.5f;
        // With w 600 and d 400, r is 300, so the two arcs meet at the front centre; addPrism drops
        // the point they share.
        float r = Math.min(x, d);
        FloatArray footprint = new FloatArray();
        footprint.addAll(-x, -z);
        // The left arc runs from the left side, at 180°, round to the front, at 90°.
        addArc(footprint, r - x, z - r, r, 180, 90);
        addArc(footprint, x - r, z - r, r, 90, 0);
        footprint.addAll(x, -z);
        addPrism(h, builder, footprint.toArray());
    }

    /**
     * An upright cylinder, w by d across and h high, its base centred at x, y, z, over the angles
     * from angleFrom to angleTo in degrees.
     */
    public void addCylinder(float w, float h, float d, float x, float y, float z, float angleFrom, float angleTo,
                            MeshPartBuilder builder) {
        // This copies the current transform so it can be restored after, keeping the offset from
        // reaching later shapes.
        Matrix4 transform = builder.getVertexTransform(new Matrix4());
        // CylinderShapeBuilder builds about the cylinder's centre, so lifting by h / 2 puts the
        // base at y.
        builder.setVertexTransform(new Matrix4(transform).translate(x, y + h * 0.5f, z));
        CylinderShapeBuilder.build(builder, w, h, d, CYLINDER_DIVISIONS, angleFrom, angleTo);
        builder.setVertexTransform(transform);
    }

    /**
     * A worktop with the top unit's cut-out: the unit's width by depth, centred at its x and z
     * from the worktop's centre.
     */
    public void addWorktopWithTopUnit(float w, float h, float d, CabinetTopUnit unit, MeshPartBuilder builder) {
        float x = w * 0.5f;
        float z = d * 0.5f;
        // Clamping keeps the hole inside the worktop; a unit wider than the worktop leaves no left
        // or right piece.
        float left = MathUtils.clamp(unit.getX() - unit.getWidth() * 0.5f, -x, x);
        float right = MathUtils.clamp(unit.getX() + unit.getWidth() * 0.5f, -x, x);
        float back = MathUtils.clamp(unit.getZ() - unit.getDepth() * 0.5f, -z, z);
        float front = MathUtils.clamp(unit.getZ() + unit.getDepth() * 0.5f, -z, z);
        // Left and right of the hole over the whole depth, behind and in front of it between them.
        addPiece(-x, left, -z, z, h, builder);
        addPiece(right, x, -z, z, h, builder);
        addPiece(left, right, -z, back, h, builder);
        addPiece(left, right, front, z, h, builder);
    }

    private void addPiece(float x0, float x1, float z0, float z1, float h, MeshPartBuilder builder) {
        // Pieces of zero width or depth are skipped; a hole touching an edge leaves nothing on
        // that side.
        if (x1 > x0 && z1 > z0) {
            // With w 1000 and a unit 500 wide at x 0, the left piece runs from -500 to -250: 250
            // wide, centred at -375.
            addBox(x1 - x0, h, z1 - z0, (x0 + x1) * 0.5f, 0, z0, builder);
        }
    }

    private void addArc(FloatArray footprint, float cx, float cz, float r, float from, float to) {
        for (int i = 0; i <= ARC_SEGMENTS; i++) {
            // ARC_SEGMENTS 16 gives 17 points, both ends included.
            double angle = Math.toRadians(from + (to - from) * i / ARC_SEGMENTS);
            footprint.addAll(cx + r * (float) Math.cos(angle), cz + r * (float) Math.sin(angle));
        }
    }

    /**
     * Raises a convex footprint, x and z pairs from the back left corner round by the front, to
     * height h.
     */
    private void addPrism(float h, MeshPartBuilder builder, float... xz) {
        FloatArray points = new FloatArray();
        for (int i = 0; i < xz.length; i += 2) {
            // Consecutive equal points, as where arcs meet or where r is 0, are kept once, so no
            // side of zero length is built.
            int last = points.size - 2;
            if (last < 0 || !MathUtils.isEqual(points.get(last), xz[i]) || !MathUtils.isEqual(points.get(last + 1), xz[i + 1])) {
                points.addAll(xz[i], xz[i + 1]);
            }
        }
        // A closing point that repeats the first is dropped. The footprint must hold at least one
        // point, or get(0) throws.
        if (MathUtils.isEqual(points.get(0), points.get(points.size - 2))
                && MathUtils.isEqual(points.get(1), points.get(points.size - 1))) {
            points.size -= 2;
        }
        int n = points.size / 2;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            minX = Math.min(minX, points.get(2 * i));
            maxX = Math.max(maxX, points.get(2 * i));
            minZ = Math.min(minZ, points.get(2 * i + 1));
            maxZ = Math.max(maxZ, points.get(2 * i + 1));
        }
        // UVs span 0 to 1 across the footprint's bounds: with x from -300 to 300, x 0 maps to 0.5.
        float[] uv = new float[points.size];
        for (int i = 0; i < n; i++) {
            uv[2 * i] = (points.get(2 * i) - minX) / (maxX - minX);
            uv[2 * i + 1] = (points.get(2 * i + 1) - minZ) / (maxZ - minZ);
        }
        VertexInfo v0 = new VertexInfo(), v1 = new VertexInfo(), v2 = new VertexInfo();
        // This is a fan from point 0, which is right only because the footprint is convex. The
        // bottom lists its points in reverse order, so it faces down.
        for (int i = 1; i + 1 < n; i++) {
            builder.triangle(cap(v0, points, uv, 0, h, 1), cap(v1, points, uv, i, h, 1), cap(v2, points, uv, i + 1, h, 1));
            builder.triangle(cap(v0, points, uv, 0, 0, -1), cap(v1, points, uv, i + 1, 0, -1), cap(v2, points, uv, i, 0, -1));
        }
        Vector3 normal = new Vector3();
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float x0 = points.get(2 * i), z0 = points.get(2 * i + 1);
            float x1 = points.get(2 * j), z1 = points.get(2 * j + 1);
            // The normal points outward for this point order: the edge from (-x, -z) to (-x, z)
            // gives (-2z, 0, 0), which points left.
            normal.set(z0 - z1, 0, x1 - x0).nor();
            builder.rect(new Vector3(x0, 0, z0), new Vector3(x1, 0, z1), new Vector3(x1, h, z1), new Vector3(x0, h, z0), normal);
        }
    }

    private VertexInfo cap(VertexInfo vertex, FloatArray points, float[] uv, int i, float y, float normalY) {
        return vertex.set(new Vector3(points.get(2 * i), y, points.get(2 * i + 1)), new Vector3(0, normalY, 0), null, null)
                .setUV(uv[2 * i], uv[2 * i + 1]);
    }
}
