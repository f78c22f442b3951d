/*
 * RectModule builds a rectangular cabinet mesh. Node 0 holds the back panel, the two side panels,
 * the bottom panel (and a top panel when there is no worktop), the shelves, and the optional
 * plinth and worktop. The door node, top unit and a legs node are added to the finished model
 * before the instance is created. For right-to-left modules only node 0 is mirrored, and the
 * instance transforms are then recomputed.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.Matrix4;

public class RectModule extends RectBaseModule {

    @Override
    public void buildModel() {
        super.buildModel();

        float x = w * 0.5f;
        final float bottomOffset = getBottomOffset();
        modelBuilder.begin();

        // This first node is node 0, which mirrorNode flips for right-to-left modules.
        modelBuilder.node();
        MeshPartBuilder builder = modelBuilder.part("back",
                getPrimitiveType(), attr, createBackMaterial());
        builder.setUVRange(0.0f, 0.0f, w, w);
        geometry.addBox(w, h - bottomOffset, BACK_THICKNESS,
                0, bottomOffset, -d * 0.5f, builder);

        builder = modelBuilder.part("corp",
                getPrimitiveType(), attr, createCabinetMaterial());
        builder.setUVRange(0.0f, 0.0f, 20, 20);
        // The side panels stand 10 in from each edge; w = 600 puts them at x = −290 and 290.
        geometry.addBox(CORP_THICKNESS, h - bottomOffset, d - 1,
                -x + 10, bottomOffset, 1 - d * 0.5f, builder);
        geometry.addBox(CORP_THICKNESS, h - bottomOffset, d - 1,
                x - 10, bottomOffset, 1 - d * 0.5f, builder);

        // Panels between the sides are narrower by both side thicknesses.
        var dim = 2 * CORP_THICKNESS;
        builder.setUVRange(0.0f, 0.0f, w - dim, w - dim);
        geometry.addBox(w - dim, CORP_THICKNESS, d - 1,
                0, bottomOffset, 1 - d * 0.5f, builder);
        if (!hasWorktop()) {
            geometry.addBox(w - dim, CORP_THICKNESS, d - 1,
                    0, h - CORP_THICKNESS, 1 - d * 0.5f, builder);
        }
        buildShelves(builder);

        if (hasPlinth()) {
            builder = modelBuilder.part("plinth",
                    getPrimitiveType(), attr, createPlinthMaterial());
            builder.setUVRange(0.0f, 0.0f, w, w);
            geometry.addBox(
                    w,
                    PLINTH_HEIGHT,
                    10,
                    0, 0, d * 0.5f - 25,
                    builder);
        }

        if (hasWorktop()) {
            builder = modelBuilder.part("worktop",
                    getPrimitiveType(), attr, createWorktopMaterial());
            builder.setUVRange(0.0f, 0.0f, w, w);
            // Moves the worktop up to the cabinet top and 15 forward, the same offsets
            // attachTopUnit uses.
            builder.setVertexTransform(new Matrix4().setToTranslation(0, h, 15));

            // With an enabled top unit, a worktop shape is built that fits the unit added by
            // attachTopUnit.
            if (topUnit == null || !topUnit.isEnabled()) {
                geometry.addBox(w,
                        WORKTOP_HEIGHT, d + WORKTOP_OFFSET, builder);
            } else {
                geometry.addWorktopWithTopUnit(w,
                        WORKTOP_HEIGHT, d + WORKTOP_OFFSET, topUnit, builder);
            }
        }

        var root = modelBuilder.node();
        root.translation.set(0, bottomOffset, d * 0.5f);
        var door = buildDoors(root);
        // Door, top unit and legs are added after end() but before the ModelInstance is created,
        // so the instance includes them.
        var model = modelBuilder.end();
        model.nodes.add(door);
        attachTopUnit(model);
        var legs = new Node();
        buildLegs(legs);
        model.nodes.add(legs);

        instance = new ModelInstance(model);
        // Mirroring happens after all parts are built so the whole carcass mesh is flipped.
        if (rtl) {
            mirrorNode(instance.nodes.get(0));
        }
        // Recomputed after the node changes so the node translations and scales take effect.
        instance.calculateTransforms();
    }
}
