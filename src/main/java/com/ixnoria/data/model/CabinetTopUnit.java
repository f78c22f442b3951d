package com.ixnoria.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A unit set into the worktop (sink, hob): its size, and its centre relative to the worktop's
 * centre, y above the worktop; deep units reach below it.
 */
public class CabinetTopUnit extends CabinetUnit {

    /**
     * Width and depth size the worktop's cut-out; ShapeGeometry clamps that hole to the worktop,
     * so a unit overhanging an edge leaves a smaller hole.
     */
    @SerializedName("width")
    public float width;
    @SerializedName("depth")
    public float depth;
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
    @SerializedName("z")
    public float z;
    @SerializedName("deep")
    public boolean deep;

    public float getWidth() {
        return width;
    }

    public float getDepth() {
        return depth;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public boolean isDeep() {
        return deep;
    }
}
