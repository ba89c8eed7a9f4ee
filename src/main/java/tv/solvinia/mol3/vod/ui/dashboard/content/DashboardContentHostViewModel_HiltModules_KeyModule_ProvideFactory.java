/*
 * Exposes the key module's class-name string as a Provider, available lazily through get() or
 * directly through the static provide().
 */
package tv.solvinia.mol3.vod.ui.dashboard.content;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DashboardContentHostViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // key.
    return Preconditions.checkNotNullFromProvides(DashboardContentHostViewModel_HiltModules$KeyModule.provide());
  }
}
