package managers;

import com.badlogic.gdx.graphics.g3d.Material;
import com.ixnoria.model.ItemColor;

/**
 * Puts colours on materials.
 */
public class MaterialsManager {

    /**
     * This builds a new wrapper on every call and caches nothing. The colour is read only when
     * applyTo runs, so later changes to it still show.
     */
    public ColorMaterial getColorMaterial(ItemColor color) {
        return new ColorMaterial(color);
    }

    /**
     * A colour as it goes onto a material: diffuse colour, opacity, shininess and texture.
     */
    public static final class ColorMaterial {
        private final ItemColor color;

        ColorMaterial(ItemColor color) {
            this.color = color;
        }

        public void applyTo(Material material) {
            color.applyToMaterial(material);
        }
    }
}
