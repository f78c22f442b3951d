/*
 * Builds a cabinet module's geometry and colour set from its door list and optional top, oven and
 * microwave units. buildDoors walks the doors in order. It drops oven or microwave models into
 * their slots, adds handle nodes, and writes door, panel and glass fronts into shared mesh parts.
 * buildShelves and buildRail add rails inside each door's span. These methods add parts to
 * modelBuilder, so a subclass must call them after modelBuilder.begin() and before end(). Colours
 * come from resolveColor, which falls back to project defaults. The static transformMatrix is
 * shared, so each step sets it before adding geometry.
 */
package com.ixnoria.viewer.modules;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.ixnoria.data.model.CabinetTopUnit;
import com.ixnoria.data.model.CabinetUnit;
import com.ixnoria.model.ItemColor;
import com.ixnoria.data.model.ModuleColor;
import com.ixnoria.model.Door;
import com.ixnoria.model.Project;

import java.util.ArrayList;
import java.util.List;

import materials.MaterialFactory;
import com.google.gson.annotations.SerializedName;
import geometry.LabelBuilder;

public class CabinetModule extends Module {

    /**
     * Parts are built with materials carrying these ids, and colours are applied by the same ids,
     * as applyAllColors does for the back material.
     */
    public static final String CABINET_MATERIAL_ID = "cabinet_material";
    public static final String WORKTOP_MATERIAL_ID = "worktop_material";
    public static final String PLINTH_MATERIAL_ID = "plinth_material";
    public static final String DOOR_MATERIAL_ID = "door_material";
    public static final String DOOR_GLASS_MATERIAL_ID = "door_glass_material";
    public static final String CABINET_BACK_MATERIAL_ID = "cabinet_back_material";
    /**
     * Static scratch matrix shared by every instance of this class and its subclasses; each use
     * sets it with setToTranslation before handing it to a builder.
     */
    static final Matrix4 transformMatrix = new Matrix4();
    /**
     * Sizes in model units; WORKTOP_HEIGHT and WORKTOP_OFFSET also enlarge getTopCorner, and
     * PLINTH_HEIGHT is the lift returned by getBottomOffset for floor-standing cabinets.
     */
    final float WORKTOP_HEIGHT = 38;
    final float WORKTOP_OFFSET = 30;
    final float PLINTH_HEIGHT = 110;
    final float LEG_OFFSET = 50;
    final float DOOR_THICKNESS = 20;
    final float BACK_THICKNESS = 1;
    final float CORP_THICKNESS = 20;
    /**
     * Optional units read from JSON under these keys and possibly null; the has* checks test null
     * and isEnabled, but topColor, ovenColor, microwaveColor and the get*Colors methods read the
     * unit directly, so they need it set.
     */
    @SerializedName("top_unit")
    public CabinetTopUnit topUnit;
    @SerializedName("oven_unit")
    public CabinetUnit ovenUnit;
    @SerializedName("microwave_unit")
    public CabinetUnit microwaveUnit;
    /**
     * Each door's type picks how it is built: 0 empty, 1 door, 2 glass door, 3 oven, 4 panel, 5
     * microwave. The list starts empty, and then there are no fronts, no door or handle colours
     * and no shelves.
     */
    @SerializedName("doors")
    public List<Door> doors = new ArrayList<>(0);

    /**
     * Returns the module's own colour for id if it has one. Otherwise it builds a new, unstored
     * ModuleColor from a project default: door colour (the top door colour for top cabinets),
     * plinth, worktop, glass or handle colour, and the project cabinet colour for any other id.
     */
    private ModuleColor resolveColor(String id) {
        ModuleColor color = super.findColor(id);
        if (color == null) {
            final Project project = getPreferences().project;
            ItemColor defaultColor = project.cabinetColor;
            switch (id) {
                case DOOR_MATERIAL_ID: defaultColor = top ? project.getTopDoorColor() : project.doorColor; break;
                case PLINTH_MATERIAL_ID: defaultColor = project.getPlinthColor(); break;
                case WORKTOP_MATERIAL_ID: defaultColor = project.worktopColor; break;
                case DOOR_GLASS_MATERIAL_ID: defaultColor = project.glassColor; break;
                case HANDLE_MATERIAL_ID: defaultColor = project.handleColor; break;
            }
            color = new ModuleColor(id, defaultColor);
        }
        return color;
    }

    /**
     * For each colour of the named 3D object, the first selected colour with the same id becomes
     * its override; entries with no match keep their own colour, and the object's list is
     * returned.
     */
    private List<ModuleColor> applyColors(String model, List<ModuleColor> selectedColors) {
        final List<ModuleColor> effectiveColors = getObject3DManager().getObject3D(model).getColors();
        for (ModuleColor availableColor : effectiveColors) {
            for (ModuleColor selectedColor : selectedColors) {
                if (selectedColor.getId().equals(availableColor.getId())) {
                    availableColor.setColorOverride(selectedColor.getItemColor());
                    break;
                }
            }
        }
        return effectiveColors;
    }

    /**
     * getColors uses this to add the glass colour only when at least one door is of type 2.
     */
    private boolean hasGlassDoors() {
        for (Door door : doors) {
            // glass door
            if (door.getType() == 2)
                return true;
        }
        return false;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * After the base colours, places the enabled top unit at its own width and depth, and the oven
     * and microwave models at w by 55 by h, all onto the one instance; then sets handle screen
     * scales and applies the project back colour.
     */
    @Override
    public void applyAllColors() {
        super.applyAllColors();
        if (topUnit != null && topUnit.isEnabled()) {
            getObject3DManager().getObject3D(topUnit.getModelName()).placeInstance(instance, topUnit.getColors(),
                    topUnit.getWidth(), topUnit.getDepth(), 1);
        }
        if (hasOven()) {
            getObject3DManager().getObject3D(ovenUnit.getModelName()).placeInstance(instance, ovenUnit.getColors(),
                    w, 55, h);
        }
        if (hasMicrowave()) {
            getObject3DManager().getObject3D(microwaveUnit.getModelName()).placeInstance(instance, microwaveUnit.getColors(),
                    w, 55, h);
        }
        //updated color set size
        getPreferences().project.handleColor.setScreenScale(512, 512);
        // The module's own handle colour, when present, gets the same 512 scale as the project
        // handle colour.
        ModuleColor mc = findColor(HANDLE_MATERIAL_ID);
        if (mc != null) {
            mc.getItemColor().setScreenScale(512, 512);
        }
        globals.getMaterialsManager().getColorMaterial(getPreferences().project.backColor).applyTo(instance.getMaterial(CABINET_BACK_MATERIAL_ID));
    }

    /**
     * These three look materialId up in a unit's colour list through findOrCreateColor, and the
     * list is read first, so the unit must not be null.
     */
    public ModuleColor microwaveColor(String materialId) {
        return findOrCreateColor(materialId, microwaveUnit.getColors());
    }

    public ModuleColor ovenColor(String materialId) {
        return findOrCreateColor(materialId, ovenUnit.getColors());
    }

    public ModuleColor topColor(String materialId) {
        return findOrCreateColor(materialId, topUnit.getColors());
    }

    /**
     * Floor-standing cabinets start PLINTH_HEIGHT (110) up to leave room for the plinth, and top
     * cabinets start at 0; door and shelf y values are measured from this offset.
     */
    float getBottomOffset() {
        return top ? 0 : PLINTH_HEIGHT;
    }

    /**
     * Each create*Material call returns a new Material holding only its id, which is how colours
     * later find the part.
     */
    Material createBackMaterial() {
        return new Material(CABINET_BACK_MATERIAL_ID);
    }

    Material createCabinetMaterial() {
        return new Material(CABINET_MATERIAL_ID);
    }

    Material createDoorMaterial() {
        return new Material(DOOR_MATERIAL_ID);
    }

    /**
     * Width of the door grid in buildDoors; FrontModule returns the slanted length instead.
     */
    protected float getEffectiveWidth() {
        return w;
    }

    public boolean hasWorktop() {
        return !top;
    }

    Material createGlassMaterial() {
        return new Material(DOOR_GLASS_MATERIAL_ID);
    }

    boolean hasLegs() {
        return getPreferences().project.legs && !top;
    }

    /**
     * Two legs, LEG_OFFSET in from each side and from the -z edge: with w = 600 and a getDepth()
     * of 500 they sit at x = -250 and 250, z = -200, and buildLegs lifts each by a further 55.
     */
    List<Vector3> getLegPositions() {
        List<Vector3> legs = new ArrayList<>();
        legs.add(new Vector3(-w * 0.5f + LEG_OFFSET, 0, LEG_OFFSET - getDepth() * 0.5f));
        legs.add(new Vector3(w * 0.5f - LEG_OFFSET, 0, LEG_OFFSET - getDepth() * 0.5f));
        return legs;
    }

    /**
     * Colour lists of the appliance and top models with the unit's chosen colours set as overrides
     * through applyColors.
     */
    public List<ModuleColor> getMicrowaveColors() {
        return applyColors(microwaveUnit.getModelName(), microwaveUnit.getColors());
    }

    public List<ModuleColor> getOvenColors() {
        return applyColors(ovenUnit.getModelName(), ovenUnit.getColors());
    }

    /**
     * Fixed order: cabinet, then door and handle if a door, glass door or panel exists, glass if a
     * glass door exists, then worktop and plinth when present. A module with only empty or
     * appliance slots lists just the cabinet colour plus worktop or plinth.
     */
    @Override
    protected List<ModuleColor> getColors() {
        final ArrayList<ModuleColor> localColors = new ArrayList<>();
        localColors.add(resolveColor(CABINET_MATERIAL_ID));
        if (hasFrontDoors()) {
            localColors.add(resolveColor(DOOR_MATERIAL_ID));
            localColors.add(resolveColor(HANDLE_MATERIAL_ID));
        }
        if (hasGlassDoors()) {
            localColors.add(resolveColor(DOOR_GLASS_MATERIAL_ID));
        }
        if (hasWorktop()) {
            localColors.add(resolveColor(WORKTOP_MATERIAL_ID));
        }
        if (hasPlinth()) {
            localColors.add(resolveColor(PLINTH_MATERIAL_ID));
        }
        return localColors;
    }

    Material createPlinthMaterial() {
        return new Material(PLINTH_MATERIAL_ID);
    }

    boolean hasPlinth() {
        return getPreferences().project.plinth && !top;
    }

    public List<ModuleColor> getTopColors() {
        return applyColors(topUnit.getModelName(), topUnit.getColors());
    }

    Material createWorktopMaterial() {
        return new Material(WORKTOP_MATERIAL_ID);
    }

    /**
     * Types 1, 2 and 4 are the fronts that take the door material, so they decide whether door and
     * handle colours are offered.
     */
    public boolean hasFrontDoors() {
        for (Door door : doors) {
            int doorType = door.getType();
            // glass door, door or panel
            if (doorType == 2 || doorType == 1 || doorType == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a worktop, the corner rises by WORKTOP_HEIGHT and moves WORKTOP_OFFSET forward in z,
     * matching the worktop that sits on top and reaches past the front.
     */
    @Override
    protected Vector3 getTopCorner() {
        Vector3 corner = super.getTopCorner();
        if (hasWorktop()) {
            corner = corner.add(0, WORKTOP_HEIGHT, WORKTOP_OFFSET);
        }
        return corner;
    }

    public boolean hasMicrowave() {
        return microwaveUnit != null && microwaveUnit.isEnabled();
    }

    public boolean hasOven() {
        return ovenUnit != null && ovenUnit.isEnabled();
    }

    /**
     * Both split an enabled top unit by its isDeep flag and are false when there is no top unit.
     */
    public boolean hasDeepTopUnit() {
        return topUnit != null && topUnit.isEnabled() && topUnit.isDeep();
    }

    public boolean hasShallowTopUnit() {
        return topUnit != null && topUnit.isEnabled() && !topUnit.isDeep();
    }

    /**
     * Returns a copy of rootNode with appliance and handle nodes as children, while door, panel
     * and glass fronts go into parts of the model being built. Door positions come from each
     * door's grid methods over getEffectiveWidth by h minus the bottom offset.
     */
    Node buildDoors(Node rootNode) {
        final float gridWidth = getEffectiveWidth();
        // Children go onto this copy, not onto the node passed in, so the caller must add the
        // returned node to the model itself.
        rootNode = rootNode.copy();
        // The door part is made on the first door that needs a front, so a module with only
        // appliances or empty slots adds no door part.
        MeshPartBuilder builder = null;
        float offset = getBottomOffset();
        float gridHeight = h - offset;
        // For right-to-left layouts, door x positions are mirrored around 0, and door.rtl is set
        // before the door's position is read.
        float sign = rtl ? -1 : 1;
        // Glass panes are collected here and built after the loop, so all of them share one glass
        // part.
        final ArrayList<Rectangle> glasses = new ArrayList<>(0);
        final Project project = getPreferences().project;
        final LabelBuilder labelBuilder = new LabelBuilder();
        for (Door door : doors) {
            final int type = door.getType();
            // empty slot
            if (type == 0) continue;
            door.rtl = rtl;
            final float x = door.getX(gridWidth) * sign;
            float y = door.getY(gridHeight);
            final float width = door.getWidth(gridWidth);
            float height = door.getHeight(gridHeight);
            // An oven (3) or microwave (5) slot gets a copy of the appliance model's root node,
            // scaled so its bounds fill the slot: a model 600 wide in a 450 wide slot gets x scale
            // 0.75. It is 55 deep and centred at z = 28.5. If the unit is null, the slot stays
            // empty.
            if (type == 3 || type == 5) { // oven and microwave
                final CabinetUnit applianceUnit = type == 3 ? ovenUnit : microwaveUnit;
                // place appliance model:
                if (applianceUnit != null) {
                    final IObject3D appliance = getObject3DManager().getObject3D(applianceUnit.getModelName());
                    final Node applianceNode = appliance.getRootNode().copy();
                    BoundingBox bounds = appliance.getBounds();
                    applianceNode.translation.set(x, y, 55 / 2f + 1f);
                    applianceNode.scale.set(width / bounds.getWidth(), height / bounds.getHeight(), 55 / bounds.getDepth());
                    rootNode.addChild(applianceNode);
                }
            } else {
                // A handle is added only when the door asks for one and the project's handle model
                // exists; each copy gets a fresh handle material so handle colours apply by id.
                final String handleId = project.handle;
                if (door.hasHandle() && getObject3DManager().modelExists(handleId)) {
                    final IObject3D handle = getObject3DManager().getObject3D(handleId);
                    BoundingBox handleBounds = handle.getBounds();
                    Node handleNode = handle.getRootNode().copy();
                    handleNode.parts.get(0).material = new Material(HANDLE_MATERIAL_ID);
                    // An integrated handle takes its height from the door. The front shrinks by
                    // the handle's bounds height, and the handle is scaled to the door width. It
                    // sits on top of the front, or is turned 180° and placed below it, with the
                    // front moved up. For a door at y 0 and 700 high with a 40 high bottom handle,
                    // the front starts at y 40 and is 660 high, and the handle is at y 20.
                    if (handleId.startsWith("handle_integrated")) {
                        boolean topAligned = door.isHandleOnTop();
                        float shift = handleBounds.getHeight();
                        // the integrated handle takes its height from the door
                        height -= shift;
                        if (!topAligned) {
                            handleNode.rotation.set(Vector3.Z, 180);
                            y += shift;
                        }
                        handleNode.scale.set(width / handleBounds.getWidth(), 1, DOOR_THICKNESS / handleBounds.getDepth());
                        handleNode.translation.set(x, topAligned ? (y + height + shift * 0.5f) : y - shift * 0.5f, -9f - handleBounds.getMin(new Vector3()).z);

                    } else {
                        // Other handles take their offset from the door's handle position for this
                        // handle size, plus its angle about Z. They are pushed out so the model's
                        // minimum z lands at DOOR_THICKNESS + 1, just in front of the door.
                        Vector2 handlePosition = door.getHandlePosition(gridWidth, gridHeight, handleBounds.getWidth(), handleBounds.getHeight());
                        handleNode.translation.set(handlePosition.x + x, handlePosition.y + y, DOOR_THICKNESS + 1f - handleBounds.getMin(new Vector3()).z);
                        handleNode.rotation.set(Vector3.Z, door.getHandleAngle());
                    }
                    rootNode.addChild(handleNode);
                }
                if (builder == null) {
                    builder = modelBuilder.part("door", getPrimitiveType(), attr, createDoorMaterial());
                }
                builder.setUVRange(0, offset, w, gridHeight);
                builder.setVertexTransform(transformMatrix.setToTranslation(x, y, 1));
                // Type 1 and panel fronts differ only by material id; a glass front also records
                // its rectangle. Other types reaching this branch can get a handle but no front.
                if (door.getType() == 1) { // door
                    labelBuilder.addLabel(project.getDoorMaterialId(), width, height, DOOR_THICKNESS, builder);
                } else if (door.getType() == 4) { // panel
                    labelBuilder.addLabel(project.getPanelMaterialId(), width, height, DOOR_THICKNESS, builder);
                } else if (door.getType() == 2) { // glass door
                    labelBuilder.addLabel(project.getGlassMaterialId(), width, height, DOOR_THICKNESS, builder);
                    glasses.add(new Rectangle(x, y, width, height));
                }
            }
        }
        // Each pane is a box 1 thick at its door's x and y, in the glass material.
        if (glasses.size() > 0) {
            builder = modelBuilder.part("glass", getPrimitiveType(), attr, createGlassMaterial());
            for (Rectangle rect : glasses) {
                builder.setVertexTransform(transformMatrix.setToTranslation(rect.x, rect.y, 1));
                builder.setUVRange(0, 0, rect.width, rect.width);
                geometry.addBox(rect.width, rect.height, 1, builder);
            }
        }
        return rootNode;
    }

    /**
     * Appends the first mesh part of the "leg" object once per getLegPositions entry, each raised
     * by 55, into a separate model. That model's single node goes under parent, and nothing is
     * added when legs are off.
     */
    void buildLegs(Node parent) {
        if (!hasLegs()) return;
        final IObject3D model = getObject3DManager().getObject3D("leg");
        final ModelBuilder builder = new ModelBuilder();
        builder.begin();
        builder.node();
        MeshPartBuilder partBuilder = builder.part("legs", getPrimitiveType(), attr, MaterialFactory.create());
        for (Vector3 position : getLegPositions()) {
            transformMatrix.setToTranslation(position).translate(0, 55, 0);
            partBuilder.setVertexTransform(transformMatrix);
            partBuilder.addMesh(model.getParts()[0].vertices, model.getParts()[0].indices);
        }
        final Model cabinetLegsModel = builder.end();
        parent.addChild(cabinetLegsModel.nodes.get(0));
    }

    /**
     * One rail: a box w - 40 wide, CORP_THICKNESS high and d - 1 deep at height y, set 0.5 forward
     * in z.
     */
    protected void buildRail(float y, MeshPartBuilder builder) {
        builder.setVertexTransform(transformMatrix.setToTranslation(0, y, 0.5f));
        geometry.addBox(w - 40, CORP_THICKNESS, d - 1, builder);
    }

    /**
     * For each door, splits its height into getShelfCount() + 1 equal gaps and puts a rail at each
     * inner boundary, shifted by the bottom offset. With a door at y 0 and 700 high, offset 110
     * and 3 shelves, the gap is 175 and rails go at 285, 460 and 635.
     */
    void buildShelves(MeshPartBuilder builder) {
        float offset = getBottomOffset();
        builder.setUVRange(0, 0, w, w);
        for (Door door : doors) {
            int shelfCount = door.getShelfCount();
            float y = door.getY(h - offset);
            float height = door.getHeight(h - offset);
            float space = height / (shelfCount + 1);
            // Stopping half a gap below the top keeps float drift from adding a rail at the door's
            // top edge; with a count of 0 the first candidate is already past the limit, so no
            // rail is built.
            for (float yy = y + space; yy < y + height - space * 0.5f; yy += space) {
                builder.setVertexTransform(transformMatrix.setToTranslation(0, yy + offset, 0));
                buildRail(yy + offset, builder);
            }
            // 0: no rail, 1: rail at the top of the door
            if (door.getShelfType() != 0) {
                // The extra rail sits 10 below the door's bottom, or 10 below its top for shelf
                // type 1; for the 700 door above, that is y 100 or 810.
                float ys = y + offset - 10;
                if (door.getShelfType() == 1) {
                    ys += height;
                }
                buildRail(ys, builder);
            }
        }
    }

    public void markForUpdate2() {
        update = true;
    }
}
