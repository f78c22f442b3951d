package com.ixnoria.viewer.modules;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;

import managers.MaterialsManager;

/**
 * Caches one IObject3D per model name and loads models from models/<name>.json.
 */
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

    /**
     * Disposes each cached model before clearing the map, so later lookups load fresh objects.
     */
    public final void disposeAll() {
        var models = map.entrySet();
        for (var entry : models) {
            entry.getValue().refresh();
        }
        map.clear();
    }

    /**
     * Missing files still get cached, as an empty object with no parts.
     */
    public final IObject3D getObject3D(String name) {
        Map<String, IObject3D> models = map;
        IObject3D model = models.get(name);
        if (model == null) {
            model = new Object3D(this.getModelFile(name), name, materialsManager);
            models.put(name, model);
        }
        return model;
    }

    /**
     * Null or empty names count as missing without touching the file system.
     */
    public final boolean modelExists(String name) {
        boolean emptyModelName = name == null || name.equals("");
        if (emptyModelName) return false;
        return getModelFile(name).exists();
    }

}
