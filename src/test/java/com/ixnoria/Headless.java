/*
 * Brings up libGDX's headless backend once with StubGL20 as Gdx.gl, so module meshes can be built
 * and read back in plain JUnit tests. start() lazily creates the application and one shared
 * ModuleGlobals. module() parses JSON into a Module and attaches those globals. render() runs
 * addToRenderables, which builds the module's instance. part(), triangles() and bounds() then read
 * geometry out of module.instance, so the tests render a module before using them.
 */
package com.ixnoria;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.ixnoria.stubs.StubGL20;
import com.ixnoria.viewer.modules.Module;

import json.JsonStore;
import managers.ModuleGlobals;

/** libGDX's headless backend with the stand-in GL20, for building meshes off a device. */
public final class Headless {

    /**
     * Created once and shared by every module that module() returns; start's synchronization
     * guards its creation.
     */
    private static ModuleGlobals globals;

    public static synchronized ModuleGlobals start() {
        if (globals == null) {
            // Gdx.gl is assigned after the application is constructed, so whatever the backend set
            // is replaced by StubGL20.
            new HeadlessApplication(new ApplicationAdapter() {});
            Gdx.gl = Gdx.gl20 = StubGL20.create();
            globals = new ModuleGlobals();
        }
        return globals;
    }

    /** A module read from JSON as modules.json holds it, with the shared globals. */
    public static <T extends Module> T module(String json) {
        // The concrete subclass is whatever JsonStore builds from the JSON, so a T that does not
        // match fails with a ClassCastException where the caller assigns the result.
        @SuppressWarnings("unchecked")
        T module = (T) JsonStore.getInstance().fromJson(json, Module.class);
        // Calling start() here also brings up the backend when module() is the first call.
        module.globals = start();
        return module;
    }

    public static Array<Renderable> render(Module module) {
        Array<Renderable> renderables = new Array<>();
        // The pool creates a new Renderable for each request and never recycles one.
        module.addToRenderables(renderables, new Pool<Renderable>() {
            @Override
            protected Renderable newObject() {
                return new Renderable();
            }
        });
        return renderables;
    }

    /** The part with this id, searched through the instance's nodes and their children; null if none. */
    public static NodePart part(Module module, String id) {
        return find(module.instance.nodes, id);
    }

    /**
     * Depth-first search: a node's own parts are checked before its children, and the first part
     * whose meshPart id matches wins.
     */
    private static NodePart find(Iterable<Node> nodes, String id) {
        for (Node node : nodes) {
            for (NodePart part : node.parts) {
                if (part.meshPart.id.equals(id)) return part;
            }
            NodePart found = find(node.getChildren(), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The part's triangles as x, y, z of three corners each, in its mesh's coordinates. */
    public static float[] triangles(NodePart part) {
        Mesh mesh = part.meshPart.mesh;
        // getVertexSize is in bytes and each float is 4, so stride is in floats; for example, a
        // 24-byte vertex gives a stride of 6. Only the first three floats of each vertex are
        // copied, as its position.
        int stride = mesh.getVertexSize() / 4;
        float[] vertices = mesh.getVertices(new float[mesh.getNumVertices() * stride]);
        short[] indices = new short[mesh.getNumIndices()];
        mesh.getIndices(indices);
        // meshPart.size counts indices, one per corner, so two triangles give size 6 and 18 floats
        // out.
        float[] out = new float[part.meshPart.size * 3];
        for (int i = 0; i < part.meshPart.size; i++) {
            // offset locates the part's run inside the mesh's index buffer, which other parts may
            // share.
            System.arraycopy(vertices, indices[part.meshPart.offset + i] * stride, out, i * 3, 3);
        }
        return out;
    }

    public static BoundingBox bounds(NodePart part) {
        float[] corners = triangles(part);
        // inf() starts the box empty, so the first ext sets both min and max from a real corner.
        BoundingBox box = new BoundingBox().inf();
        for (int i = 0; i < corners.length; i += 3) {
            box.ext(corners[i], corners[i + 1], corners[i + 2]);
        }
        return box;
    }
}
