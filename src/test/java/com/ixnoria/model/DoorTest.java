/*
 * Checks Door's layout from fractions of the front: getX and getWidth scale by the front's width,
 * getY and getHeight by its height, and the handle's position and angle follow the handle side,
 * rtl and handleOnTop.
 */
package com.ixnoria.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

public class DoorTest {

    @Test
    public void gridGivesCentreBottomAndSize() {
        Door door = new Door();
        door.x = 0.5f;
        door.y = 0.25f;
        door.width = 0.5f;
        door.height = 0.75f;
        // 150 is the door's centre measured from the front's middle: left edge 0.5 × 600 = 300,
        // plus half of the 300 width, minus 300. getY is the bottom, 0.25 × 800 = 200.
        assertEquals(150, door.getX(600), 0);
        assertEquals(200, door.getY(800), 0);
        assertEquals(300, door.getWidth(600), 0);
        assertEquals(600, door.getHeight(800), 0);
    }

    @Test
    public void handleSitsByItsEdgeAndRtlSwapsTheSide() {
        Door door = new Door();
        assertFalse(door.hasHandle());
        // Upright, the 12 thickness lies along x and the 128 length along y: 300 − 50 − 6 = 244
        // and 700 − 50 − 64 = 586.
        door.handle = Door.HANDLE_RIGHT;
        // A 128 x 12 handle turned upright, 50 in from the right and top edges of a 600 x 700 door.
        assertEquals(new Vector2(244, 586), door.getHandlePosition(600, 700, 128, 12));
        assertEquals(90, door.getHandleAngle(), 0);
        door.rtl = true;
        // rtl negates only x, putting the handle by the left edge.
        assertEquals(new Vector2(-244, 586), door.getHandlePosition(600, 700, 128, 12));
        door.handle = Door.HANDLE_ACROSS;
        door.handleOnTop = false;
        // Across the door the handle is centred at x 0, and with handleOnTop false it sits 50 + 6
        // = 56 up from the bottom.
        assertEquals(new Vector2(0, 56), door.getHandlePosition(600, 700, 128, 12));
        assertEquals(0, door.getHandleAngle(), 0);
    }
}
