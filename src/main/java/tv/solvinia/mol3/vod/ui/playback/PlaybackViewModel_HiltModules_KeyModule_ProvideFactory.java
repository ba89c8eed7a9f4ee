/*
 * Exposes the PlaybackViewModel key string as a javax Provider, where get delegates to the static
 * provide, which passes the key through Dagger's non-null check before returning it.
 */
package tv.solvinia.mol3.vod.ui.playback;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PlaybackViewModel_HiltModules$KeyModule.provide());
  }
}
