/*
 * Builds a triangular shelf from a hand-made mesh and gives matching planes. In plan the triangle
 * has corners at left-back, right-front and left-front, so the third side runs diagonally.
 * getSlopeAngle gives that diagonal's angle in degrees and tilts the slanted plane in getPlanes
 * and getPlane.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;

/**
 * Треугольная полка с диагональной стенкой
 */
public class ShelfPrismModule extends ShelfBaseModule {

    private float getSlopeAngle() {
        // For w 600 and d 300 this is atan(0.5), about 26.6 degrees.
        return (float) (Math.atan(d / w) * 180 / Math.PI);
    }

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
        builder.setUVRange(0, 0,
                w, w);
        float dx = w * 0.5f;
        float dz = d * 0.5f;
        float left = -dx;
        float right = dx;
        float front = -dz;
        float back = +dz;
        // From here w, d and diagonal are in units of the width: w is 1, and for w 600 and d 300
        // the diagonal is about 1.118 and d is 0.5, so the slanted normal (d, 0, w) / diagonal is
        // about (0.447, 0, 0.894). Left, right, front and back were taken earlier and stay in real
        // units.
        float w = this.w / this.w;
        float diagonal = (float) Math.sqrt(this.w * this.w + this.d * this.d) / this.w;
        float d = this.d / this.w;
        // позиция (3), нормаль (3), текстурные координаты (2)
        float[] v = new float[] {
                left, h, back, d / diagonal, 0, w / diagonal,     0, 0,
                left, 0, back, d / diagonal, 0, w / diagonal,     0, h / this.w,
                right, 0, front, d / diagonal, 0, w / diagonal,   diagonal, h / this.w,
                right, h, front, d / diagonal, 0, w / diagonal,   diagonal, 0,
                right, h, front, 0, 0, -1,  diagonal, 0,
                right, 0, front, 0, 0, -1,  diagonal, h / this.w,
                left, 0, front, 0, 0, -1,   diagonal + w, h / this.w,
                left, h, front, 0, 0, -1,   diagonal + w, 0,
                left, h, front, -1, 0, 0,   diagonal + w, 0,
                left, 0, front, -1, 0, 0,   diagonal + w, h / this.w,
                left, 0, back, -1, 0, 0,    diagonal + w + d, h / this.w,
                left, h, back, -1, 0, 0,    diagonal + w + d, 0,
                left, h, back, 0, 1, 0,     0, d,
                right, h, front, 0, 1, 0,   w, 0,
                left, h, front, 0, 1, 0,    0, 0,
                left, 0, back, 0, -1, 0,    0, 0,
                left, 0, front, 0, -1, 0,   0, d,
                right, 0, front, 0, -1, 0,  w, d
        };
        // Three quads make the slanted, front and left walls, then single triangles make the top
        // and bottom. The horizontal texture coordinate runs along the perimeter: diagonal, then
        // w, then d.
        short[] idx = new short[] {
                0, 1, 2, 2, 3, 0,
                4, 5, 6, 6, 7, 4,
                8, 9, 10, 10, 11, 8,
                12, 13, 14, 15, 16, 17
        };
        builder.addMesh(v, idx);

        instance = new ModelInstance(modelBuilder.end());
    }

    @Override
    protected Plane[] getPlanes() {
        Vector3 frontBottom = getBottomCorner().mul(transform);
        // cpy() copies the point so changing z does not move frontBottom.
        Vector3 backBottom = frontBottom.cpy();
        // The slanted plane passes through a point with frontBottom's x and y and the transformed
        // top corner's z.
        backBottom.z = getTopCorner().mul(transform).z;
        return new Plane[] {
                new Plane(new Vector3(-1, 0, 0).rotate(Vector3.Y, rotationY), frontBottom),
                new Plane(new Vector3(0, 0, 1).rotate(Vector3.Y, getSlopeAngle() + rotationY), backBottom),
                new Plane(new Vector3(0, 0, -1).rotate(Vector3.Y, rotationY), frontBottom),
                new Plane(Vector3.Y, getTopCorner().mul(transform))
        };
    }

    @Override
    public Plane getPlane() {
        // Normal of the slanted wall, turned by slope angle plus rotationY, placed through the
        // module position.
        Vector3 v = new Vector3(0, 0, 1).rotate(Vector3.Y, getSlopeAngle() + rotationY);
        return new Plane(v, getPosition());
    }
}
