package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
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

		final ModelBuilder modelBuilder = Module.modelBuilder;
		modelBuilder.a();
		modelBuilder.e();

		MeshPartBuilder meshBuilder = modelBuilder.h("back",
						getPrimitiveType(), attr, createBackMaterial());
		meshBuilder.k(0, 0, w, w);
		m.B(0, bottomOffset, (1 - d) * 0.5f);
		meshBuilder.p(m);
		geometry.a(w, h - bottomOffset, 1, meshBuilder);

		meshBuilder = modelBuilder.h("corp", getPrimitiveType(),
						attr, createCabinetMaterial());
		meshBuilder.k(0, 0, d, d);
		m.B(-halfWd + 10, bottomOffset, 0).l(Vector3.Y, 90);
		meshBuilder.p(m);
		geometry.a(d, h - bottomOffset, 20, meshBuilder);
		m.B(halfWd - 10, bottomOffset, 0).l(Vector3.Y, 90);
		meshBuilder.p(m);
		geometry.a(d, h - bottomOffset, 20, meshBuilder);
		// The third side panel, size long, sits at the front edge z = d/2.
		m.B(-halfWd + size * 0.5f, bottomOffset, d * 0.5f);
		meshBuilder.p(m);
		geometry.a(size, h - bottomOffset, 20, meshBuilder);
		meshBuilder.k(0, 0, w - 40, w - 40);
		m.B(0, bottomOffset, 0);
		meshBuilder.p(m);
		geometry.a(w - 40, 20, d, meshBuilder);
		// With a worktop present, the worktop replaces the top panel.
		if (!hasWorktop()) {
			m.B(0, h - 20, 0);
			meshBuilder.p(m);
			geometry.a(w - 40, 20, d, meshBuilder);
		}

		buildShelves(meshBuilder);

		if (hasPlinth()) {
			meshBuilder = modelBuilder.h("plinth", getPrimitiveType(),
							attr, createPlinthMaterial());
			m.B(0, 0, d * 0.5f - 20);
			meshBuilder.p(m);
			meshBuilder.k(0, 0, w, w);
			geometry.a(w, 110, 10, meshBuilder);
		}

		if (hasWorktop()) {
			meshBuilder = modelBuilder.h("worktop",
							getPrimitiveType(), attr, createWorktopMaterial());
			meshBuilder.k(0, 0, w, w);
			m.B(0, h, 15);
			meshBuilder.p(m);
			// Without topUnit the worktop is a plain box. Otherwise its shape is built from
			// topUnit.
			if (topUnit == null)
				geometry.a(w, 38, d + 30, meshBuilder);
			else
				geometry.i(w, 38, d + 30, topUnit, meshBuilder);
		}

		Node node = modelBuilder.e();
		float m1 = rtl ? -1f : 1f;
		// The door node starts past the blind part, half of size to the right, or to the left for
		// rtl.
		node.translation.v(size / 2 * m1, bottomOffset, d * 0.5f);
		node = buildDoors(node);

		Model model = modelBuilder.b();
		model.nodes.a(node);
		attachTopUnit(model);

		node = new Node();
		buildLegs(node);
		model.nodes.a(node);

		instance = new ModelInstance(model);
		if (rtl)
			mirrorNode(instance.nodes.get(0));
		instance.a();
	}

	@Override
	public float getSize() {
		// A size of 0 means the default d + 20. For example, d=560 gives 580.
		return s4 == 0 ? d + 20 : s4;
	}

	@Override
	protected float getEffectiveWidth() {
		// The door opening is what remains of the width. For example, w=1000 and size 580 give
		// 420.
		return w - getSize();
	}

	@Override
	public void setBounds(float width, float depth, float height, float size) {
		super.setSize(width, depth, height);
		// The update flag is raised only when the size really changes. Width, depth and height go
		// through setSize.
		if (size != s4) {
			update = true;
			s4 = size;
		}
	}
}
