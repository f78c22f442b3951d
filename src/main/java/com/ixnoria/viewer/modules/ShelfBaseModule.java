/*
 * Base for shelf modules. It picks the main color and gives collision planes for a box-shaped
 * footprint. When no main color is stored, getMainColor takes a default from the project by type,
 * and getColors wraps that one color in a list.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.ixnoria.model.ItemColor;
import com.ixnoria.data.model.ModuleColor;
import com.ixnoria.model.Project;

import java.util.Arrays;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ShelfBaseModule extends Module {

    /**
     * 0 - navesnoy
     * 1 - navesnoy po stoleshnice
     * 2 - napolnyy
     */
    public @SerializedName("c_type") int type = 0;

    private ModuleColor getMainColor() {
        var mainMaterial = super.findColor(MAIN_MATERIAL_ID);
        if (mainMaterial == null) {
            Project project = getPreferences().project;

            ItemColor defaultColor = project.wallColor;
            // Type 0 takes the cabinet color, 1 the worktop color and 2 the floor color; any other
            // value keeps the wall color set above.
            switch (type) {
                case 0:
                    defaultColor = project.cabinetColor;
                    break;
                case 1:
                    defaultColor = project.worktopColor;
                    break;
                case 2:
                    defaultColor = project.floorColor;
                    break;
            }

            mainMaterial = new ModuleColor(MAIN_MATERIAL_ID, defaultColor);
        }

        return mainMaterial;
    }

    @Override
    public List<ModuleColor> getColors() {
        return Arrays.asList(getMainColor());
    }

    @Override
    protected Plane[] getPlanes() {
        Vector3 frontBottom = getBottomCorner().mul(transform);
        Vector3 backTop = getTopCorner().mul(transform);
        // Five planes: the -x and -z sides pass through the transformed bottom corner, and the +x,
        // +z and top sides through the transformed top corner. Side normals turn with rotationY,
        // and there is no bottom plane.
        return new Plane[] {
                new Plane(new Vector3(-1, 0, 0).rotate(Vector3.Y, rotationY), frontBottom),
                new Plane(new Vector3(1, 0, 0).rotate(Vector3.Y, rotationY), backTop),
                new Plane(new Vector3(0, 0, 1).rotate(Vector3.Y, rotationY), backTop),
                new Plane(new Vector3(0, 0, -1).rotate(Vector3.Y, rotationY), frontBottom),
                new Plane(Vector3.Y, backTop)
        };
    }
}
