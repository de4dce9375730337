/*
 * Guice provider that returns the AssetManager of the Context injected into it; the context field
 * must be injected before get is called.
 */
package me.ele.omniknight.guardian.inject.provider;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Provide the asset manager from current context.
 * 
 */
public class AssetManagerProvider implements Provider<AssetManager> {

  @Inject
  protected Context context;

  @Override
  public AssetManager get() {
    return context.getAssets();
  }

}
