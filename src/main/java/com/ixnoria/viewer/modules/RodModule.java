/*
 * Builds the rod as one mesh part: a full 0 to 360 degree cylinder sized by w, h and d, centred at
 * the origin, with the rod material and textures scaled over a w by w range.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

import materials.MaterialFactory;

/**
 * Модуль-штанга
 */
public final class RodModule extends Module {
    @Override
    public void buildModel() {
        super.buildModel();

        modelBuilder.begin();
        modelBuilder.node();
        var builder = modelBuilder.part(
                "corp",
                getPrimitiveType(),
                attr,
                MaterialFactory.createRodMaterial()
        );
        builder.setUVRange(0,
                0,
                w,
                w);

        geometry.addCylinder(w, h, d,
                0,
                0,
                0,
                0, 360, builder);

        instance = new ModelInstance(modelBuilder.end());
    }
}
