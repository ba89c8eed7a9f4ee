/*
 * Exposes the view model key string through Provider.get() and through a static provide() that
 * rejects a null.
 */
package tv.solvinia.mol3.vod.ui.dashboard;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DashboardHostViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the key method ever returns null.
    // Otherwise it passes the string through unchanged.
    return Preconditions.checkNotNullFromProvides(DashboardHostViewModel_HiltModules$KeyModule.provide());
  }
}
