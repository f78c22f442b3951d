/*
 * Builds a corner cabinet with a diagonal front. Side and back panels, bottom and top corner
 * slabs, shelves, and the optional plinth and worktop go into one node; legs go into a second
 * node. getInset drives the inner depth, the diagonal angle and the effective width. For rtl only
 * the body node is mirrored, and node transforms are recomputed at the end.
 */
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
        // With w1 at zero, d minus the inner depth equals the inset, so this is atan(inset / w);
        // for w 900 and d 600 the inset is 560 and the angle is about 0.56 radians.
        return (float) Math.atan((d - getInnerDepth()) / (w - w1));
    }

    /**
     * Длина внутренней стороны
     */
    private float getInnerDepth() {
        return d - getInset();
    }

    /**
     * Глубина отступа для диагонального фасада
     */
    private float getInset() {
        // The inset is the smaller side less 40; for w 900 and d 600 it is 560, which leaves an
        // inner depth of 40.
        return Math.min(w, d) - 40;
    }

    @Override
    public void buildModel() {
        super.buildModel();

        Matrix4 mat = new Matrix4();
        float dx = w * 0.5f;
        float innerDepth = getInnerDepth();
        // Matrix4.rotate takes degrees, so the radian angle is converted here.
        float angle = getDiagonalAngle() * 180 / (float) Math.PI;
        float bottomOffset = getBottomOffset();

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

        // mat is reused for every part and each setToTranslation call resets it, so every
        // placement must set its full transform.
        mat.translate(-dx + 10, bottomOffset, 0);
        mat.rotate(Vector3.Y, 90);
        builder.setVertexTransform(mat);

        geometry.addBox(d, h - bottomOffset, CORP_THICKNESS, builder);
        mat.setToTranslation(0, bottomOffset, (1.0f - d) * 0.5f);
        builder.setVertexTransform(mat);

        geometry.addBox(w, h - bottomOffset, BACK_THICKNESS, builder);

        builder.setUVRange(0, 0,
                w, d);
        mat.setToTranslation(10, bottomOffset, 0);
        builder.setVertexTransform(mat);
        geometry.addRoundCorner(w - 20, CORP_THICKNESS, d,
                getInset(),
                builder);

        mat.setToTranslation(10, h - CORP_THICKNESS, 0);
        builder.setVertexTransform(mat);
        geometry.addRoundCorner(w - 20, CORP_THICKNESS, d,
                getInset(),
                builder);

        buildShelves(builder);

        if (hasPlinth()) {
            var plinthBuilder = modelBuilder.part("plinth",
                    getPrimitiveType(),
                    attr,
                    createPlinthMaterial());
            // The diagonal plinth board is turned by the diagonal angle and sized by
            // getEffectiveWidth, so it spans the slanted front.
            mat.setToTranslation(0, 0, innerDepth * 0.5f - 20)
                    .rotate(Vector3.Y, angle);
            plinthBuilder.setVertexTransform(mat);
            plinthBuilder.setUVRange(0, 0,
                    w, w);
            geometry.addBox(getEffectiveWidth(), PLINTH_HEIGHT, 10, plinthBuilder);
            mat.setToTranslation(+dx - 10, 0, -getInset() * 0.5f).rotate(Vector3.Y, 90);
            plinthBuilder.setVertexTransform(mat);
            plinthBuilder.setUVRange(0, 0,
                    getInnerDepth(), getInnerDepth());
            geometry.addBox(innerDepth, PLINTH_HEIGHT, 20, plinthBuilder);
        }

        if (hasWorktop()) {
            var worktopBuilder = modelBuilder.part(
                    "worktop",
                    getPrimitiveType(),
                    attr,
                    createWorktopMaterial()
            );

            mat.setToTranslation(15, h, 15);
            worktopBuilder.setVertexTransform(mat);
            worktopBuilder.setUVRange(0, 0,
                    w, w);
            geometry.addRoundCorner(w + WORKTOP_OFFSET,
                    WORKTOP_HEIGHT,
                    d + WORKTOP_OFFSET, getInset(),
                    worktopBuilder);
        }

        var model = modelBuilder.end();
        // Legs are added as their own node after end(). The rtl mirror below touches only the body
        // node, since the legs' x is already flipped in getLegPositions.
        Node legs = new Node();
        buildLegs(legs);
        model.nodes.add(legs);

        instance = new ModelInstance(model);

        if (rtl) {
            mirrorNode(instance.nodes.get(0));
        }

        // Recomputes node transforms after the mirror and the added legs node.
        instance.calculateTransforms();
    }

    @Override
    protected float getEffectiveWidth() {
        // Length of the slanted front: w over the cosine of the diagonal angle. For w 900 and
        // inset 560 this is about 1060, the hypotenuse of w and the inset.
        return w / (float) Math.cos(getDiagonalAngle());
    }

    /**
     * Позиции опор
     * @return список опор
     */
    @Override
    protected List<Vector3> getLegPositions() {
        List<Vector3> positions = super.getLegPositions();
        // Adds one leg near one side, flipped in x for rtl, 100 in from the +z edge. A second leg
        // at the opposite x is added only when depth is at least 400. The list from super must
        // accept add.
        float sign = rtl ? -1f : 1f;
        float x = sign * (LEG_OFFSET -(w * 0.5f));
        Vector3 extra = new Vector3(x, 0, d * 0.5f - 100);
        positions.add(extra);
        if (d >= 400) {
            extra = new Vector3(-x, 0, getInnerDepth() - d * 0.5f - LEG_OFFSET);
            positions.add(extra);
        }
        return positions;
    }

    /**
     * Рейка
     * @param y отступ от пола
     * @param builder строитель меша
     */
    @Override
    protected void buildRail(float y, MeshPartBuilder builder) {
        builder.setVertexTransform(transformMatrix.setToTranslation(0, y, -10));
        geometry.addRoundCorner(w - 40, CORP_THICKNESS, d - 20, getInset(), builder);
    }
}
