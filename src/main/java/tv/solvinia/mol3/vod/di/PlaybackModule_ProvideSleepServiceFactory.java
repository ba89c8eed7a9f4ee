/*
 * Supplies a TurnOffMgr that PlaybackModule builds from the Application, exposed under the
 * provideSleepService name.
 */
package tv.solvinia.mol3.vod.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.mol3.alarm.TurnOffMgr;

public final class PlaybackModule_ProvideSleepServiceFactory implements Provider<TurnOffMgr> {
  private final Provider<Application> applicationProvider;

  public PlaybackModule_ProvideSleepServiceFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public TurnOffMgr get() {
    // The Application comes from the Provider on each call, and a null from the module throws in
    // checkNotNullFromProvides instead of reaching callers.
    return provideSleepService(applicationProvider.get());
  }

  public static TurnOffMgr provideSleepService(Application application) {
    return Preconditions.checkNotNullFromProvides(PlaybackModule.INSTANCE.provideSleepService(application));
  }
}
