/*
 * Builds shelf modules from JSON through the headless helpers and checks their meshes. The first
 * test requires the "corp" part of each listed module to span exactly the module's local bounds.
 * The second test requires the round shelf's front to be an arc whose radius equals the smaller of
 * its width and depth.
 */
package com.ixnoria.viewer.modules;

import static com.ixnoria.Headless.bounds;
import static com.ixnoria.Headless.module;
import static com.ixnoria.Headless.part;
import static com.ixnoria.Headless.render;
import static com.ixnoria.Headless.triangles;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.collision.BoundingBox;

import org.junit.Test;

public class ShelfModuleTest {

    @Test
    public void shelvesAndRodFillTheirSize() {
        for (int id : new int[]{51, 52, 53, 54, 201}) {
            Module module = module("{\"module_id\":" + id + ",\"w\":300,\"h\":40,\"d\":250}");
            // Each module must render to exactly one item before its parts are measured.
            assertEquals(1, render(module).size);
            BoundingBox mesh = bounds(part(module, "corp"));
            BoundingBox local = module.getLocalBounds();
            String name = module.getClass().getSimpleName() + " " + mesh;
            // Comparing the distance between matching corners means an error on any axis beyond
            // 0.01 fails, and the message names the class and the actual mesh bounds.
            assertEquals(name, 0, mesh.min.dst(local.min), 0.01);
            assertEquals(name, 0, mesh.max.dst(local.max), 0.01);
        }
    }

    @Test
    public void roundShelfFrontIsAnArcOfTheSmallerSide() {
        Module shelf = module("{\"module_id\":52,\"w\":300,\"h\":20,\"d\":400}");
        render(shelf);
        float[] corners = triangles(part(shelf, "corp"));
        float most = 0;
        // The helper returns a flat array of vertex triples, read here as x at i and z at i+2,
        // with y left out.
        for (int i = 0; i < corners.length; i += 3) {
            // The arc's centre is 300 in from the right side and the front; behind it the sides are straight.
            if (corners[i + 2] >= -100) {
                // With w 300 and d 400 the smaller side is 300, so the centre sits at x -150, z
                // -100, and points behind z -100 are skipped.
                most = Math.max(most, Vector2.dst(corners[i], corners[i + 2], -150, -100));
            }
        }
        // The farthest front point from the centre must lie 300 away, the smaller of w 300 and d
        // 400.
        assertEquals(300, most, 0.01);
    }
}
