/*
 * Object3DManager caches one IObject3D per model name, created from internal "models/<name>.json"
 * on first request. Later requests return the same object. disposeAll releases every cached model
 * and empties the cache.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;

import managers.MaterialsManager;

public final class Object3DManager {

    private final HashMap<String, IObject3D> map;
    private final MaterialsManager materialsManager;

    public Object3DManager(MaterialsManager materialsManager) {
        this.materialsManager = materialsManager;
        map = new HashMap<>();
    }

    private FileHandle getModelFile(String name) {
        return Gdx.files.internal("models/" + name + ".json");
    }

    public final void disposeAll() {
        for (var entry : map.entrySet()) {
            entry.getValue().refresh();
        }
        map.clear();
    }

    /**
     * An object is created and cached even when its file is missing; it then has no parts.
     */
    public final IObject3D getObject3D(String name) {
        IObject3D model = map.get(name);
        if (model == null) {
            model = new Object3D(getModelFile(name), name, materialsManager);
            map.put(name, model);
        }
        return model;
    }

    /**
     * Null or empty names return false without touching the file system.
     */
    public final boolean modelExists(String name) {
        if (name == null || name.equals("")) return false;
        return getModelFile(name).exists();
    }

}
