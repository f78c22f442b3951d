package com.ixnoria.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A placed module as it is stored: its type, position, size, rotation about Y in degrees, the
 * right-to-left and top (wall) flags, transparency, a fourth size and its own colours.
 */
public class ModuleModel {

    /**
     * ModuleTypeAdapter also reads this key to pick the Module class, so renaming it changes how
     * every stored module is read.
     */
    public static final String MODULE_ID = "module_id";

    @SerializedName(MODULE_ID)
    public int moduleId;
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
    @SerializedName("z")
    public float z;
    @SerializedName("w")
    public float w;
    @SerializedName("h")
    public float h;
    @SerializedName("d")
    public float d;
    @SerializedName("rotation_y")
    public float rotationY;
    @SerializedName("rtl")
    public boolean rtl;
    @SerializedName("top")
    public boolean top;
    @SerializedName("enable_transparency")
    public boolean enableTransparency;
    @SerializedName("s4")
    public float s4;
    /**
     * Initialised, so a module stored without colors gets an empty list instead of null.
     */
    @SerializedName("colors")
    public List<ModuleColor> colors = new ArrayList<>();
}
