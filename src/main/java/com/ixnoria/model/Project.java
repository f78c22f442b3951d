package com.ixnoria.model;

import geometry.LabelBuilder;

/**
 * The kitchen's defaults: colours by part, whether cabinets stand on legs and have a plinth, the
 * handle model and the front materials of doors, panels and glass doors.
 */
public class Project {

    public ItemColor cabinetColor = new ItemColor(0xf0ebe0, 1);
    public ItemColor doorColor = new ItemColor(0xfafafa, 1);
    /** Wall cabinets' doors; null gives them doorColor. */
    public ItemColor topDoorColor;
    /** null gives the plinth cabinetColor. */
    public ItemColor plinthColor;
    public ItemColor worktopColor = new ItemColor(0x8b6b4a, 1);
    public ItemColor glassColor = new ItemColor(0xbcd8e8, 0.4f);
    public ItemColor handleColor = new ItemColor(0x9a9a9a, 1);
    public ItemColor backColor = new ItemColor(0xd8d2c4, 1);
    public ItemColor wallColor = new ItemColor(0xe8e4dc, 1);
    public ItemColor floorColor = new ItemColor(0x6e5a48, 1);
    public boolean legs = true;
    public boolean plinth = true;
    /** Name of the handle model; one starting with handle_integrated is a strip along the door. */
    public String handle = "handle";
    public String doorMaterialId = "solid";
    public String panelMaterialId = "solid";
    /**
     * Glass doors default to the frame material, so LabelBuilder gives them a frame round the
     * glass instead of a solid leaf.
     */
    public String glassMaterialId = LabelBuilder.FRAME;

    /**
     * This is resolved on each call, so while topDoorColor stays null, a later change of doorColor
     * also reaches wall doors.
     */
    public ItemColor getTopDoorColor() {
        return topDoorColor == null ? doorColor : topDoorColor;
    }

    /**
     * This is resolved on each call, so it follows cabinetColor for as long as plinthColor is
     * null.
     */
    public ItemColor getPlinthColor() {
        return plinthColor == null ? cabinetColor : plinthColor;
    }

    public String getDoorMaterialId() {
        return doorMaterialId;
    }

    public String getPanelMaterialId() {
        return panelMaterialId;
    }

    public String getGlassMaterialId() {
        return glassMaterialId;
    }
}
