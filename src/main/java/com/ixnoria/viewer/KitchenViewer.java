/*
 * Loads the modules from the internal asset modules.json once, in create, and gives each of them
 * one shared ModuleGlobals. Every frame it draws the visible ones under a fixed perspective camera
 * with ambient light and one directional light. create must run before resize and render, because
 * both use the camera and batch that it makes. Each frame also advances the AssetManager that
 * App's component hands out, so assets queued on it finish loading over several frames.
 */
package com.ixnoria.viewer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.ixnoria.App;
import com.ixnoria.viewer.modules.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import json.JsonStore;
import managers.ModuleGlobals;

/**
 * Shows the kitchen of the asset modules.json, lit and seen from the front; lengths are in mm.
 */
public class KitchenViewer extends ApplicationAdapter {

    public static final String MODULES_FILE = "modules.json";

    /**
     * One instance per viewer, set on every module, so all modules share one materials manager and
     * one model cache.
     */
    public ModuleGlobals globals;
    public final List<Module> modules = new ArrayList<>();
    private PerspectiveCamera camera;
    private ModelBatch batch;
    private Environment environment;

    @Override
    public void create() {
        globals = new ModuleGlobals();
        String json = Gdx.files.internal(MODULES_FILE).readString();
        // Reading as Module[] sends each element through ModuleTypeAdapter, so the list holds the
        // concrete subclasses. An unknown module id throws here and the viewer gets no modules.
        modules.addAll(Arrays.asList(JsonStore.getInstance().fromJson(json, Module[].class)));
        // Each module gets the shared globals here, before the first render draws it.
        for (Module module : modules) {
            module.globals = globals;
        }
        // 60 degree field of view. The viewport starts at the screen size, and resize keeps it
        // matched.
        camera = new PerspectiveCamera(60, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The eye is 7 m in front of the origin and 2.4 m up, aimed at a point 0.8 m up, so it
        // looks slightly down on the kitchen. Near 10 and far 30000 bound the depth range in mm.
        camera.position.set(0, 2400, 7000);
        camera.lookAt(0, 800, 0);
        camera.near = 10;
        camera.far = 30000;
        camera.update();
        batch = new ModelBatch();
        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.5f, 0.5f, 0.5f, 1));
        // The direction (-0.4, -1, -0.6) points down, left and away from the camera, so light
        // falls from above, the right and the front.
        environment.add(new DirectionalLight().set(0.7f, 0.7f, 0.7f, -0.4f, -1, -0.6f));
    }

    @Override
    public void resize(int width, int height) {
        // update rebuilds the projection with the new aspect ratio; without it, the image would
        // stretch after a rotation.
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        camera.update();
    }

    @Override
    public void render() {
        // Advances loading on the shared AssetManager each frame; textures queued on it only
        // arrive through these calls.
        App.getComponent().getAssets().update();
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The depth buffer is cleared along with the colour buffer, so the last frame's depths
        // cannot hide this frame's geometry.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        batch.begin(camera);
        for (Module module : modules) {
            if (module.isVisibleInView()) {
                // The method reference serves as a RenderableProvider, so each module adds its own
                // renderables. Modules that are not visible are skipped entirely.
                batch.render(module::addToRenderables, environment);
            }
        }
        batch.end();
    }
}
