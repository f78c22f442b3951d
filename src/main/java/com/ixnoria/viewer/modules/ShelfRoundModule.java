/*
 * Builds a round-corner shelf as one part, with the rounding diameter set to the smaller of w and
 * d, and mirrors the built node for rtl.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class ShelfRoundModule extends ShelfBaseModule {
    @Override
    public boolean isLocked() {
        // Always returns true, whatever the size or type.
        return true;
    }

    private float getDiameter() {
        // For w 600 and d 400 the diameter is 400.
        return Math.min(w, d);
    }

    @Override
    public void buildModel() {
        super.buildModel();

        modelBuilder.begin();
        modelBuilder.node();
        var builder = modelBuilder.part(
                "corp",
                getPrimitiveType(),
                attr,
                new Material(MAIN_MATERIAL_ID)
        );
        builder.setUVRange(0, 0,
                w, w);

        geometry.addRoundCorner(w, h, d, getDiameter(), builder);

        instance = new ModelInstance(modelBuilder.end());

        if (rtl) {
            mirrorNode(instance.nodes.get(0));
        }
    }
}
