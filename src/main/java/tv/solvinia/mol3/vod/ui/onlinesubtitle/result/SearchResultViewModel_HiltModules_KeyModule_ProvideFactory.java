package tv.solvinia.mol3.vod.ui.onlinesubtitle.result;

import dagger.internal.Preconditions;

import javax.inject.Provider;

<<<<<<< HEAD
public final class SearchResultViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
=======
public final class SearchResultViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
>>>>>>> vod
  @Override
  public String get() {
    return provide();
  }

<<<<<<< HEAD
  public static SearchResultViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SearchResultViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SearchResultViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchResultViewModel_HiltModules_KeyModule_ProvideFactory();
  }
=======
  /**
   * Throws NullPointerException if the key module returns null, so the key handed to Hilt is never
   * null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SearchResultViewModel_HiltModules.KeyModule.provide());
  }
>>>>>>> vod
}
