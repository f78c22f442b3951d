/*
 * Pairs an identifier with an ItemColor and hands out one lazily created color, which a caller can
 * replace through setColorOverride.
 */
package com.ixnoria.data.model;

import com.google.gson.annotations.SerializedName;
import com.ixnoria.model.ItemColor;

public class ModuleColor
{
  @SerializedName("id")
  private String id;

  @SerializedName("color")
  private ItemColor color;

  private ItemColor colorOverride;

  public ModuleColor(String id, ItemColor color)
  {
    this.id = id;
    this.color = color;
  }

  /**
   * The first call caches the stored color, or a fresh default ItemColor when none is set; later
   * calls return that same instance, so changes made to it persist.
   */
  public ItemColor getItemColor() {
    if (colorOverride == null) {
      colorOverride = color == null ? new ItemColor() : color;
    }
    return colorOverride;
  }

  public String getId()
  {
    return id;
  }

  public void setColorOverride(ItemColor colorOverride) {
    this.colorOverride = colorOverride;
  }
}
