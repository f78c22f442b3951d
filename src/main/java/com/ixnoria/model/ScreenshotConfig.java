/*
 * Carries the settings for one screenshot: the target file, a maximum size, an Android context,
 * and the frame dimensions.
 */
package com.ixnoria.model;

import android.content.Context;

import com.badlogic.gdx.Gdx;

import java.io.File;

public final class ScreenshotConfig {
  private final File file;
  private int width;
  private int height;
  private final int maxSize;
  private final Context context;

  public ScreenshotConfig(File file, int maxSize, Context context) {
    this.file = file;
    this.maxSize = maxSize;
    this.context = context;
    // Width and height are read once, from the libGDX graphics size at construction, so
    // Gdx.graphics must already exist and later resizes are not reflected.
    width = Gdx.graphics.getWidth();
    height = Gdx.graphics.getHeight();
  }

  public final Context getContext() {
    return context;
  }

  public final File getFile() {
    return file;
  }

  public final int getHeight() {
    return height;
  }

  public final int getMaxSize() {
    return maxSize;
  }

  public final int getWidth() {
    return width;
  }
}
