/*
 * Exposes the UsPrepareViewModel key string as a Provider, with get and the static provide both
 * delegating to the key module.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UsPrepareViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    // A null from the key module would throw here, but a string literal is never null.
    return Preconditions.checkNotNullFromProvides(UsPrepareViewModel_HiltModules$KeyModule.provide());
  }
}
