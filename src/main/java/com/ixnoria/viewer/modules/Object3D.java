/*
 * Object3D loads a JSON model whose "items" each give indices, vertices and optional uvs, scaling
 * mode ("suv"), rtl flag, material name and default colour. Each item becomes interleaved vertex
 * data of position, face normal and UV (8 floats per vertex), and all items together extend one
 * bounding box. createModel builds a single node with one part per item and caches it until
 * refresh disposes it. placeInstance then colours an instance's materials, scaling textures by how
 * the module's size compares with that box.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.ixnoria.model.ItemColor;
import com.ixnoria.data.model.ModuleColor;

import java.util.ArrayList;
import java.util.List;

import json.JsonStore;

import managers.MaterialsManager;

public class Object3D implements IObject3D {

    /**
     * Position, normal and texture coordinates: the 8-float layout that parsePart writes.
     */
    final VertexAttributes attr;
    private final String modelName;
    private Model model;
    private Module3DPart[] parts;
    private BoundingBox box;
    private final MaterialsManager materialsManager;

    /**
     * A missing file leaves parts and box null; getParts and getBounds then return empty values.
     */
    public Object3D(FileHandle modelFile, String name, MaterialsManager materialsManager) {
        attr = MeshBuilder.createAttributes(
                VertexAttributes.Usage.Position
                        | VertexAttributes.Usage.Normal
                        | VertexAttributes.Usage.TextureCoordinates
        );
        modelName = name;
        this.materialsManager = materialsManager;
        JsonReader reader = new JsonReader();

        if (modelFile.exists()) {
            JsonValue json = reader.parse(modelFile);
            parseItems(json);
        }
    }

    private String getMaterialKey(Module3DPart part) {
        // A named model prefixes material ids, so "top" in model "m1" becomes "m1_top";
        // createModel and placeInstance both use this key, so they match.
        if (modelName.equals("")) {
            return part.materialId;
        } else {
            return this.modelName + "_" + part.materialId;
        }
    }

    private void parseItems(JsonValue json) {
        box = new BoundingBox();
        box.inf();
        JsonValue items = json.get("items");
        parts = new Module3DPart[items.size];
        for (int index = 0; index < items.size; index++) {
            JsonValue item = items.get(index);
            parsePart(item, index);
        }
    }

    private void parsePart(JsonValue json, int index) {
        short[] ii = json.get("indices").asShortArray();

        float[] vertices = json.get("vertices").asFloatArray();
        float[] uv = json.has("uvs") ? json.get("uvs").asFloatArray() : new float[]{};
        boolean hasUV = uv.length > 0;
        // 3 position + 3 normal + 2 UV floats per vertex.
        final int FLOAT_COUNT = 8;
        // Sized by index count, so every entry beyond the highest vertex used stays zero.
        float[] data = new float[ii.length * FLOAT_COUNT];

        for (int i = 0; i < ii.length; i += 3) {
            int index1 = ii[i + 0];
            int index2 = ii[i + 1];
            int index3 = ii[i + 2];

            int i1 = index1 * 3;
            int i2 = index2 * 3;
            int i3 = index3 * 3;

            float x1 = vertices[i1 + 0];
            float y1 = vertices[i1 + 1];
            float z1 = vertices[i1 + 2];

            float x2 = vertices[i2 + 0];
            float y2 = vertices[i2 + 1];
            float z2 = vertices[i2 + 2];

            float x3 = vertices[i3 + 0];
            float y3 = vertices[i3 + 1];
            float z3 = vertices[i3 + 2];

            // Cross product of the two triangle edges, left unnormalised; its length is twice the
            // triangle's area.
            float nx = (y2 - y1) * (z3 - z1) - (z2 - z1) * (y3 - y1);
            float ny = (z2 - z1) * (x3 - x1) - (x2 - x1) * (z3 - z1);
            float nz = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);

            int dataIndex1 = index1 * FLOAT_COUNT;
            int dataIndex2 = index2 * FLOAT_COUNT;
            int dataIndex3 = index3 * FLOAT_COUNT;

            data[dataIndex1 + 0] = x1;
            data[dataIndex1 + 1] = y1;
            data[dataIndex1 + 2] = z1;
            data[dataIndex2 + 0] = x2;
            data[dataIndex2 + 1] = y2;
            data[dataIndex2 + 2] = z2;
            data[dataIndex3 + 0] = x3;
            data[dataIndex3 + 1] = y3;
            data[dataIndex3 + 2] = z3;
            // Each triangle writes its own normal onto its three vertices, so a vertex shared by
            // several triangles keeps the normal of the last one processed.
            data[dataIndex1 + 3] = nx;
            data[dataIndex1 + 4] = ny;
            data[dataIndex1 + 5] = nz;
            data[dataIndex2 + 3] = nx;
            data[dataIndex2 + 4] = ny;
            data[dataIndex2 + 5] = nz;
            data[dataIndex3 + 3] = nx;
            data[dataIndex3 + 4] = ny;
            data[dataIndex3 + 5] = nz;

            // Without "uvs" the UV slots stay 0.
            if (hasUV) {
                int uvIndex1 = index1 * 2;
                int uvIndex2 = index2 * 2;
                int uvIndex3 = index3 * 2;

                data[dataIndex1 + 6] = uv[uvIndex1 + 0];
                data[dataIndex1 + 7] = uv[uvIndex1 + 1];
                data[dataIndex2 + 6] = uv[uvIndex2 + 0];
                data[dataIndex2 + 7] = uv[uvIndex2 + 1];
                data[dataIndex3 + 6] = uv[uvIndex3 + 0];
                data[dataIndex3 + 7] = uv[uvIndex3 + 1];
            }
        }

        Module3DPart part = new Module3DPart();
        parts[index] = part;
        // The mesh is only used to extend the shared bounding box and is disposed at once;
        // createModel builds from the kept arrays instead.
        Mesh mesh = new Mesh(true, data.length, ii.length, attr);
        mesh.setVertices(data).setIndices(ii);
        part.vertices = data;
        part.indices = ii;
        // Defaults to "dw" when the item gives no scaling mode.
        part.scaleUV = json.has("suv") ? json.getString("suv") : "dw";
        part.rtl = json.has("rtl") && json.getBoolean("rtl");
        // Only items that name a material are editable and listed by getColors; the others get the
        // id "material_id_" plus the item index.
        part.editable = json.has("material");
        part.materialId = part.editable
                ? json.get("material").asString()
                : "material_id_" + index;
        if (json.has("color")) {
            String colorString = json.get("color").toJson(JsonWriter.OutputType.json);
            part.color = JsonStore.getInstance().fromJson(colorString, ItemColor.class);
        }

        mesh.extendBoundingBox(box, 0, ii.length);
        mesh.dispose();
    }

    @Override
    public void placeInstance(
            ModelInstance instance,
            List<? extends ModuleColor> colors,
            float w,
            float d,
            float h
    ) {
        // For each part, a colour whose id matches the part's materialId is used; if none matches,
        // the part's default colour is used.
        for (var part : getParts()) {
            ModuleColor color = null;
            // The loop does not stop at a match, so the last matching entry wins.
            for (var c : colors) {
                if (c.getId().equals(part.materialId)) {
                    color = c;
                }
            }
            if (color == null) {
                color = new ModuleColor(part.materialId, part.color);
            }
            var itemColor = color.getItemColor();
            float scaleUVX;
            float scaleUVY;
            // The module's size is divided by the model's own size on the chosen axes; for "wd", w
            // = 900 over a box width of 600 gives 1.5 on X. Unknown modes keep scale 1.
            switch (part.scaleUV) {
                // dw
                case "dw":
                    scaleUVX = d / box.getDepth();
                    scaleUVY = w / box.getWidth();
                    break;
                // wd
                case "wd":
                    scaleUVX = w / box.getWidth();
                    scaleUVY = d / box.getDepth();
                    break;
                // wh
                case "wh":
                    scaleUVX = w / box.getWidth();
                    scaleUVY = h / box.getHeight();
                    break;
                default:
                    scaleUVX = 1;
                    scaleUVY = 1;
                    break;
            }


            final float textureSize = 512;
            // 1.5 × 512 gives 768; Y is negated. The scale is written into the ItemColor that the
            // chosen ModuleColor holds.
            itemColor.setScreenScale(scaleUVX * textureSize, -scaleUVY * textureSize);
            materialsManager.getColorMaterial(itemColor).applyTo(instance.getMaterial(getMaterialKey(part)));
        }
    }

    @Override
    public Model createModel() {
        // Built once and cached until refresh disposes it.
        if (model == null) {
            ModelBuilder modelBuilder = new ModelBuilder();
            modelBuilder.begin();
            // The node id is the model name, and each part's id is its materialId; its material id
            // is the prefixed key that placeInstance looks up.
            modelBuilder.node().id = modelName;
            for (Module3DPart part : getParts()) {
                Material material = new Material(getMaterialKey(part));
                modelBuilder.part(part.materialId, GL20.GL_TRIANGLES, attr, material)
                        .addMesh(part.vertices, part.indices);
            }
            model = modelBuilder.end();
        }
        return model;
    }

    @Override
    public Node getRootNode() {
        // createModel adds exactly one node, so this is the node holding every part.
        return createModel().nodes.get(0);
    }

    @Override
    public void refresh() {
        if (model != null) {
            model.dispose();
            model = null;
        }
    }

    @Override
    public BoundingBox getBounds() {
        return box == null ? new BoundingBox() : box;
    }

    @Override
    public List<ModuleColor> getColors() {
        List<ModuleColor> list = new ArrayList<>();
        for (var part : getParts()) {
            if (part.editable) {
                list.add(new ModuleColor(part.materialId, part.color));
            }
        }
        return list;
    }

    @Override
    public boolean isLoaded() {
        for (var part : getParts()) {
            if (part.rtl) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Module3DPart[] getParts() {
        return parts == null ? new Module3DPart[0] : parts;
    }

    public static class Module3DPart {
        public boolean editable = false;
        public boolean rtl = false;
        public String materialId;
        short[] indices;
        float[] vertices;
        String scaleUV;
        ItemColor color;
    }
}
