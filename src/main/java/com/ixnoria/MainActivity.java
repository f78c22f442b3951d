package com.ixnoria;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ixnoria.viewer.KitchenViewer;

/**
 * The launcher: runs the kitchen viewer in libGDX's GL view.
 */
public class MainActivity extends AndroidApplication {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // libGDX calls the viewer's create, which reads modules.json, later on the GL thread, not
        // within this call.
        initialize(new KitchenViewer(), new AndroidApplicationConfiguration());
    }
}
