/*
 * Lets dependency injection set the assets field of an ItemColor from outside the class.
 */
package com.ixnoria.model;

import com.badlogic.gdx.assets.AssetManager;

import javax.inject.Provider;

public final class ItemColor_MembersInjector {
  private Provider<AssetManager> assetsProvider;

  public static void injectAssets(ItemColor instance, AssetManager assets) {
    instance.assets = assets;
  }
}
