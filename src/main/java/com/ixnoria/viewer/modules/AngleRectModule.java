/*
 * Builds the model of a rectangular corner cabinet whose front is partly closed by a blind panel
 * of width getSize(). buildModel first runs the base build. It then adds the back, both sides, the
 * blind panel, the bottom, a top panel only when there is no worktop, and the shelves. Next come
 * an optional plinth and an optional worktop, which is cut for a top unit when one is set. The
 * door node is shifted past the blind panel, the top unit is attached, and legs get their own
 * node. setBounds raises the update flag when the fourth size changes.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class AngleRectModule extends RectBaseModule implements FourthDimension {
	@Override
	public void buildModel() {
		super.buildModel();

		final Matrix4 m = new Matrix4();
		final float halfWd = w * 0.5f;
		final float bottomOffset = getBottomOffset();
		final float size = getSize();

		modelBuilder.begin();
		modelBuilder.node();

		MeshPartBuilder meshBuilder = modelBuilder.part("back",
						getPrimitiveType(), attr, createBackMaterial());
		meshBuilder.setUVRange(0, 0, w, w);
		m.setToTranslation(0, bottomOffset, (1 - d) * 0.5f);
		meshBuilder.setVertexTransform(m);
		geometry.addBox(w, h - bottomOffset, BACK_THICKNESS, meshBuilder);

		meshBuilder = modelBuilder.part("corp", getPrimitiveType(),
						attr, createCabinetMaterial());
		meshBuilder.setUVRange(0, 0, d, d);
		m.setToTranslation(-halfWd + 10, bottomOffset, 0).rotate(Vector3.Y, 90);
		meshBuilder.setVertexTransform(m);
		geometry.addBox(d, h - bottomOffset, CORP_THICKNESS, meshBuilder);
		m.setToTranslation(halfWd - 10, bottomOffset, 0).rotate(Vector3.Y, 90);
		meshBuilder.setVertexTransform(m);
		geometry.addBox(d, h - bottomOffset, CORP_THICKNESS, meshBuilder);
		// The blind panel sits on the front edge (z = d/2), starting at the left side and spanning
		// size.
		m.setToTranslation(-halfWd + size * 0.5f, bottomOffset, d * 0.5f);
		meshBuilder.setVertexTransform(m);
		geometry.addBox(size, h - bottomOffset, CORP_THICKNESS, meshBuilder);
		meshBuilder.setUVRange(0, 0, w - 40, w - 40);
		m.setToTranslation(0, bottomOffset, 0);
		meshBuilder.setVertexTransform(m);
		geometry.addBox(w - 40, CORP_THICKNESS, d, meshBuilder);
		// With a worktop present, the top panel is left out.
		if (!hasWorktop()) {
			m.setToTranslation(0, h - CORP_THICKNESS, 0);
			meshBuilder.setVertexTransform(m);
			geometry.addBox(w - 40, CORP_THICKNESS, d, meshBuilder);
		}

		buildShelves(meshBuilder);

		if (hasPlinth()) {
			meshBuilder = modelBuilder.part("plinth", getPrimitiveType(),
							attr, createPlinthMaterial());
			m.setToTranslation(0, 0, d * 0.5f - 20);
			meshBuilder.setVertexTransform(m);
			meshBuilder.setUVRange(0, 0, w, w);
			geometry.addBox(w, PLINTH_HEIGHT, 10, meshBuilder);
		}

		if (hasWorktop()) {
			meshBuilder = modelBuilder.part("worktop",
							getPrimitiveType(), attr, createWorktopMaterial());
			meshBuilder.setUVRange(0, 0, w, w);
			// The worktop is moved 15 toward the front.
			m.setToTranslation(0, h, 15);
			meshBuilder.setVertexTransform(m);
			if (topUnit == null)
				geometry.addBox(w, WORKTOP_HEIGHT, d + WORKTOP_OFFSET, meshBuilder);
			else
				geometry.addWorktopWithTopUnit(w, WORKTOP_HEIGHT, d + WORKTOP_OFFSET, topUnit, meshBuilder);
		}

		Node node = modelBuilder.node();
		float sign = rtl ? -1f : 1f;
		// Shifting the doors by size/2 moves their node clear of the blind panel; sign flips the
		// shift for rtl.
		node.translation.set(size / 2 * sign, bottomOffset, d * 0.5f);
		node = buildDoors(node);

		Model model = modelBuilder.end();
		model.nodes.add(node);
		attachTopUnit(model);

		node = new Node();
		buildLegs(node);
		model.nodes.add(node);

		instance = new ModelInstance(model);
		if (rtl)
			mirrorNode(instance.nodes.get(0));
		instance.calculateTransforms();
	}

	@Override
	public float getSize() {
		// An s4 of 0 means the default of d + 20, e.g. d = 560 gives 580.
		return s4 == 0 ? d + 20 : s4;
	}

	@Override
	protected float getEffectiveWidth() {
		// Only the open part beside the blind panel counts: w = 1000 with size 580 leaves 420.
		return w - getSize();
	}

	@Override
	public void setBounds(float width, float depth, float height, float size) {
		super.setSize(width, depth, height);
		// Only a changed s4 sets update here; width, depth and height go through super.setSize.
		if (size != s4) {
			update = true;
			s4 = size;
		}
	}
}
