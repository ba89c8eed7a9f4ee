package tv.solvinia.mol3.vod.ui.onlinesubtitle;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnlineSubtitleHostViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Throws NullPointerException if the key module returns null, so the key handed to Hilt is never
   * null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(OnlineSubtitleHostViewModel_HiltModules.KeyModule.provide());
  }
}
