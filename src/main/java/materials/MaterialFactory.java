package materials;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.ixnoria.viewer.modules.Module;

/**
 * Materials of parts that take no colour of their own from the project.
 */
public final class MaterialFactory {

    public static final String LEG_MATERIAL_ID = "leg_material";

    /** The legs' dark plastic. */
    public static Material create() {
        // Each call returns a new Material, so changing one leg's material leaves the others as
        // they were.
        return new Material(LEG_MATERIAL_ID, ColorAttribute.createDiffuse(Color.DARK_GRAY));
    }

    /** Brushed metal, under the module's main material id so that its colour can replace it. */
    public static Material createRodMaterial() {
        return new Material(Module.MAIN_MATERIAL_ID, ColorAttribute.createDiffuse(Color.LIGHT_GRAY),
                FloatAttribute.createShininess(64));
    }
}
