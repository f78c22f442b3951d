package managers;

import com.ixnoria.viewer.modules.Object3DManager;

/**
 * What every module of a kitchen shares: the materials manager and the cache of imported models.
 */
public class ModuleGlobals {

    private final MaterialsManager materialsManager = new MaterialsManager();
    /**
     * Field initialisers run in order, so materialsManager is already set here; swapping these
     * lines would pass null.
     */
    private final Object3DManager object3DManager = new Object3DManager(materialsManager);

    public MaterialsManager getMaterialsManager() {
        return materialsManager;
    }

    public Object3DManager getObject3DManager() {
        return object3DManager;
    }
}
