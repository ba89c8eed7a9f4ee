/*
 * Obtains a PackageManager from the Application through PlaybackModule and exposes it as a
 * Provider, so it can feed the ExternalPlayerManager factory.
 */
package tv.solvinia.mol3.vod.di;

import android.app.Application;
import android.content.pm.PackageManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvidePackageManagerFactory implements Provider<PackageManager> {
  private final Provider<Application> applicationProvider;

  public PlaybackModule_ProvidePackageManagerFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PackageManager get() {
    // Looks up the Application on each get call, and the module's result must be non-null or
    // checkNotNullFromProvides throws.
    return providePackageManager(applicationProvider.get());
  }

  public static PackageManager providePackageManager(Application application) {
    return Preconditions.checkNotNullFromProvides(PlaybackModule.INSTANCE.providePackageManager(application));
  }
}
