/*
 * Runs the app's start under Robolectric and does by hand what libGDX's GL thread would, so tests
 * get a fully loaded KitchenViewer. launch() takes the ApplicationListener from a built
 * MainActivity and installs StubGL20. It then calls create and resize with the GL view's size,
 * dispatches one touch down and processes input across three frames, and finally blocks until
 * assets load before rendering again. vertexCount() sums a module's distinct meshes. The start
 * test prints each module's size, position, vertex count and material colours and textures, and
 * asserts nothing. AppTest reuses launch and the touch constants.
 */
package com.ixnoria;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.DefaultAndroidInput;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.ixnoria.stubs.StubGL20;
import com.ixnoria.viewer.KitchenViewer;
import com.ixnoria.viewer.modules.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The app's start under Robolectric (README: the start command): builds MainActivity through
 * App, does the GL thread's part with the stand-in GL20, touches the GL view and prints what the
 * viewer holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The touch point in view pixels; AppTest expects Gdx.input to report exactly these values.
     */
    public static final int TOUCH_X = 120;
    public static final int TOUCH_Y = 340;

    /**
     * The GL thread's part: create, resize, then input events and a frame, three times; then the
     * app's assets finish loading and one more frame puts the textures on.
     */
    public static KitchenViewer launch(MainActivity activity) {
        KitchenViewer viewer = (KitchenViewer) activity.getApplicationListener();
        // Installed before create, so the GL calls made while creating the viewer go to StubGL20.
        Gdx.gl = Gdx.gl20 = StubGL20.create();
        View view = ((AndroidGraphics) activity.getGraphics()).getView();
        viewer.create();
        // The size comes from the view as Robolectric laid it out.
        viewer.resize(view.getWidth(), view.getHeight());
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with meta state 0. The event is queued by
        // libGDX's Android input and only becomes visible through Gdx.input once processEvents
        // runs.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, TOUCH_X, TOUCH_Y, 0));
        // Three rounds of input processing and rendering happen before the assets are forced to
        // finish.
        for (int frame = 0; frame < 3; frame++) {
            ((DefaultAndroidInput) Gdx.input).processEvents();
            viewer.render();
        }
        // finishLoading blocks until every queued asset is loaded.
        App.getComponent().getAssets().finishLoading();
        viewer.render();
        return viewer;
    }

    public static int vertexCount(Module module) {
        // An identity set makes a mesh shared by several parts or nodes count once; two parts of
        // one 24-vertex mesh give 24, not 48.
        Set<Mesh> meshes = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Node node : module.instance.nodes) {
            collectMeshes(node, meshes);
        }
        int count = 0;
        for (Mesh mesh : meshes) {
            count += mesh.getNumVertices();
        }
        return count;
    }

    /**
     * Recurses through the children, so meshes of nested nodes are counted too.
     */
    private static void collectMeshes(Node node, Set<Mesh> meshes) {
        for (NodePart part : node.parts) {
            meshes.add(part.meshPart.mesh);
        }
        for (Node child : node.getChildren()) {
            collectMeshes(child, meshes);
        }
    }

    @Test
    public void start() {
        KitchenViewer viewer = launch(Robolectric.buildActivity(MainActivity.class).setup().get());
        for (Module module : viewer.modules) {
            StringBuilder colors = new StringBuilder();
            for (Material material : module.instance.materials) {
                ColorAttribute diffuse = (ColorAttribute) material.get(ColorAttribute.Diffuse);
                // A material without a diffuse colour prints as "-".
                colors.append(' ').append(material.id).append('=').append(diffuse == null ? "-" : diffuse.color);
                TextureAttribute texture = (TextureAttribute) material.get(TextureAttribute.Diffuse);
                if (texture != null) {
                    Texture image = texture.textureDescription.texture;
                    colors.append(" textured ").append(image.getWidth()).append('x').append(image.getHeight());
                }
            }
            // Sizes and positions are printed rounded to whole numbers.
            System.out.printf("%s %.0fx%.0fx%.0f at %.0f,%.0f,%.0f: %d vertices;%s%n", module.getClass().getSimpleName(),
                    module.w, module.h, module.d, module.x, module.y, module.z, vertexCount(module), colors);
        }
        System.out.printf("touch at %d,%d, touched %b%n", Gdx.input.getX(), Gdx.input.getY(), Gdx.input.isTouched());
    }
}
