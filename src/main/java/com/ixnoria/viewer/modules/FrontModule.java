/*
 * Builds a cabinet with a slanted front. It adds a side panel, back, skewed bottom and top,
 * shelves, plinth and worktop, then hangs the doors on a node turned by the skew angle, and
 * finally adds legs. A depth over 300 adds a straight extension with its own side panel. The skew
 * angle comes from d, the extension and w1, and it also widens the door grid through
 * getEffectiveWidth and tilts the plinth and legs.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.List;

public class FrontModule extends CabinetModule {

    float w1 = 0;

    /**
     * The arctangent of the slanted run over the width: with d 500 (extension 200), w 600 and w1 0
     * it is atan(300 / 600), about 0.4636 rad or 26.6°.
     */
    private float getSkewAngle() {
        return (float) Math.atan((d - getDepthExtension()) / (w - w1));
    }

    /**
     * Depth beyond 300 becomes a straight run: d 500 gives 200, and d 300 or less gives 0.
     */
    private float getDepthExtension() {
        if (d > 300) return d - 300;
        return 0;
    }

    @Override
    public void buildModel() {
        super.buildModel();
        final Matrix4 transform = new Matrix4();
        final float halfWidth = w * 0.5f;
        final float depthExtension = getDepthExtension();
        final float skewAngle = getSkewAngle() * 180 / MathUtils.PI;
        final float offset = getBottomOffset();
        // buildDoors adds its parts to this same build, so it runs before modelBuilder.end().
        modelBuilder.begin();
        modelBuilder.node();
        MeshPartBuilder builder = modelBuilder.part("corp", getPrimitiveType(), attr, createCabinetMaterial());
        builder.setUVRange(0, 0, d, d);
        // The side panel is a box d long, turned 90° about Y and placed at the -x edge.
        builder.setVertexTransform(transform.setToTranslation(-halfWidth + 10, offset, 0).rotate(Vector3.Y, 90));
        geometry.addBox(d, h - offset, CORP_THICKNESS, builder);
        if (depthExtension > 0) {
            builder.setVertexTransform(transform.setToTranslation(halfWidth - CORP_THICKNESS * 0.5f, offset, (depthExtension - d) * 0.5f).rotate(Vector3.Y, 90));
            geometry.addBox(depthExtension, h - offset, CORP_THICKNESS, builder);
        }
        //BACK
        builder.setUVRange(0, 0, w, w);
        builder.setVertexTransform(transform.setToTranslation(0, offset, (BACK_THICKNESS - d) * 0.5f));
        geometry.addBox(w, h - offset, BACK_THICKNESS, builder);
        //BOTTOM
        builder.setVertexTransform(transform.setToTranslation(CORP_THICKNESS * 0.5f, offset, 0));
        geometry.addSkewedBox(w - CORP_THICKNESS, CORP_THICKNESS, d, w1, depthExtension, builder);
        //TOP
        builder.setVertexTransform(transform.setToTranslation(CORP_THICKNESS * 0.5f, h - CORP_THICKNESS, 0));
        geometry.addSkewedBox(w - CORP_THICKNESS, CORP_THICKNESS, d, w1, depthExtension, builder);
        buildShelves(builder);

        if (hasPlinth()) {
            builder = modelBuilder.part("plinth", getPrimitiveType(), attr, createPlinthMaterial());
            builder.setVertexTransform(transform.setToTranslation(0f, 0, depthExtension * 0.5f - CORP_THICKNESS).rotate(Vector3.Y, skewAngle));
            builder.setUVRange(0, 0, w, w);
            geometry.addBox(getEffectiveWidth(), PLINTH_HEIGHT, CORP_THICKNESS - 10f, builder);
        }
        if (hasWorktop()) {
            builder = modelBuilder.part("worktop", getPrimitiveType(), attr, createWorktopMaterial());
            builder.setVertexTransform(transform.setToTranslation(0, h, WORKTOP_OFFSET / 2));
            builder.setUVRange(0, 0, w, w);
            geometry.addSkewedBox(w, WORKTOP_HEIGHT, d + WORKTOP_OFFSET, w1, depthExtension + WORKTOP_OFFSET, builder);
        }
        //DOOR PIVOT
        final Node frontNode = modelBuilder.node();
        // Doors hang from this node: it is raised by the bottom offset, moved forward by half the
        // extension and turned by the skew angle, with the turn mirrored for rtl.
        float leftRight = rtl ? -1 : 1;
        frontNode.translation.set(0, offset, depthExtension * 0.5f);
        frontNode.rotation.set(Vector3.Y, skewAngle * leftRight);
        Node doors = buildDoors(frontNode);
        final Model model = modelBuilder.end();
        // buildDoors returns a copy of frontNode, so that copy is added to the model's nodes here.
        model.nodes.add(doors);

        final Node cabinetLegsNode = new Node();
        buildLegs(cabinetLegsNode);
        model.nodes.add(cabinetLegsNode);
        instance = new ModelInstance(model);
        // Only the first node, which holds the body parts, is mirrored; door positions and angles
        // already account for rtl.
        if (rtl) mirrorNode(instance.nodes.get(0));
        instance.calculateTransforms();
    }

    @Override
    protected float getEffectiveWidth() {
        // The door grid spans the slanted length: at the 26.6° example, 600 / cos gives about
        // 670.8.
        return w / (float) Math.cos(getSkewAngle());
    }

    @Override
    protected List<Vector3> getLegPositions() {
        final List<Vector3> legs = super.getLegPositions();
        // Adds a front leg on the left, or on the right for rtl, 2 × LEG_OFFSET in from the front.
        // When d is at least 400, a fourth leg goes on the other side at z = extension − d/2 −
        // LEG_OFFSET, which is −100 for d 500.
        float lx = (rtl ? -1 : 1) * (LEG_OFFSET - w * 0.5f);
        legs.add(new Vector3(lx, 0, d * 0.5f - LEG_OFFSET * 2));
        if (d >= 400) {
            legs.add(new Vector3(-lx, 0, getDepthExtension() - d * 0.5f - LEG_OFFSET));
        }
        return legs;
    }

    @Override
    protected void buildRail(float y, MeshPartBuilder builder) {
        // Rails follow the skewed outline, 20 shorter in depth and moved back 10.
        builder.setVertexTransform(transformMatrix.setToTranslation(0, y, -10));
        geometry.addSkewedBox(w - 40, CORP_THICKNESS, d - 20, w1, getDepthExtension(), builder);
    }

}
