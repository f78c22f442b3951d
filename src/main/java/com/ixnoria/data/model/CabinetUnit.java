package com.ixnoria.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An appliance placed in a cabinet (oven, microwave): the name of its model and the colours of
 * that model's materials.
 */
public class CabinetUnit {

    @SerializedName("model")
    public String modelName;
    /**
     * These defaults hold when a key is absent, because Gson builds the object through its no-arg
     * constructor: no colours, and enabled.
     */
    @SerializedName("colors")
    public List<ModuleColor> colors = new ArrayList<>();
    @SerializedName("enabled")
    public boolean enabled = true;

    public String getModelName() {
        return modelName;
    }

    public List<ModuleColor> getColors() {
        return colors;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
