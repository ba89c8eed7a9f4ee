/*
 * Exposes the SeriesViewModel class-name string as a javax.inject Provider; get delegates to
 * provide, which applies Dagger's non-null check.
 */
package tv.solvinia.mol3.vod.ui.series;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SeriesViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SeriesViewModel_HiltModules$KeyModule.provide());
  }
}
