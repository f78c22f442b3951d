package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.ixnoria.data.model.ModuleColor;

import java.util.List;

import u5.c_2;

/**
 * Module shown as an imported 3D model scaled to its w, h and d.
 */
public class Custom3DModule extends Module {

    @c_2("model")
    public String modelName;

    @Override
    public boolean isLocked() {
        return getObject3DManager().get(modelName).isLoaded();
    }

    @Override
    public void buildInstance() {
        super.buildInstance();
        final IObject3D object3D = getObject3DManager().get(modelName);
        BoundingBox approximateBounds = object3D.getBounds();
        // The model instance is created only once, and later builds only rescale its nodes to the
        // current size.
        if (instance == null) {
            instance = new ModelInstance(object3D.createModel());
        }
        for (Node node : instance.nodes) {
            node.scale.set(w / approximateBounds.getWidth(), h / approximateBounds.getHeight(),
                    d / approximateBounds.getDepth());
        }
        instance.calculateTransforms();
    }

    @Override
    public void updateInstance() {
        getObject3DManager().get(modelName).placeInstance(instance, getColors(), w, d, h);
    }

    @Override
    public void disposeInstance() {

    }

    @Override
    public List<ModuleColor> getColorList() {
        List<ModuleColor> colors = getObject3DManager().get(modelName).getColors();
        for (ModuleColor color : colors) {
            ModuleColor opt = super.findColor(color.getId());
            if (opt != null) {
                color.setItemColor(opt.getItemColor());
            }
        }
        return colors;
    }
}
