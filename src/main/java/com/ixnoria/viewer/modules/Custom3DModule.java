/*
 * Shows a named 3D object as a module, stretched to the module's w, h and d and coloured through
 * that object. buildModel creates the instance once and rescales its nodes on every rebuild;
 * applyAllColors and getColorList both work from the object's own colour list.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.ixnoria.data.model.ModuleColor;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Custom3DModule extends Module {

    @SerializedName("model")
    public String modelName;

    @Override
    public boolean isLocked() {
        // Reports locked only once the named object is loaded.
        return getObject3DManager().getObject3D(modelName).isLoaded();
    }

    @Override
    public void buildModel() {
        super.buildModel();
        final IObject3D object3D = getObject3DManager().getObject3D(modelName);
        BoundingBox approximateBounds = object3D.getBounds();
        if (instance == null) {
            instance = new ModelInstance(object3D.createModel());
        }
        // Each axis is scaled by the module size over the object's bounds: a model 1000 wide in a
        // module with w 500 gets x scale 0.5.
        for (Node node : instance.nodes) {
            node.scale.set(w / approximateBounds.getWidth(), h / approximateBounds.getHeight(),
                    d / approximateBounds.getDepth());
        }
        instance.calculateTransforms();
    }

    @Override
    public void applyAllColors() {
        getObject3DManager().getObject3D(modelName).placeInstance(instance, getColors(), w, d, h);
    }

    @Override
    public void disposeInstance() {

    }

    @Override
    public List<ModuleColor> getColorList() {
        // Entries for which the module has its own colour get that colour as an override; the rest
        // keep the object's colour.
        List<ModuleColor> colors = getObject3DManager().getObject3D(modelName).getColors();
        for (ModuleColor color : colors) {
            ModuleColor selectedColor = super.findColor(color.getId());
            if (selectedColor != null) {
                color.setColorOverride(selectedColor.getItemColor());
            }
        }
        return colors;
    }
}
