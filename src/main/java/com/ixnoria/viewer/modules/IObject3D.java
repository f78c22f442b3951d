/*
 * Defines a 3D object that modules use: a model or root node to copy, bounds for scaling, colour
 * slots, mesh parts, and placing itself with colours and size onto an existing instance.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.ixnoria.data.model.ModuleColor;

import java.util.List;

public interface IObject3D {

    void placeInstance(ModelInstance instance, List<? extends ModuleColor> colors, float width, float depth, float height);

    Model createModel();

    Node getRootNode();

    void refresh();

    BoundingBox getBounds();

    List<ModuleColor> getColors();

    boolean isLoaded();

    Object3D.Module3DPart[] getParts();
}
