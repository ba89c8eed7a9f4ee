/*
 * Supplies the ChooseTypeViewModel key string as a Provider by delegating to KeyModule.provide,
 * and fails with a NullPointerException if that ever returns null.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChooseTypeViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChooseTypeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ChooseTypeViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder defers creating the one shared factory until create first runs, and class
   * initialization makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final ChooseTypeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChooseTypeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
