/*
 * Covers Module behaviour shared by its types. Object3DManager caches models and handles missing
 * ones, and Object3D frees the meshes it only measured and recolours a model built without a name.
 * Further checks cover a custom module scaled to its size, rebuilding only after a change, hit
 * tests on cabinets and shelves, bounds and local coordinates, and clone. Modules come from
 * Headless.module and are rendered only where an instance is needed; the hit tests and bounds run
 * on modules never rendered.
 */
package com.ixnoria.viewer.modules;

import static com.ixnoria.Headless.module;
import static com.ixnoria.Headless.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.ixnoria.Headless;
import com.ixnoria.data.model.ModuleColor;
import com.ixnoria.model.ItemColor;

import org.junit.Test;

import java.util.List;

import json.JsonStore;
import managers.MaterialsManager;

public class ModuleTest {

    @Test
    public void object3DReadsItsFileOnceAndReportsMissingModels() {
        // The manager comes from the shared headless globals, so its cache outlives this test.
        Object3DManager models = Headless.start().getObject3DManager();
        IObject3D oven = models.getObject3D("oven");
        // The second lookup returns the same object, so the file is read once.
        assertSame(oven, models.getObject3D("oven"));
        assertEquals(2, oven.getParts().length);
        assertEquals("glass", oven.getColors().get(1).getId());
        assertEquals(0x101820, oven.getColors().get(1).getItemColor().getColor());
        BoundingBox bounds = oven.getBounds();
        // The bounds from the file measure 600 × 600 × 551.
        assertEquals(new Vector3(600, 600, 551), bounds.getDimensions(new Vector3()));
        assertTrue(models.modelExists("oven"));
        assertFalse(models.modelExists("none"));
        assertFalse(models.modelExists(""));
        // An unknown name gives an object with no parts rather than null.
        assertEquals(0, models.getObject3D("none").getParts().length);
    }

    @Test
    public void object3DFreesItsMeshesAndColoursAModelWithNoName() {
        MaterialsManager materials = Headless.start().getMaterialsManager();
        // Mesh.getManagedStatus lists managed meshes, so an unchanged string after construction
        // means every mesh made for measuring was disposed.
        String meshes = Mesh.getManagedStatus();
        Object3D oven = new Object3D(Gdx.files.internal("models/oven.json"), "", materials);
        // The meshes that only measured the bounds are gone.
        assertEquals(meshes, Mesh.getManagedStatus());
        ModelInstance instance = new ModelInstance(oven.createModel());
        // The listed colour replaces the file's glass colour. The material is plainly "glass"
        // here, without the "oven_" prefix a named model gets.
        oven.placeInstance(instance, List.of(new ModuleColor("glass", new ItemColor(0x123456, 1))), 600, 551, 600);
        assertEquals(0x123456, Color.rgb888(((ColorAttribute) instance.getMaterial("glass").get(ColorAttribute.Diffuse)).color));
        Model model = oven.createModel();
        oven.refresh();
        // After refresh, createModel returns a different Model from the one before.
        assertNotSame(model, oven.createModel());
    }

    @Test
    public void customModuleScalesItsModelToItsSize() {
        Module fridge = module("{\"module_id\":101,\"w\":300,\"h\":900,\"d\":500,\"model\":\"fridge\"}");
        render(fridge);
        BoundingBox bounds = fridge.instance.calculateBoundingBox(new BoundingBox());
        // The fridge model is scaled to exactly the module's w, h and d.
        assertEquals(new Vector3(300, 900, 500), bounds.getDimensions(new Vector3()));
    }

    @Test
    public void rebuildsOnlyAfterAChange() {
        Module shelf = module("{\"module_id\":51,\"w\":600,\"h\":20,\"d\":250}");
        render(shelf);
        ModelInstance first = shelf.instance;
        // The same size, rtl false and a new position count as no change, so the instance is kept
        // and only its transform moves.
        shelf.setSize(600, 20, 250);
        shelf.setRtl(false);
        shelf.setPosition(100, 1500, 0);
        render(shelf);
        assertSame(first, shelf.instance);
        assertEquals(new Vector3(100, 1500, 0), shelf.instance.transform.getTranslation(new Vector3()));
        // A new size rebuilds the instance, and markForUpdate forces a rebuild even with nothing
        // changed.
        shelf.setSize(800, 20, 250);
        render(shelf);
        assertNotSame(first, shelf.instance);
        ModelInstance second = shelf.instance;
        shelf.markForUpdate();
        render(shelf);
        assertNotSame(second, shelf.instance);
    }

    @Test
    public void hitTestFindsTheTopAndLeavesTheVectorsOnAMiss() {
        Module cabinet = module("{\"module_id\":1001,\"x\":1000,\"w\":600,\"h\":850,\"d\":560}");
        Vector3 position = new Vector3();
        Vector3 normal = new Vector3();
        // A ray straight down through the cabinet's centre x and z 0.
        assertTrue(cabinet.hitTest(new Ray(new Vector3(1000, 3000, 0), new Vector3(0, -1, 0)), position, normal));
        // The worktop raises the top by 38.
        assertEquals(new Vector3(1000, 888, 0), position);
        assertEquals(Vector3.Y, normal);
        // A marker value that shows a miss leaves the output vectors alone.
        position.set(1, 2, 3);
        // At x 2000 the ray passes outside the 600 wide cabinet centred at 1000, and a ray from
        // below going up also reports no hit.
        assertFalse(cabinet.hitTest(new Ray(new Vector3(2000, 3000, 0), new Vector3(0, -1, 0)), position, normal));
        assertFalse(cabinet.hitTest(new Ray(new Vector3(1000, -100, 0), new Vector3(0, 1, 0)), position, normal));
        assertEquals(new Vector3(1, 2, 3), position);
        assertEquals(Vector3.Y, normal);
    }

    @Test
    public void shelfSidesArePlanesFacingOut() {
        Module shelf = module("{\"module_id\":51,\"y\":1500,\"w\":600,\"h\":20,\"d\":250,\"rotation_y\":90}");
        Vector3 position = new Vector3();
        Vector3 normal = new Vector3();
        // Turned 90 degrees, its left side faces +z.
        assertTrue(shelf.hitTest(new Ray(new Vector3(0, 1510, 1000), new Vector3(0, 0, -1)), position, normal));
        // The hit sits at z 300, half of the 600 width, with the outward normal along +z.
        assertEquals(300, position.z, 0.01);
        assertEquals(0, normal.dst(0, 0, 1), 0.0001);
        // The prism shelf, module 54, has a plane normal pointing diagonally in x and z, and a ray
        // down at (−100, −100) hits its top at y 20.
        Module prism = module("{\"module_id\":54,\"w\":300,\"h\":20,\"d\":300}");
        assertEquals(0, prism.getPlane().normal.dst(0.7071f, 0, 0.7071f), 0.0001);
        assertTrue(prism.hitTest(new Ray(new Vector3(-100, 1000, -100), new Vector3(0, -1, 0)), position, normal));
        assertEquals(20, position.y, 0.01);
    }

    @Test
    public void boundsAndLocalPositions() {
        Module cabinet = module("{\"module_id\":1501,\"x\":1000,\"z\":-200,\"w\":600,\"h\":2000,\"d\":560,\"rotation_y\":90}");
        // Turned 90 degrees, the box swaps width and depth: 560 × 2000 × 600.
        assertEquals(new Vector3(560, 2000, 600), cabinet.getBoundingBox().getDimensions(new Vector3()));
        // The centre's y is half the 2000 height, so y 0 is the cabinet's bottom.
        assertEquals(new Vector3(1000, 1000, -200), cabinet.getWorldBounds().getCenter(new Vector3()));
        // The local point here is the world point minus the position (1000, 0, −200).
        assertEquals(new Vector3(10, 20, 30), cabinet.toLocal(new Vector3(1010, 20, -170)));
        cabinet.setRoundedPosition(new Vector3(1.4f, 2.6f, -3.5f));
        // Each axis is rounded with halves going up: 1.4 becomes 1, 2.6 becomes 3 and −3.5 becomes
        // −3.
        assertEquals(new Vector3(1, 3, -3), cabinet.getPosition());
    }

    @Test
    public void cloneIsTheSameModuleWithItsOwnData() {
        CabinetModule cabinet = module("""
                {"module_id":1001,"w":600,"h":850,"d":560,"rtl":true,"doors":[{"type":2,"handle":1}],
                 "colors":[{"id":"door_material","color":{"color":1193046}}],
                 "top_unit":{"model":"sink","width":500,"depth":400}}""");
        // The clone of this module_id 1001 cabinet is a RectModule. It shares the globals but has
        // its own doors list, and it serializes to the same JSON.
        CabinetModule copy = (CabinetModule) cabinet.clone();
        assertSame(RectModule.class, copy.getClass());
        assertSame(cabinet.globals, copy.globals);
        assertNotSame(cabinet.doors, copy.doors);
        assertEquals(JsonStore.getInstance().toJson(cabinet), JsonStore.getInstance().toJson(copy));
        // The sink unit's 500 width survives the copy, and the copy can still build renderables.
        assertEquals(500, copy.topUnit.getWidth(), 0);
        assertTrue(render(copy).size > 0);
    }
}
