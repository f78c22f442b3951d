/*
 * Checks how colours reach materials. Sources are a module's own colour list, defaults taken from
 * the shared project for each part, and the colours of 3D units such as an oven inside a cabinet.
 * MaterialsManager's colour materials get blending only below full opacity. Several checks compare
 * by identity with fields of Preferences.getInstance().project, proving a part falls back to the
 * very ItemColor the project holds. The one test that sets topDoorColor clears it in finally. Also
 * covers removeColor, findColor and getColor on the colour list, and ColorCategory equality.
 */
package com.ixnoria.viewer.modules;

import static com.ixnoria.Headless.module;
import static com.ixnoria.Headless.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.ixnoria.Headless;
import com.ixnoria.data.model.ModuleColor;
import com.ixnoria.model.ColorCategory;
import com.ixnoria.model.ItemColor;
import com.ixnoria.model.Project;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import settings.Preferences;

public class ColorTest {

    /**
     * The same Project object the modules read their fallback colours from.
     */
    private static final Project project = Preferences.getInstance().project;

    private static int diffuse(Module module, String materialId) {
        // rgb888 drops alpha, so results compare as 0xRRGGBB.
        return Color.rgb888(((ColorAttribute) module.instance.getMaterial(materialId).get(ColorAttribute.Diffuse)).color);
    }

    @Test
    public void modulesPutTheirColoursOnTheirMaterials() {
        CabinetModule cabinet = module("""
                {"module_id":1001,"w":600,"h":850,"d":560,"doors":[{"type":3}],
                 "colors":[{"id":"door_material","color":{"color":1193046}}],
                 "oven_unit":{"model":"oven","colors":[{"id":"body","color":{"color":16711680}}]}}""");
        render(cabinet);
        // The oven unit's own body colour goes on "oven_body". The glass keeps 0x101820, the value
        // ModuleTest reads from the oven model file.
        assertEquals(0xff0000, diffuse(cabinet, "oven_body"));
        assertEquals(0x101820, diffuse(cabinet, "oven_glass"));
        // The carcass and back have no colour of their own here, so they take the project's.
        assertEquals(project.cabinetColor.getColor(), diffuse(cabinet, CabinetModule.CABINET_MATERIAL_ID));
        assertEquals(project.backColor.getColor(), diffuse(cabinet, CabinetModule.CABINET_BACK_MATERIAL_ID));

        Module fridge = module("""
                {"module_id":101,"w":300,"h":900,"d":600,"model":"fridge","colors":[{"id":"body","color":{"color":1193046}}]}""");
        render(fridge);
        // A custom module's colour lands on its model's material, named "fridge_body".
        assertEquals(0x123456, diffuse(fridge, "fridge_body"));
    }

    private static List<String> ids(List<ModuleColor> colors) {
        List<String> ids = new ArrayList<>();
        for (ModuleColor color : colors) ids.add(color.getId());
        return ids;
    }

    @Test
    public void cabinetColourIsItsOwnElseTheProjectsForThatPart() {
        CabinetModule cabinet = module("""
                {"module_id":1001,"w":600,"h":850,"d":560,"doors":[{"type":2}],
                 "colors":[{"id":"door_material","color":{"color":1193046}}]}""");
        // getColors lists parts in this order; the type 2 door brings a glass entry.
        assertEquals(List.of("cabinet_material", "door_material", "handle_material", "door_glass_material",
                "worktop_material", "plinth_material"), ids(cabinet.getColors()));
        List<ModuleColor> colors = cabinet.getColors();
        // The door's own colour wins over the project's.
        assertEquals(0x123456, colors.get(1).getItemColor().getColor());
        // Parts without their own colour get the project's ItemColor objects themselves, and the
        // plinth at index 5 uses the cabinet colour.
        assertSame(project.handleColor, colors.get(2).getItemColor());
        assertSame(project.glassColor, colors.get(3).getItemColor());
        assertSame(project.cabinetColor, colors.get(5).getItemColor());

        CabinetModule wall = module("""
                {"module_id":1001,"w":600,"h":700,"d":320,"top":true,"doors":[{"type":5}]}""");
        // With top true and door type 5, only the carcass colour is listed.
        assertEquals(List.of("cabinet_material"), ids(wall.getColors()));
        // Switching the door to type 1 adds a door entry, which uses the project's topDoorColor.
        wall.doors.get(0).type = 1;
        project.topDoorColor = new ItemColor(0x0000ff, 1);
        try {
            assertSame(project.topDoorColor, wall.getColors().get(1).getItemColor());
        } finally {
            // Cleared again so later tests see no top door colour.
            project.topDoorColor = null;
        }
    }

    @Test
    public void shelfColourFollowsItsType() {
        // c_type 0 to 3 indexes this array of project colours.
        ItemColor[] byType = {project.cabinetColor, project.worktopColor, project.floorColor, project.wallColor};
        for (int type = 0; type < byType.length; type++) {
            Module shelf = module("{\"module_id\":51,\"c_type\":" + type + "}");
            assertSame(byType[type], shelf.getColors().get(0).getItemColor());
        }
    }

    @Test
    public void removeFindAndGetColor() {
        Module shelf = module("""
                {"module_id":51,"colors":[{"id":"a"},{"id":"b"},{"id":"a"}]}""");
        // Both entries with id "a" are removed.
        shelf.removeColor("a");
        assertEquals(List.of("b"), ids(shelf.colors));
        assertNull(shelf.findColor("c"));
        // getColor appends a new entry when none matches, and findColor then returns that same
        // object.
        ModuleColor created = shelf.getColor("c");
        assertSame(created, shelf.findColor("c"));
        assertEquals(List.of("b", "c"), ids(shelf.colors));
    }

    @Test
    public void colourGoesOnAMaterialWithBlendingOnlyBelowFullOpacity() {
        Material material = new Material();
        ItemColor color = new ItemColor(0x102030, 0.5f);
        Headless.start().getMaterialsManager().getColorMaterial(color).applyTo(material);
        // The diffuse colour keeps full alpha, while the 0.5 opacity goes into a separate
        // BlendingAttribute.
        assertEquals(new Color(0x102030ff), ((ColorAttribute) material.get(ColorAttribute.Diffuse)).color);
        assertEquals(0.5f, ((BlendingAttribute) material.get(BlendingAttribute.Type)).opacity, 0);
        assertEquals(128, ((FloatAttribute) material.get(FloatAttribute.Shininess)).value, 0);
        color.opacity = 1;
        // At opacity 1, applying again removes the BlendingAttribute left from the earlier call.
        color.applyToMaterial(material);
        assertNull(material.get(BlendingAttribute.Type));
    }

    @Test
    public void categoriesWithoutAPathCompare() {
        // Categories equal when name and path match; FOLDER and "wood" differ, so those two are
        // not equal.
        assertEquals(new ColorCategory("Wood", ColorCategory.FOLDER), new ColorCategory("Wood", ColorCategory.FOLDER));
        assertFalse(new ColorCategory("Wood", ColorCategory.FOLDER).equals(new ColorCategory("Wood", "wood")));
    }
}
