package tv.solvinia.mol3.vod.ui.onlinesubtitle.result;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchResultViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Throws NullPointerException if the key module returns null, so the key handed to Hilt is never
   * null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SearchResultViewModel_HiltModules.KeyModule.provide());
  }
}
