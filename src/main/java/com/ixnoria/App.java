package com.ixnoria;

import android.app.Application;

import com.badlogic.gdx.assets.AssetManager;
import com.ixnoria.model.ItemColor;
import com.ixnoria.model.ItemColor_MembersInjector;

/**
 * The application: its context serves the settings, and its component hands the one AssetManager
 * to the colours that load textures.
 */
public class App extends Application {

    private static App instance;
    private static Component component;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs; Preferences reads its SharedPreferences
        // through this instance.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build one component, and so one AssetManager,
     * which every later caller shares.
     */
    public static synchronized Component getComponent() {
        if (component == null) {
            component = new Component(new AssetManager());
        }
        return component;
    }

    /**
     * Injects the app's members, as a generated dagger component would.
     */
    public static final class Component {
        private final AssetManager assets;

        Component(AssetManager assets) {
            this.assets = assets;
        }

        public AssetManager getAssets() {
            return assets;
        }

        public void inject(ItemColor color) {
            ItemColor_MembersInjector.injectAssets(color, assets);
        }
    }
}
