/*
 * Provides the UsHostViewModel key string through get or the static provide, failing via Dagger's
 * check if it is null.
 */
package tv.solvinia.mol3.universalsearch;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UsHostViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(UsHostViewModel_HiltModules$KeyModule.provide());
  }
}
