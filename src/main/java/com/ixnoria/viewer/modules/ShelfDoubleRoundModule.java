/*
 * Builds a double round-corner shelf as one part whose material holds only the MAIN_MATERIAL_ID
 * id. The shape comes from geometry.addDoubleRoundCorner with w, h and d, with textures scaled
 * over w by w.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class ShelfDoubleRoundModule extends ShelfBaseModule {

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
        builder.setUVRange(
                0,
                0,
                w, w);
        geometry.addDoubleRoundCorner(w, h, d, builder);

        instance = new ModelInstance(modelBuilder.end());
    }
}
