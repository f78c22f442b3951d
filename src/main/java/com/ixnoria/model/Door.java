package com.ixnoria.model;

import com.badlogic.gdx.math.Vector2;
import com.google.gson.annotations.SerializedName;

/**
 * One slot of a cabinet's door grid. x, y, width and height are fractions of the grid, x from its
 * left and y from its bottom; the getters turn them into lengths for a grid of a given size.
 */
public class Door {

    public static final int NO_HANDLE = 0;
    public static final int HANDLE_LEFT = 1;
    public static final int HANDLE_RIGHT = 2;
    /** Lying across the door, near its top or bottom edge. */
    public static final int HANDLE_ACROSS = 3;

    /** Distance from a handle to the door edges it is placed by. */
    static final float HANDLE_MARGIN = 50;

    /** 0 empty, 1 door, 2 glass door, 3 oven, 4 panel, 5 microwave. */
    @SerializedName("type")
    public int type = 1;
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
    @SerializedName("w")
    public float width = 1;
    @SerializedName("h")
    public float height = 1;
    @SerializedName("handle")
    public int handle = NO_HANDLE;
    @SerializedName("handle_top")
    public boolean handleOnTop = true;
    @SerializedName("shelves")
    public int shelfCount;
    /** 0: no rail, 1: a rail at the top of the door, any other: a rail at its bottom. */
    @SerializedName("shelf_type")
    public int shelfType;

    /** Set by the cabinet while it builds: right to left swaps the handle's side. */
    public boolean rtl;

    public int getType() {
        return type;
    }

    /** The door's centre, from the centre of the grid. */
    public float getX(float gridWidth) {
        // With x 0.25, width 0.5 and gridWidth 600 this gives (0.25 + 0.25 - 0.5) * 600 = 0, the
        // centre; with x 0 it gives -150.
        return (x + width * 0.5f - 0.5f) * gridWidth;
    }

    /** The door's bottom, from the bottom of the grid. */
    public float getY(float gridHeight) {
        // With y 0.5 and gridHeight 720 the bottom is at 360.
        return y * gridHeight;
    }

    public float getWidth(float gridWidth) {
        return width * gridWidth;
    }

    public float getHeight(float gridHeight) {
        return height * gridHeight;
    }

    public boolean hasHandle() {
        return handle != NO_HANDLE;
    }

    public boolean isHandleOnTop() {
        return handleOnTop;
    }

    /** Upright on a side edge, lying along the top or bottom edge across the door. */
    public float getHandleAngle() {
        return handle == HANDLE_ACROSS ? 0 : 90;
    }

    /**
     * The handle's centre from the door's centre and bottom, for a handle model of the given size
     * as it lies before getHandleAngle turns it.
     */
    public Vector2 getHandlePosition(float gridWidth, float gridHeight, float handleWidth, float handleHeight) {
        // This shadows the fraction field height with the door's height in length units.
        final float height = getHeight(gridHeight);
        if (handle == HANDLE_ACROSS) {
            // Lying flat, the handle's height runs up the door. With margin 50 and handleHeight 20
            // its centre is 60 above the bottom, or 60 below the top.
            float y = HANDLE_MARGIN + handleHeight * 0.5f;
            return new Vector2(0, handleOnTop ? height - y : y);
        }
        // Turned upright, the handle's width runs along the edge and its height across it.
        float side = (handle == HANDLE_LEFT) != rtl ? -1 : 1;
        // With a door 600 wide and handleHeight 20, the centre sits 300 - 50 - 10 = 240 from the
        // door's centre.
        float x = side * (getWidth(gridWidth) * 0.5f - HANDLE_MARGIN - handleHeight * 0.5f);
        // Turned upright, the handle's width runs up the door, so it sets how far the centre sits
        // from the edge.
        float y = HANDLE_MARGIN + handleWidth * 0.5f;
        return new Vector2(x, handleOnTop ? height - y : y);
    }

    public int getShelfCount() {
        return shelfCount;
    }

    public int getShelfType() {
        return shelfType;
    }
}
