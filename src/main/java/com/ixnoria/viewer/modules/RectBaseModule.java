/*
 * RectBaseModule adds two front legs to the inherited leg list. It can attach a copy of the top
 * unit's model above the worktop, scaled to the unit's width and depth.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Vector3;

import java.util.List;

public class RectBaseModule extends CabinetModule {

    @Override
    public List<Vector3> getLegPositions() {
        List<Vector3> result = super.getLegPositions();
        // The front legs sit LEG_OFFSET in from each side and from the front edge; w = 600 puts
        // them at x = ±(300 − LEG_OFFSET).
        result.add(new Vector3(LEG_OFFSET - w * 0.5f, 0, d * 0.5f - LEG_OFFSET));
        result.add(new Vector3(w * 0.5f - LEG_OFFSET, 0, d * 0.5f - LEG_OFFSET));
        return result;
    }

    protected void attachTopUnit(Model model) {
        // Nothing is attached without a worktop or an enabled top unit.
        if (!hasWorktop() || topUnit == null || !topUnit.isEnabled()) {
            return;
        }
        var object3D = getObject3DManager().getObject3D(topUnit.getModelName());
        // A copy is taken because the root node belongs to the model cached by Object3DManager,
        // and scaling it would affect every user.
        var root = object3D.getRootNode().copy();
        var bounds = object3D.getBounds();
        // Only X and Z are scaled, so the model keeps its own height.
        root.scale.set(topUnit.getWidth() / bounds.getWidth(),
                1,
                topUnit.getDepth() / bounds.getDepth());
        // X is negated for right-to-left modules because node 0 is mirrored but this node is not.
        // Y sits on top of the worktop, and Z +15 matches the worktop's forward offset in
        // RectModule.
        root.translation.set(
                topUnit.getX() * (rtl ? -1 : 1),
                topUnit.getY() + h + WORKTOP_HEIGHT,
                topUnit.getZ() + 15
        );
        model.nodes.add(root);
    }

}
