package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.List;

/**
 * Модуль угловой трапециевидный, фасады скошены под двумя углами
 */
public class RoundModule extends CabinetModule {
    float w1 = 0f;

    /**
     * Угол диагонального фасада
     * @return в радианах
     */
    private float getDiagonalAngle() {
        // The diagonal facade runs between the inset corner and the side of width w1; w equal to
        // w1 divides by zero.
        return (float) java.lang.Math.atan((d - getInnerDepth()) / (w - w1));
    }

    /**
     * Длина внутренней стороны
     */
    private float getInnerDepth() {
        // Equals d - (min(w, d) - 40); for w = d = 900 the inner depth is 40.
        return d - getInset();
    }

    /**
     * Глубина отступа для диагонального фасада
     */
    private float getInset() {
        // The 40 left on the short side gives the straight strip beside the diagonal; sizes under
        // 40 make it negative.
        return Math.min(w, d) - 40;
    }

    @Override
    public void buildModel() {
        super.buildModel();

        Matrix4 mat = new Matrix4();
        float dx = w * 0.5f;
        float innerDepth = getInnerDepth();
        // Matrix4 rotation takes degrees, so the radian angle is converted here.
        float angle = getDiagonalAngle() * 180 / (float) java.lang.Math.PI;
        float bo = getBottomOffset();

        modelBuilder.begin();
        modelBuilder.node();
        var builder = modelBuilder.part(
                "corp",
                getPrimitiveType(),
                attr,
                createCabinetMaterial()
        );
        builder.setUVRange(0, 0,
                d, d);

        // mat is reused for every part and each B call resets it, so every placement must set its
        // full transform.
        mat.translate(-dx + 10, bo, 0);
        mat.rotate(Vector3.Y, 90);
        builder.setVertexTransform(mat);

        geometry.addBox(d, h - bo, 20, builder);
        // The matrix is reset to a translation here, dropping the earlier 90 degree turn, so the
        // back panel lies along the width.
        mat.setToTranslation(0, bo, (1.0f - d) * 0.5f);
        builder.setVertexTransform(mat);

        geometry.addBox(w, h - bo, 1, builder);

        builder.setUVRange(0, 0,
                w, d);
        mat.setToTranslation(10, bo, 0);
        builder.setVertexTransform(mat);
        // Bottom and top both use w - 20 so the 10 unit side panels on each edge stay outside
        // them.
        geometry.addRoundCorner(w - 20, 20, d,
                getInset(),
                builder);

        mat.setToTranslation(10, h - 20, 0);
        builder.setVertexTransform(mat);
        geometry.addRoundCorner(w - 20, 20, d,
                getInset(),
                builder);

        buildShelves(builder);

        if (hasPlinth()) {
            var peBuilder = modelBuilder.part("plinth",
                    getPrimitiveType(),
                    attr,
                    createPlinthMaterial());
            // The plinth is turned by the facade angle so it follows the diagonal; its length is
            // the slanted width.
            mat.setToTranslation(0, 0, innerDepth * 0.5f - 20)
                    .rotate(Vector3.Y, angle);
            peBuilder.setVertexTransform(mat);
            peBuilder.setUVRange(0, 0,
                    w, w);
            geometry.addBox(getEffectiveWidth(), 110, 10, peBuilder);
            mat.setToTranslation(+dx - 10, 0, -getInset() * 0.5f).rotate(Vector3.Y, 90);
            peBuilder.setVertexTransform(mat);
            peBuilder.setUVRange(0, 0,
                    getInnerDepth(), getInnerDepth());
            geometry.addBox(innerDepth, 110, 20, peBuilder);
        }

        if (hasWorktop()) {
            var wtBuilder = modelBuilder.part(
                    "worktop",
                    getPrimitiveType(),
                    attr,
                    createWorktopMaterial()
            );

            // Overhangs the body by 15 per side, so it is 30 larger and 38 thick, set on top at
            // height h.
            mat.setToTranslation(15, h, 15);
            wtBuilder.setVertexTransform(mat);
            wtBuilder.setUVRange(0, 0,
                    w, w);
            geometry.addRoundCorner(w + 30,
                    38,
                    d + 30, getInset(),
                    wtBuilder);
        }

        var model = modelBuilder.end();
        // Legs go in a separate node added after end(), so they are not part of the built parts.
        Node legs = new Node();
        buildLegs(legs);
        model.nodes.add(legs);

        instance = new ModelInstance(model);

        if (rtl) {
            // Only the first node, the cabinet body, is mirrored; the legs node keeps its
            // positions, which getLegPositions already flips for rtl.
            mirrorNode(instance.nodes.get(0));
        }

        instance.calculateTransforms();
    }

    @Override
    protected float getEffectiveWidth() {
        // Width along the diagonal: w / cos(angle), so a 45 degree slope gives about 1.414 * w.
        return w / (float) Math.cos(getDiagonalAngle());
    }

    /**
     * Позиции опор
     * @return список опор
     */
    @Override
    protected List<Vector3> getLegPositions() {
        List<Vector3> positions = super.getLegPositions();
        // Flips the extra legs to the other side for right-to-left layout.
        float dx = rtl ? -1f : 1f;
        float x = dx * (50 -(w * 0.5f));
        Vector3 extra = new Vector3(x, 0, d * 0.5f - 100);
        positions.add(extra);
        // A second extra leg is added only for depths of at least 400.
        if (d >= 400) {
            extra = new Vector3(-x, 0, getInnerDepth() - d * 0.5f - 50);
            positions.add(extra);
        }
        return positions;
    }

    /**
     * Рейка
     * @param bo отступ от пола
     * @param builder строитель меша
     */
    @Override
    protected void buildRail(float bo, MeshPartBuilder builder) {
        builder.setVertexTransform(CabinetModule.transformMatrix.setToTranslation(0, bo, -10));
        geometry.addRoundCorner(w - 40, 20, d - 20, getInset(), builder);
    }
}
