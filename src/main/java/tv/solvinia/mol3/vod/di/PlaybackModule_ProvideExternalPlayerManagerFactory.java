/*
 * Builds an ExternalPlayerManager through PlaybackModule from a PackageManager taken from an
 * injected Provider, which the PackageManager factory can serve.
 */
package tv.solvinia.mol3.vod.di;

import android.content.pm.PackageManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.mol3.vod.externalplayer.ExternalPlayerManager;

public final class PlaybackModule_ProvideExternalPlayerManagerFactory implements Provider<ExternalPlayerManager> {
  private final Provider<PackageManager> packageManagerProvider;

  public PlaybackModule_ProvideExternalPlayerManagerFactory(
      Provider<PackageManager> packageManagerProvider) {
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public ExternalPlayerManager get() {
    // The PackageManager is resolved on every call, and nothing is cached between calls.
    return provideExternalPlayerManager(packageManagerProvider.get());
  }

  public static ExternalPlayerManager provideExternalPlayerManager(
      PackageManager packageManager) {
    // If the module returns null, checkNotNullFromProvides throws here rather than passing null to
    // callers.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.INSTANCE.provideExternalPlayerManager(packageManager));
  }
}
