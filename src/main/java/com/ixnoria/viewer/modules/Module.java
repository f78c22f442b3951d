/*
 * Module is the 3D form of a ModuleModel. Position, size, Y rotation, mirroring and colours come
 * from the model fields, and a libGDX ModelInstance is built from them. Setters that change the
 * shape (setSize, setRtl, markForUpdate) only raise the update flag. The mesh is rebuilt the next
 * time addToRenderables runs, which calls the subclass's buildModel and then reapplies colours,
 * the transform and, for tall transparent modules, blending. getTransform fills one shared matrix,
 * and the world bounds, hit test and planes are all derived from it. mirrorNode flips a built node
 * along X when the module is right-to-left.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.ixnoria.model.ItemColor;
import com.ixnoria.data.model.ModuleColor;
import com.ixnoria.data.model.ModuleModel;
import com.ixnoria.utils.ModuleTypeAdapter;

import java.util.Iterator;
import java.util.List;

import settings.Preferences;

import json.JsonStore;

import managers.ModuleGlobals;

import shapes.ShapeGeometry;

public class Module extends ModuleModel {

    public static final String HANDLE_MATERIAL_ID = "handle_material";
    public static final String MAIN_MATERIAL_ID = "main_material";

    public static final int RECT_MODULE_ID = 1001;
    public static final int HIGH_RECT_MODULE_ID = 1501;

    public static final int FRONT_MODULE_ID = 2001;
    public static final int ROD_MODULE_ID = 201;
    public static final int ANGLE_MODULE_ID = 3001;
    public static final int ANGLE_RECT_MODULE_ID = 3101;
    public static final int ROUND_MODULE_ID = 4001;
    public static final int ROUND_MODULE_V2_ID = 4002;
    public static final int SHELF_RECT_MODULE_ID = 51;
    public static final int SHELF_ROUND_MODULE_ID = 52;
    public static final int SHELF_ROUND_DOUBLE_MODULE_ID = 53;
    public static final int SHELF_PRISM_MODULE_ID = 54;
    public static final int CUSTOM_MODULE_ID = 101;

    /**
     * Null until a subclass's buildModel assigns it; addToRenderables rebuilds it whenever it is
     * null or update is set.
     */
    public ModelInstance instance;

    /**
     * Static, so every module uses the same builder; one module's begin…end sequence must finish
     * before another module starts one.
     */
    static final ModelBuilder modelBuilder = new ModelBuilder();
    static final ShapeGeometry geometry = new ShapeGeometry();
    protected final VertexAttributes attr = MeshBuilder.createAttributes(
            VertexAttributes.Usage.Position
                    | VertexAttributes.Usage.Normal
                    | VertexAttributes.Usage.TextureCoordinates);
    public ModuleGlobals globals;

    public boolean transparent = false;
    /**
     * Overwritten and returned by getTransform on each call, so a caller must not keep the
     * returned matrix; getPlanes reads it as getTransform last left it.
     */
    Matrix4 transform = new Matrix4();
    /**
     * Starts true so the first addToRenderables builds the mesh; position changes do not set it
     * because they only affect the transform.
     */
    protected boolean update = true;

    /**
     * A ray whose origin is on the back side of the plane (opposite its normal) is rejected before
     * intersecting, so only front faces can be hit.
     */
    private boolean intersectsPlaneFront(Plane side, Ray ray, Vector3 intersection) {
        // ignore the back
        return side.testPoint(ray.origin) != Plane.PlaneSide.Back
                && Intersector.intersectRayPlane(ray, side, intersection);
    }

    public float getWidth() {
        return w;
    }

    /**
     * The fast ray/box test rejects misses cheaply; the box is then grown by 1 on every side so
     * plane hits lying exactly on a face still pass contains despite float error. The first plane
     * with a front-side hit inside the box wins and writes position and normal. getWorldBounds
     * returns a new box, so growing it changes nothing else.
     */
    public boolean hitTest(Ray ray, Vector3 position, Vector3 normal) {
        BoundingBox bounds = getWorldBounds();
        if (Intersector.intersectRayBoundsFast(ray, bounds)) {
            bounds.max.add(1f, 1f, 1f);
            bounds.min.sub(1f, 1f, 1f);
            Plane[] planes = getPlanes();
            Vector3 intersection = new Vector3();
            for (Plane plane : planes) {
                if (intersectsPlaneFront(plane, ray, intersection)) {
                    if (bounds.contains(intersection)) {
                        position.set(intersection);
                        normal.set(plane.normal);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * Example: y = 900 and height 200 give a top at 1100 > 1000, so the module counts as tall; all
     * three flags must hold.
     */
    private boolean isTransparentAndTall() {
        return enableTransparency && transparent && y + getHeight() > 1000;
    }

    /**
     * With opacity 30 a tall transparent module is hidden here but still shown in preview, which
     * only needs more than 10.
     */
    public boolean isVisibleInView() {
        return !isTransparentAndTall() || getPreferences().getOpacitySelected() >= 50;
    }

    public boolean isVisibleInPreview() {
        return !isTransparentAndTall() || getPreferences().getOpacitySelected() > 10;
    }

    public void buildModel() {
    }

    public void markForUpdate() {
        update = true;
    }

    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRoundedPosition(Vector3 position) {
        // Math.round on a float rounds half up, so 12.5 becomes 13 and -12.5 becomes -12.
        setPosition(Math.round(position.x), Math.round(position.y), Math.round(position.z));
    }

    public void setRtl(boolean rtl) {
        // An unchanged value returns early so it does not force a mesh rebuild.
        if (rtl == this.rtl) return;
        this.rtl = rtl;
        update = true;
    }

    public void setSize(float w, float h, float d) {
        // Exact float comparison; any change in any dimension schedules a rebuild.
        if (w == this.w && h == this.h && d == this.d) return;
        update = true;
        this.w = w;
        this.h = h;
        this.d = d;
    }

    public Preferences getPreferences() {
        return Preferences.getInstance();
    }

    protected void applyColors(List<ModuleColor> colors) {
        // Without a built instance there are no materials to colour; each entry's id names the
        // instance material it colours.
        if (instance == null) return;
        for (ModuleColor color : colors) {
            globals.getMaterialsManager()
                    .getColorMaterial(color.getItemColor())
                    .applyTo(instance.getMaterial(color.getId()));
        }
    }

    public void applyAllColors() {
        applyColors(getColors());
    }

    public void removeColor(String key) {
        // Removes every entry with the key, duplicates included.
        Iterator<ModuleColor> iterator = colors.iterator();
        while (iterator.hasNext()) {
            ModuleColor color = iterator.next();
            if (color.getId().equals(key)) {
                iterator.remove();
            }
        }
    }

    @Override
    public Module clone() {
        // The copy is made by serialising to JSON and reading it back as the concrete class chosen
        // by moduleId; globals is then set from this module so the copy uses the same managers.
        String source = JsonStore.getInstance().toJson(this);
        Module copy = JsonStore.getInstance().fromJson(source, ModuleTypeAdapter.Companion.getModuleClass(moduleId));
        copy.globals = globals;
        return copy;
    }

    /**
     * Returns the first entry with the key; otherwise it appends one with a default ItemColor, so
     * getColor can grow the colour list.
     */
    protected ModuleColor findOrCreateColor(String key, List<ModuleColor> colors) {
        for (ModuleColor color : colors) {
            if (color.getId().equals(key)) {
                return color;
            }
        }
        ModuleColor newColor = new ModuleColor(key, new ItemColor());
        colors.add(newColor);
        return newColor;
    }

    public void disposeInstance() {
        if (instance != null) {
            // The instance field still points at the disposed model; addToRenderables calls
            // buildModel right after so it gets replaced.
            instance.model.dispose();
        }
    }

    public ModuleColor findColor(String key) {
        for (ModuleColor color : colors) {
            if (color.getId().equals(key)) {
                return color;
            }
        }
        return null;
    }

    public ModuleColor getColor(String key) {
        return findOrCreateColor(key, colors);
    }

    public BoundingBox getBoundingBox() {
        // Rotated about Y but not translated; at rotationY 90 the X and Z extents trade places.
        return getLocalBounds().mul(new Matrix4().rotate(Vector3.Y, rotationY));
    }

    protected List<ModuleColor> getColors() {
        return colors;
    }

    public float getDepth() {
        return d;
    }

    public Vector3 toLocal(Vector3 position) {
        // Only the translation is removed; the Y rotation is not undone.
        Vector3 local = position.cpy();
        Vector3 translation = getPosition();
        local.x -= translation.x;
        local.y -= translation.y;
        local.z -= translation.z;
        return local;
    }

    public List<ModuleColor> getColorList() {
        return getColors();
    }

    public float getHeight() {
        return h;
    }

    protected Plane[] getPlanes() {
        // Depends on the transform field set by an earlier getTransform call (hitTest gets it
        // through getWorldBounds). The base module offers only its top face, a Y-up plane through
        // the transformed top corner.
        Vector3 corner = getTopCorner().mul(transform);
        return new Plane[]{
                new Plane(Vector3.Y, corner),
        };
    }

    protected Vector3 getTopCorner() {
        // The local box has its origin at the bottom centre; w = 600, h = 720, d = 560 spans
        // (-300, 0, -280) to (300, 720, 280).
        return new Vector3(0.5f * w, h, 0.5f * d);
    }

    protected Vector3 getBottomCorner() {
        return new Vector3(-0.5f * w, 0, -0.5f * d);
    }

    /**
     * The back right corner at floor level, where the next module joins.
     */
    protected Vector3 getRightAnchor() {
        return new Vector3(0.5f * w, 0, -0.5f * d);
    }

    public Object3DManager getObject3DManager() {
        return globals.getObject3DManager();
    }

    public Vector3 getPosition() {
        return new Vector3(x, y, z);
    }

    public BoundingBox getLocalBounds() {
        return new BoundingBox().set(getBottomCorner(), getTopCorner());
    }

    /**
     * Subclasses pass this to modelBuilder.part for every mesh part they build.
     */
    int getPrimitiveType() {
        return GL20.GL_TRIANGLES;
    }

    public boolean isRtl() {
        return rtl;
    }

    public void addToRenderables(Array<Renderable> renderables, Pool<Renderable> pool) {
        // Steps run in order: rebuild if needed, recolour every frame, place the instance, then
        // fade it. Dispose runs before buildModel so the old GPU model is freed before it is
        // replaced.
        if (instance == null || update) {
            disposeInstance();
            buildModel();
            update = false;
        }
        if (instance == null) return;
        applyAllColors();
        instance.transform.set(getTransform());

        if (isTransparentAndTall()) {
            // Opacity 40 gives alpha 0.4; material.set replaces any earlier blending attribute of
            // the same type, so calling this every frame does not stack attributes.
            float opacity = getPreferences().getOpacitySelected() / 100f;
            for (Material material : instance.materials) {
                material.set(new BlendingAttribute(true, opacity));
            }
        }
        instance.getRenderables(renderables, pool);
    }

    public Matrix4 getTransform() {
        // Translation first, then rotation, so the module turns about its own bottom-centre
        // origin. The result is the shared field.
        return transform.setToTranslation(x, y, z).rotate(Vector3.Y, rotationY);
    }

    public BoundingBox getWorldBounds() {
        return getLocalBounds().mul(getTransform());
    }

    public Plane getPlane() {
        // Vertical plane through the module position, facing the rotated front direction.
        return new Plane(getFrontDirection(), getPosition());
    }

    private Vector3 getFrontDirection() {
        // +Z rotated by rotationY; at 90 degrees it becomes (1, 0, 0).
        Vector3 front = new Vector3(0,0,1);
        front.rotate(Vector3.Y, rotationY);
        return front;
    }

    /**
     * Mirrors along X in place: each vertex's X position and X normal are negated. The first and
     * third index of each triangle are then swapped, because a mirror reverses winding and front
     * faces would otherwise turn into back faces. pos.offset and vertexSize are in bytes, so
     * dividing by 4 gives float indices. Only the first part's mesh is edited.
     */
    void mirrorNode(Node node) {
        if (node == null) return;
        var iterator = node.parts.iterator();
        // The model's later nodes share this mesh; only the start that the node's parts use is mirrored.
        if (!iterator.hasNext()) return;
        var part = iterator.next();
        var mesh = part.meshPart.mesh;
        var vertices = mesh.getVerticesBuffer();
        var indices = mesh.getIndicesBuffer();
        var pos = mesh.getVertexAttribute(VertexAttributes.Usage.Position);
        var normal = mesh.getVertexAttribute(VertexAttributes.Usage.Normal);
        var posOffset = pos.offset / 4;
        var normalOffset = normal.offset / 4;
        var stride = mesh.getVertexAttributes().vertexSize / 4;
        int vertexCount = getVertexEnd(node, indices);
        for (int i = 0; i < vertexCount; ++i) {
            int offset = i * stride;
            vertices.put(offset + posOffset, vertices.get(offset + posOffset) * -1);
            vertices.put(offset + normalOffset, vertices.get(offset + normalOffset) * -1);
        }
        var indexCount = getIndexEnd(node);
        for (int i = 0; i < indexCount; i += 3) {
            var i1 = indices.get(i);
            indices.put(i, indices.get(i + 2));
            indices.put(i + 2, i1);
        }
    }

    /**
     * End of the node's parts in the shared index buffer; the node built first starts at 0.
     */
    private int getIndexEnd(Node node) {
        // Example: parts at (offset 0, size 36) and (36, 24) give an end of 60.
        int end = 0;
        for (var part : node.parts) {
            end = Math.max(end, part.meshPart.offset + part.meshPart.size);
        }
        return end;
    }

    /**
     * Counts the vertices the node's indices reach: the highest index below the index end, plus
     * one. If the highest index is 23, 24 vertices are mirrored.
     */
    private int getVertexEnd(Node node, java.nio.ShortBuffer indices) {
        int end = 0;
        for (int i = 0, count = getIndexEnd(node); i < count; i++) {
            end = Math.max(end, indices.get(i) + 1);
        }
        return end;
    }
}
