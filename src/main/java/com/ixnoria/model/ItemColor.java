/*
 * Holds the appearance of a 3D surface: a 24-bit RGB color, an opacity, and an optional image
 * drawn as a repeating texture with its own offset and scale. It is read and written as JSON
 * through the SerializedName keys. applyToMaterial pushes the state onto a libGDX Material.
 * Textures load lazily through an injected AssetManager: a call made before the image is loaded
 * queues the load, and a later call, once the image is ready, attaches it.
 */
package com.ixnoria.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.ixnoria.App;
import json.JsonStore;

import javax.inject.Inject;

public class ItemColor
{
  /**
   * One shared attribute that applyToMaterial sets on every material.
   */
  private final static FloatAttribute shininess = FloatAttribute.createShininess(128);
  public final static int SIMPLE_COLOR = 1;
  public final static int ASSET_COLOR = 2;
  public final static int ABSOLUTE_PATH_COLOR = 3;
  public final static int URL_COLOR = 4;
  public final static int ANDROID_URL_COLOR = 4;

  @SerializedName("type")
  public int type = SIMPLE_COLOR;

  @SerializedName("opacity")
  public float opacity = 1;

  @SerializedName("sx")
  public float scaleX = 0;

  @SerializedName("sy")
  public float scaleY = 0;

  @SerializedName("ox")
  public float offsetX = 0;

  @SerializedName("oy")
  public float offsetY = 0;

  @SerializedName("img")
  private String img = "";

  /**
   * Holds RGB only; alpha lives in opacity, as setColorArgb splits it.
   */
  @SerializedName("color")
  private int color = 0xffffff;

  /**
   * These divide into the scaled size to give the UV scale; setScreenScale sets them.
   */
  private float screenScaleX = 1;
  private float screenScaleY = 1;

  /**
   * Keeps loadTexture from queueing the same image twice; setImage resets it when the image name
   * changes.
   */
  private boolean loading = false;

  /**
   * The texture attribute this object last created, used to tell whether the material's diffuse
   * texture is still the current one.
   */
  private TextureAttribute textureAttribute;

  @Inject
  AssetManager assets;

  public ItemColor()
  {
    this.type = SIMPLE_COLOR;
  }

  public ItemColor(int color, float opacity)
  {
    this.type = SIMPLE_COLOR;
    this.color = color;
    this.opacity = opacity;
  }

  public ItemColor(String filename)
  {
    this(ASSET_COLOR, filename);
  }

  public ItemColor(int type, String value)
  {
    this.type = type;
    this.img = value;
  }

  private AssetManager getAssets()
  {
    // Injected lazily on first access
    if (assets == null)
    {
      // Relies on App.getComponent() being ready on first access; injection fills assets once and
      // later calls reuse it.
      App.getComponent().inject(this);
    }
    return assets;
  }

  private float getTextureScaleY()
  {
    return hasImage() && isTextureReady() ? getTexture().getHeight() : 1;
  }

  private float getScaledWidth()
  {
    // Zero means a fixed 512; otherwise scaleX times the texture width, or times 1 while no
    // texture is ready. For example, scaleX 0.5 on a 1024-wide texture gives 512.
    return scaleX == 0 ? 512 : scaleX * getTextureScaleX();
  }

  private float getScaledHeight()
  {
    return scaleY == 0 ? 512 : scaleY * getTextureScaleY();
  }

  private Texture getTexture()
  {
    return getAssets().get(getImage());
  }

  private float getTextureScaleX()
  {
    return hasImage() && isTextureReady() ? getTexture().getWidth() : 1;
  }

  private boolean isTextureReady()
  {
    return hasImage() && getAssets().isLoaded(getImage());
  }

  private void loadTexture()
  {
    if (!loading && hasImage())
    {
      // The loading flag is set only after the image is queued, and is cleared once the manager
      // reports the image loaded.
      if (!getAssets().isLoaded(getImage()))
      {
        loading = true;
        TextureLoader.TextureParameter tp = new TextureLoader.TextureParameter();
        tp.genMipMaps = true;
        tp.wrapU = tp.wrapV = Texture.TextureWrap.Repeat;
        tp.minFilter = tp.magFilter = Texture.TextureFilter.MipMapLinearLinear;
        getAssets().load(getImage(), Texture.class, tp);
        Gdx.graphics.requestRendering();
      }
      else
        loading = false;
    }
  }

  private void setImage(String s)
  {
    // The name must be non-null. An unchanged name keeps the cached attribute and load state; a
    // new name drops both, so the next applyToMaterial reloads.
    if (s.equals(img))
      return;
    textureAttribute = null;
    loading = false;
    img = s;
  }

  /**
   * Copy from an ItemColor
   */
  public void copyFrom(ItemColor ic)
  {
    // setImage runs first so that a different image invalidates the cached texture attribute
    // before the appearance fields are copied.
    setImage(ic.img);
    type = ic.type;
    copyAppearance(ic);
  }

  /**
   * Copies the color, opacity, and image offset and scale (NOT the image name)
   */
  public void copyAppearance(ItemColor other)
  {
    this.color = other.color;
    this.opacity = other.opacity;
    this.scaleX = other.scaleX;
    this.scaleY = other.scaleY;
    this.offsetX = other.offsetX;
    this.offsetY = other.offsetY;
  }

  public ItemColor copy()
  {
    JsonStore store = JsonStore.getInstance();
    // Makes a deep copy by round-tripping through JsonStore, so the copy holds whatever that
    // serialization writes out.
    return store.fromJson(store.toJson(this), ItemColor.class);
  }

  public int getColor()
  {
    return color;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    if (o == this)
      return true;
    if(!(o instanceof ItemColor))
      return false;
    ItemColor other = (ItemColor) o;
    // Compares appearance and image name only; type, screen scale and cached texture state are
    // ignored.
    return scaleX == other.scaleX
        && scaleY == other.scaleY
        && offsetX == other.offsetX
        && offsetY == other.offsetY
        && opacity == other.opacity
        && this.color == other.color
        && img.equals(other.getImage());
  }

  /**
   * Maps the image offset and scale onto the texture's UV transform
   */
  private void applyUvTransform(TextureAttribute ta)
  {
    ta.offsetU = offsetX;
    ta.offsetV = offsetY;
    // Texture repeats per unit of screen scale: with screenScaleX 1 and a 1024-wide texture at
    // scaleX 0.5, scaleU is 1/512.
    ta.scaleU = screenScaleX / getScaledWidth();
    ta.scaleV = screenScaleY / getScaledHeight();
  }

  public String getImage()
  {
    return img;
  }

  public float getEffectiveScaleX()
  {
    return scaleX == 0 ? 2 : scaleX;
  }

  public void setScreenScale(float x, float y)
  {
    screenScaleX = x;
    screenScaleY = y;
  }

  public boolean hasImage() { return img != null && !img.equals(""); }

  public void setColorArgb(int c)
  {
    // Example: 0x80FF0000 gives opacity 128/255, about 0.502, and color 0xFF0000.
    this.opacity = Color.alpha(c) / 255.0f;
    this.color = c & 0xffffff;
  }

  public void applyToMaterial(Material mat)
  {
    if (mat == null)
      return;

    TextureAttribute ta = (TextureAttribute) mat.get(TextureAttribute.Diffuse);

    if (hasImage())
    {
      if (isTextureReady())
      {
        // A new diffuse attribute is built when the material has none, nothing is cached, or the
        // material's attribute differs from the cached one; the UV transform is refreshed on every
        // ready call.
        if (ta == null || textureAttribute == null || ta.compareTo(textureAttribute) != 0)
        {
          ta = TextureAttribute.createDiffuse(getTexture());
          textureAttribute = ta;
          mat.set(ta);
        }
        applyUvTransform(ta);
      }
      else
        loadTexture();
    }
    else if (ta != null)
      mat.remove(TextureAttribute.Diffuse);

    // Color
    ColorAttribute col = (ColorAttribute) mat.get(ColorAttribute.Diffuse);
    // Starts as opaque black if missing; rgb888ToColor then writes only the red, green and blue
    // channels.
    if (col == null)
    {
      col = new ColorAttribute(ColorAttribute.Diffuse, new com.badlogic.gdx.graphics.Color(0, 0, 0, 1));
      mat.set(col);
    }
    com.badlogic.gdx.graphics.Color.rgb888ToColor(col.color, color);

    // Opacity
    BlendingAttribute ba = (BlendingAttribute) mat.get(BlendingAttribute.Type);
    // A blending attribute exists only while opacity is below or above 1; going back to exactly 1
    // removes it, and any other value updates it in place.
    if (ba == null)
    {
      if (opacity != 1)
        mat.set(new BlendingAttribute(true, opacity));
    }
    else
    {
      if (opacity == 1)
        mat.remove(BlendingAttribute.Type);
      else
        ba.opacity = opacity;
    }

    mat.set(shininess);
  }
}
