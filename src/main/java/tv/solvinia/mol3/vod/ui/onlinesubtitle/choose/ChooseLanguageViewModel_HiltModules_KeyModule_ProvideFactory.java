/*
 * Supplies the view model's key string as a Provider: get delegates to provide, which fetches
 * KeyModule's string and passes it through Dagger's non-null check.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChooseLanguageViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChooseLanguageViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ChooseLanguageViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The single shared instance is built the first time create is called, and JVM class
   * initialization makes that step thread-safe.
   */
  private static final class InstanceHolder {
    private static final ChooseLanguageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChooseLanguageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
