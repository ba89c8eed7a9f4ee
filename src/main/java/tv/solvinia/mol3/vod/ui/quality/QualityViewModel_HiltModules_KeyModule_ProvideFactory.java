/*
 * Exposes the QualityViewModel key string as a javax Provider, where get delegates to the static
 * provide, which passes the key through Dagger's non-null check before returning it.
 */
package tv.solvinia.mol3.vod.ui.quality;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class QualityViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(QualityViewModel_HiltModules$KeyModule.provide());
  }
}
