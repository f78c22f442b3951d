/*
 * Builds cabinet modules from JSON headlessly and checks their geometry by reading named mesh
 * parts back. The checks cover carcass, plinth, worktop, doors and legs for several module types,
 * mirroring under rtl including a sink cut-out in the worktop, a corner cabinet's diagonal
 * worktop, and an integrated handle strip that takes its height from the door. Sizes come from
 * bounds and triangles of the parts, and the handle's position from its node's global transform.
 * Each test renders before reading parts. One test changes the shared project's handle and
 * restores it in finally.
 */
package com.ixnoria.viewer.modules;

import static com.ixnoria.Headless.bounds;
import static com.ixnoria.Headless.module;
import static com.ixnoria.Headless.part;
import static com.ixnoria.Headless.render;
import static com.ixnoria.Headless.triangles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

import com.ixnoria.model.Project;

import org.junit.Test;

import settings.Preferences;

public class CabinetModuleTest {

    /**
     * module_id chooses the cabinet type; more is appended inside the object, so it must begin
     * with a comma or be empty.
     */
    private static CabinetModule cabinet(int id, int w, int h, int d, String more) {
        return module("{\"module_id\":" + id + ",\"w\":" + w + ",\"h\":" + h + ",\"d\":" + d + more + "}");
    }

    @Test
    public void everyCabinetBuildsCarcassPlinthWorktopDoorsAndLegs() {
        CabinetModule[] cabinets = {
                cabinet(1001, 600, 850, 560, ""), cabinet(1501, 600, 2100, 560, ""),
                cabinet(3101, 1000, 850, 560, ""), cabinet(3001, 900, 850, 560, ""),
                cabinet(4001, 600, 850, 600, ""), cabinet(2001, 600, 850, 450, "")};
        for (CabinetModule cabinet : cabinets) {
            // One default door is added so each cabinet has a door part to measure.
            cabinet.doors.add(new com.ixnoria.model.Door());
            String name = cabinet.getClass().getSimpleName();
            assertTrue(name, render(cabinet).size > 0);
            BoundingBox corp = bounds(part(cabinet, "corp"));
            // The carcass is centred on x within 1, and it runs from the 110 plinth top up to h.
            assertEquals(name, -cabinet.w / 2, corp.min.x, 1);
            assertEquals(name, cabinet.w / 2, corp.max.x, 1);
            assertEquals(name, 110, corp.min.y, 0.01);
            assertEquals(name, cabinet.h, corp.max.y, 0.01);
            assertEquals(name, 110, bounds(part(cabinet, "plinth")).max.y, 0.01);
            assertNotNull(name, part(cabinet, "legs"));
            if (cabinet.hasWorktop()) {
                // The worktop's top is 38 above the carcass, 888 for an 850 cabinet.
                assertEquals(name, cabinet.h + 38, bounds(part(cabinet, "worktop")).max.y, 0.01);
            } else {
                assertNull(name, part(cabinet, "worktop"));
            }
            // The round cabinet's curved front takes no doors.
            if (!(cabinet instanceof RoundModule)) {
                BoundingBox door = bounds(part(cabinet, "door"));
                // The door's width is compared with getEffectiveWidth rather than w.
                assertEquals(name, cabinet.getEffectiveWidth(), door.getWidth(), 0.01);
                // The door fills the front above the plinth; an 850 cabinet gives 740.
                assertEquals(name, cabinet.h - 110, door.getHeight(), 0.01);
            }
        }
    }

    /**
     * Looks only at direct children of the top-level nodes and returns the first whose first part
     * uses handle_material; it throws when there is none.
     */
    private static Vector3 handleAt(CabinetModule cabinet) {
        for (Node node : cabinet.instance.nodes) {
            for (Node child : node.getChildren()) {
                if (child.parts.get(0).material.id.equals("handle_material")) {
                    return child.globalTransform.getTranslation(new Vector3());
                }
            }
        }
        throw new AssertionError("no handle");
    }

    private static boolean worktopHit(CabinetModule cabinet, float x) {
        // Casts straight down from y 2000 at depth 15, in module coordinates; true where the
        // worktop has surface at that x.
        Ray down = new Ray(new Vector3(x, 2000, 15), new Vector3(0, -1, 0));
        return Intersector.intersectRayTriangles(down, triangles(part(cabinet, "worktop")), new Vector3());
    }

    @Test
    public void rtlMirrorsCarcassCutOutDoorsAndHandles() {
        // The first door takes half the width with handle 2, and the second is type 0. The 200 ×
        // 200 sink top unit is centred at x 150.
        String more = ",\"doors\":[{\"w\":0.5,\"handle\":2},{\"type\":0}],"
                + "\"top_unit\":{\"model\":\"sink\",\"width\":200,\"depth\":200,\"x\":150}";
        for (boolean rtl : new boolean[]{false, true}) {
            CabinetModule cabinet = cabinet(1001, 800, 850, 560, more + ",\"rtl\":" + rtl);
            render(cabinet);
            // sign flips every expected x when the cabinet is mirrored.
            float sign = rtl ? -1 : 1;
            BoundingBox door = bounds(part(cabinet, "door"));
            // In an 800 wide cabinet the half-width door spans −400 to 0, centred at −200;
            // mirrored it is centred at 200.
            assertEquals(-200 * sign, door.getCenterX(), 0.01);
            float handle = handleAt(cabinet).x;
            // The door's opening edge is at 0, the cabinet's middle, which is where the handle's
            // 50 inset is measured from.
            assertTrue(handle + " on " + door, handle > door.min.x && handle < door.max.x);
            // 50 in from the opening edge, by the cabinet's middle.
            assertEquals(-56 * sign, handle, 0.01);
            // The sink hole spans 50 to 250, so a ray at 150 misses, while −150 and 350 land on
            // worktop either side; under rtl every x is mirrored.
            assertFalse(worktopHit(cabinet, 150 * sign));
            assertTrue(worktopHit(cabinet, -150 * sign));
            assertTrue(worktopHit(cabinet, 350 * sign));
        }
    }

    @Test
    public void cornerCabinetWorktopIsCutAlongItsDiagonal() {
        CabinetModule angle = cabinet(3001, 900, 850, 560, "");
        render(angle);
        float[] corners = triangles(part(angle, "worktop"));
        // Tracks the largest x + z over all worktop corners, which lies on the diagonal front.
        float most = -Float.MAX_VALUE;
        for (int i = 0; i < corners.length; i += 3) {
            most = Math.max(most, corners[i] + corners[i + 2]);
        }
        // The 45 degree front runs where x + z is the side depth d + 30.
        assertEquals(590, most, 0.01);
        // The worktop reaches back to z −450, half of the 900 width.
        assertEquals(-450, bounds(part(angle, "worktop")).min.z, 0.01);
    }

    @Test
    public void integratedHandleIsAStripTakingItsHeightFromTheDoor() {
        // This is the shared project that every module reads; the finally block restores "handle"
        // so other tests are unaffected.
        Project project = Preferences.getInstance().project;
        project.handle = "handle_integrated";
        try {
            for (boolean top : new boolean[]{true, false}) {
                CabinetModule cabinet = cabinet(1001, 600, 850, 560, ",\"doors\":[{\"handle\":1,\"handle_top\":" + top + "}]");
                render(cabinet);
                BoundingBox door = bounds(part(cabinet, "door"));
                // The 740 high grid above the plinth less the 20 high strip.
                assertEquals(720, door.getHeight(), 0.01);
                // Door bounds are in the mesh's own coordinates. With the strip on top the door
                // starts at 0; with the strip below, the door is raised by the 20 of the strip.
                assertEquals(top ? 0 : 20, door.min.y, 0.01);
                // The strip's centre is 110 + 740 − 10 = 840 on top, or 110 + 10 = 120 below.
                assertEquals(top ? 840 : 120, handleAt(cabinet).y, 0.01);
            }
        } finally {
            project.handle = "handle";
        }
    }
}
