/*
 * Builds the 3D model of a corner cabinet with a square w by w footprint whose front runs at 45
 * degrees. buildModel runs the base build, then assembles a single builder session in order: two
 * back walls at a right angle, two side panels, a skewed bottom and top, shelves, then an optional
 * plinth and worktop. A door node rotated 45 degrees is added next, and legs go in their own node.
 * The overridden width, leg, anchor and rail methods feed this diagonal shape to the base helpers.
 * For rtl the first model node is mirrored.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.Vector3;

import java.util.List;

public class AngleModule extends CabinetModule {
	@Override
	public void buildModel() {
		super.buildModel();

		final float halfWd = w * 0.5f;

		final float bottomOffset = getBottomOffset();

		modelBuilder.begin();
		modelBuilder.node();

		MeshPartBuilder meshBuilder = modelBuilder.part("back", getPrimitiveType(),
						attr, createBackMaterial());
		meshBuilder.setUVRange(0, 0, w, w);
		// The first back wall spans the full width along the rear edge at z = -w/2.
		geometry.addBox(this.w, h - bottomOffset, BACK_THICKNESS, 0, bottomOffset, -halfWd, meshBuilder);

		meshBuilder.setUVRange(0, 0, w, w);
		// The second back wall is the same box turned 90 degrees about Y, forming the left wall at
		// the other back edge.
		transformMatrix.setToTranslation(-halfWd + 0.5f, bottomOffset, 0).rotate(Vector3.Y, 90);
		meshBuilder.setVertexTransform(transformMatrix);
		geometry.addBox(w, h - bottomOffset, BACK_THICKNESS, meshBuilder);

		// corp
		meshBuilder = modelBuilder.part("corp", getPrimitiveType(),
						attr, createCabinetMaterial());
		meshBuilder.setUVRange(0, 0, d - 1, d - 1);
		geometry.addBox(d - 1, h - bottomOffset - 20, 20, -halfWd + (d + 1) * 0.5f, bottomOffset, halfWd - 20, meshBuilder);
		meshBuilder.setUVRange(0, 0, d - 1, d - 1);
		transformMatrix.setToTranslation(halfWd - 10, bottomOffset, (d - w + 1) * 0.5f).rotate(Vector3.Y, 90);
		meshBuilder.setVertexTransform(transformMatrix);
		geometry.addBox(d - 1, h - bottomOffset - 20, 20, meshBuilder);
		meshBuilder.setUVRange(0, 0, w - 1, w);
		transformMatrix.setToTranslation(0.5f, bottomOffset, 0.5f);
		meshBuilder.setVertexTransform(transformMatrix);
		// The skewed box cuts off the front corner; the same shape is placed at the floor and
		// again below the top.
		geometry.addSkewedBox(w - 1, CORP_THICKNESS, w - 1, d - 1, d - 1, meshBuilder);
		transformMatrix.setToTranslation(0.5f, h - CORP_THICKNESS, 0.5f);
		meshBuilder.setVertexTransform(transformMatrix);
		geometry.addSkewedBox(w - 1, CORP_THICKNESS, w - 1, d - 1, d - 1, meshBuilder);

		buildShelves(meshBuilder);

		if (hasPlinth()) {
			meshBuilder = modelBuilder.part("plinth", getPrimitiveType(),
							attr, createPlinthMaterial());
			// The plinth is turned 45 degrees to follow the diagonal front, and its length comes
			// from getEffectiveWidth.
			transformMatrix.setToTranslation(d * 0.5f - 20, 0, d * 0.5f - 20).rotate(Vector3.Y, 45);
			meshBuilder.setVertexTransform(transformMatrix);
			meshBuilder.setUVRange(0, 0, w, w);
			geometry.addBox(getEffectiveWidth(), PLINTH_HEIGHT, 10, meshBuilder);
		}

		if (hasWorktop()) {
			meshBuilder = modelBuilder.part("worktop", getPrimitiveType(),
							attr, createWorktopMaterial());
			transformMatrix.setToTranslation(0, h, 0);
			meshBuilder.setVertexTransform(transformMatrix);
			meshBuilder.setUVRange(0, 0, this.w, this.w);
			geometry.addSkewedBox(w, WORKTOP_HEIGHT, w, d + WORKTOP_OFFSET, d + WORKTOP_OFFSET, meshBuilder);
		}

		Node node = modelBuilder.node();
		// sign mirrors both the door offset and its 45 degree turn for rtl.
		float sign = rtl ? -1f : 1f;
		node.translation.set(d * 0.5f * sign, bottomOffset, d * 0.5f);
		node.rotation.set(Vector3.Y, 45 * sign);
		node = buildDoors(node);
		Model model = modelBuilder.end();

		model.nodes.add(node);

		node = new Node();
		buildLegs(node);
		model.nodes.add(node);

		instance = new ModelInstance(model);
		// Only the first node, which holds the carcass parts, is mirrored here.
		if (rtl)
			mirrorNode(instance.nodes.get(0));

		instance.calculateTransforms();
	}
	@Override
	protected float getEffectiveWidth() {
		// Length of the diagonal front as the hypotenuse over a leg of w - d: with w = 900 and d =
		// 560, 340 / cos(45°) ≈ 480.8.
		return (w - d) / (float) Math.cos(getDiagonalAngle());
	}
	private float getDiagonalAngle() {
		// atan(1) is π/4, i.e. 45 degrees in radians.
		return (float) Math.atan(1);
	}
	@Override
	protected List<Vector3> getLegPositions() {
		List<Vector3> positions = super.getLegPositions();
		// Adds legs at the back-left corner and at the right end of the diagonal.
		positions.add(new Vector3(LEG_OFFSET - w * 0.5f, 0, w * 0.5f - LEG_OFFSET));
		positions.add(new Vector3(w * 0.5f - LEG_OFFSET, 0, (w - d) * 0.5f - LEG_OFFSET));
		return positions;
	}
	@Override
	protected Vector3 getTopCorner() {
		final Vector3 v = super.getTopCorner();
		// The footprint is w deep, so the top corner sits at z = w/2.
		v.z = this.w * 0.5f;
		return v;
	}
	@Override
	protected Vector3 getRightAnchor() {
		final Vector3 v = super.getRightAnchor();
		v.z = -this.w * 0.5f;
		return v;
	}
	@Override
	protected void buildRail(float y, MeshPartBuilder meshBuilder) {
		// A rail reuses the skewed bottom outline, narrowed by 20 in both widths.
		meshBuilder.setVertexTransform(transformMatrix.setToTranslation(0, y, 0));
		geometry.addSkewedBox(w - 1 - 20, CORP_THICKNESS, w - 1 - 20, d - 1, d - 1, meshBuilder);
	}
}
