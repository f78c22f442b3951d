/*
 * Drives the whole app start through Start.launch under Robolectric and checks what the resulting
 * KitchenViewer holds. The checks cover fourteen modules that each have vertices, a touch still
 * held at Start's coordinates, the first module's worktop texture with its repeat scale, and how
 * the opacity preference fades a tall module marked transparent. Each test builds a fresh
 * MainActivity through start(), so no viewer carries over between tests. The opacity test writes
 * the preference before calling addToRenderables, and only then reads the blending opacity off the
 * materials.
 */
package com.ixnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.ixnoria.viewer.KitchenViewer;
import com.ixnoria.viewer.modules.CabinetModule;
import com.ixnoria.viewer.modules.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settings.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Sets up MainActivity through Robolectric's full lifecycle, then hands it to Start.launch for
     * create, resize, the touch and the frames.
     */
    private static KitchenViewer start() {
        return Start.launch(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void appStartsAndDrawsEveryModule() {
        KitchenViewer viewer = start();
        // Every module must have at least one vertex, counted over the distinct meshes of its node
        // tree; the class name is the failure message.
        assertEquals(14, viewer.modules.size());
        for (Module module : viewer.modules) {
            assertTrue(module.getClass().getSimpleName(), Start.vertexCount(module) > 0);
        }
        // launch dispatches only an ACTION_DOWN and never an up event, so the pointer is still
        // reported as down after the frames.
        assertTrue(Gdx.input.isTouched());
        assertEquals(Start.TOUCH_X, Gdx.input.getX());
        assertEquals(Start.TOUCH_Y, Gdx.input.getY());
    }

    @Test
    public void assetTextureLoadsThroughTheAppsAssetManager() {
        // launch has already finished asset loading and rendered once more, so the worktop
        // material of the first module carries its diffuse texture here.
        Material worktop = start().modules.get(0).instance.getMaterial(CabinetModule.WORKTOP_MATERIAL_ID);
        TextureAttribute texture = (TextureAttribute) worktop.get(TextureAttribute.Diffuse);
        assertEquals(4, texture.textureDescription.texture.getWidth());
        // With no scale set the texture repeats every 512 units.
        assertEquals(1 / 512f, texture.scaleU, 0);
        // The textured worktop keeps a white diffuse colour.
        assertEquals(Color.WHITE, ((ColorAttribute) worktop.get(ColorAttribute.Diffuse)).color);
    }

    @Test
    public void tallTransparentModulesFadeByTheOpacitySetting() {
        // The module at index 2 has both transparency flags set before the preference is written.
        Module tall = start().modules.get(2);
        tall.transparent = true;
        tall.enableTransparency = true;
        // commit writes synchronously, so the 40 is already stored when the module reads the
        // setting.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putInt(Preferences.OPACITY_SELECTED, 40).commit();
        // With transparency on, the module is expected to be hidden in the main view but still
        // shown in the preview.
        assertFalse(tall.isVisibleInView());
        assertTrue(tall.isVisibleInPreview());
        // A throwaway Array and a pool that makes a plain Renderable per request are enough,
        // because only the materials' state after the call is checked.
        tall.addToRenderables(new Array<>(), new Pool<Renderable>() {
            @Override
            protected Renderable newObject() {
                return new Renderable();
            }
        });
        for (Material material : tall.instance.materials) {
            // A stored 40 becomes opacity 0.4 on every material, within 0.0001, with the material
            // id as the message.
            assertEquals(material.id, 0.4f, ((BlendingAttribute) material.get(BlendingAttribute.Type)).opacity, 0.0001);
        }
    }
}
