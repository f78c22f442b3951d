package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector3;

import java.util.List;

/**
 * This is a corner cabinet on a w by w footprint with a 45° front between the two depth-d sides.
 */
public class AngleModule extends CabinetModule {
	@Override
	public void buildModel() {
		super.buildModel();

		final float w = this.w;
		final float d = this.d;
		final float halfWd = w * 0.5f;

		final float bottomOffset = getBottomOffset();

		final ModelBuilder modelBuilder = Module.modelBuilder;
		modelBuilder.a();
		modelBuilder.e();

		MeshPartBuilder meshBuilder = modelBuilder.h("back", getPrimitiveType(),
						attr, createBackMaterial());
		meshBuilder.k(0, 0, w, w);
		geometry.b(this.w, h - bottomOffset, 1, 0, bottomOffset, -halfWd, meshBuilder);

		meshBuilder.k(0, 0, w, w);
		// The second back is turned 90° about Y at the left edge, so the two backs meet in the
		// corner.
		mtx.B(-halfWd + 0.5f, bottomOffset, 0).l(Vector3.Y, 90);
		meshBuilder.p(mtx);
		geometry.a(w, h - bottomOffset, 1, meshBuilder);

		// corp
		meshBuilder = modelBuilder.h("corp", getPrimitiveType(),
						attr, createCabinetMaterial());
		meshBuilder.k(0, 0, d - 1, d - 1);
		geometry.b(d - 1, h - bottomOffset - 20, 20, -halfWd + (d + 1) * 0.5f, bottomOffset, halfWd - 20, meshBuilder);
		meshBuilder.k(0, 0, d - 1, d - 1);
		mtx.B(halfWd - 10, bottomOffset, (d - w + 1) * 0.5f).l(Vector3.Y, 90);
		meshBuilder.p(mtx);
		geometry.a(d - 1, h - bottomOffset - 20, 20, meshBuilder);
		meshBuilder.k(0, 0, w - 1, w);
		mtx.B(0.5f, bottomOffset, 0.5f);
		meshBuilder.p(mtx);
		geometry.d(w - 1, 20, w - 1, d - 1, d - 1, meshBuilder);
		mtx.B(0.5f, h - 20, 0.5f);
		meshBuilder.p(mtx);
		geometry.d(w - 1, 20, w - 1, d - 1, d - 1, meshBuilder);

		buildShelves(meshBuilder);

		if (hasPlinth()) {
			meshBuilder = modelBuilder.h("plinth", getPrimitiveType(),
							attr, createPlinthMaterial());
			// The plinth is turned 45° to follow the diagonal front, and its length is
			// getEffectiveWidth().
			mtx.B(d * 0.5f - 20, 0, d * 0.5f - 20).l(Vector3.Y, 45);
			meshBuilder.p(mtx);
			meshBuilder.k(0, 0, w, w);
			geometry.a(getEffectiveWidth(), 110, 10, meshBuilder);
		}

		if (hasWorktop()) {
			final float offsetZ = 30.0f;
			meshBuilder = modelBuilder.h("worktop", getPrimitiveType(),
							attr, createWorktopMaterial());
			mtx.B(0, h, 0);
			meshBuilder.p(mtx);
			meshBuilder.k(0, 0, this.w, this.w);
			geometry.d(w, 38, w, d + offsetZ, d + offsetZ, meshBuilder);
		}

		Node node = modelBuilder.e();
		// The front node is shifted and turned 45°. Both the shift and the turn flip sign for rtl.
		float m = rtl ? -1f : 1f;
		node.translation.v(d * 0.5f * m, bottomOffset, d * 0.5f);
		node.rotation.f(Vector3.Y, 45 * m);
		node = buildDoors(node);
		Model model = modelBuilder.b();

		model.nodes.a(node);

		node = new Node();
		buildLegs(node);
		model.nodes.a(node);

		instance = new ModelInstance(model);
		if (rtl)
			mirrorNode(instance.nodes.get(0));

		instance.a();
	}
	@Override
	protected float getEffectiveWidth() {
		// This is the diagonal length between the two sides. For example, w=900 and d=560 give 340
		// / cos45° ≈ 480.8.
		return (w - d) / (float) Math.cos(getDiagonalAngle());
	}
	private float getDiagonalAngle() {
		// atan(1) is π/4, the same 45° used for the front rotation.
		return (float) Math.atan(1);
	}
	@Override
	protected List<Vector3> getLegPositions() {
		List<Vector3> positions = super.getLegPositions();
		final int inset = 50;
		// These are two extra legs 50 in from the edges. For example, w=900 and d=560 give
		// (-400,0,400) and (400,0,120).
		positions.add(new Vector3(inset - w * 0.5f, 0, w * 0.5f - inset));
		positions.add(new Vector3(w * 0.5f - inset, 0, (w - d) * 0.5f - inset));
		return positions;
	}
	@Override
	protected Vector3 getTopCorner() {
		final Vector3 v = super.getTopCorner();
		// The footprint spans w along z as well, so the corner sits at half the width.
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
	protected void buildRail(float bottomOffset, MeshPartBuilder meshBuilder) {
		meshBuilder.p(mtx.B(0, bottomOffset, 0));
		geometry.d(w - 1 - 20, 20, w - 1 - 20, d - 1, d - 1, meshBuilder);
	}
}
