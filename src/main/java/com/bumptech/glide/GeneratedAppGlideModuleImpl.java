/*
 * Holds one HttpsImageModule made in the constructor and passes applyOptions, registerComponents
 * and isManifestParsingEnabled straight to it, so that module alone decides Glide's builder
 * options, its registered components and whether manifest modules are parsed. The excluded-class
 * set and the request manager factory are answered here instead.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import tv.solvinia.mol3.glide.HttpsImageModule;

/**
 * The app's Glide module as Glide finds it by name at start: it hands Glide's setup to
 * HttpsImageModule and makes GlideRequests the request managers.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final HttpsImageModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new HttpsImageModule();
    // The discovery message is written only when the Glide tag is loggable at debug level.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: tv.solvinia.mol3.glide.HttpsImageModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // No module class is excluded from Glide's setup.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
