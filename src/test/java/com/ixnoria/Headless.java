package com.ixnoria;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.ixnoria.stubs.StubGL20;
import com.ixnoria.viewer.modules.Module;

import json.JsonStore;
import managers.ModuleGlobals;

/** libGDX's headless backend with the stand-in GL20, for building meshes off a device. */
public final class Headless {

    private static ModuleGlobals globals;

    public static synchronized ModuleGlobals start() {
        if (globals == null) {
            new HeadlessApplication(new ApplicationAdapter() {});
            Gdx.gl = Gdx.gl20 = StubGL20.create();
            globals = new ModuleGlobals();
        }
        return globals;
    }

    /** A module read from JSON as modules.json holds it, with the shared globals. */
    public static <T extends Module> T module(String json) {
        @SuppressWarnings("unchecked")
        T module = (T) JsonStore.getInstance().fromJson(json, Module.class);
        module.globals = start();
        return module;
    }

    public static Array<Renderable> render(Module module) {
        Array<Renderable> renderables = new Array<>();
        module.addToRenderables(renderables, new Pool<Renderable>() {
            @Override
            protected Renderable newObject() {
                return new Renderable();
            }
        });
        return renderables;
    }
}
