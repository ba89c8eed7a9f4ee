package tv.solvinia.mol3.vod.ui.onlinesubtitle.search;

import dagger.internal.Preconditions;

import javax.inject.Provider;

<<<<<<< HEAD
public final class SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
=======
public final class SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
>>>>>>> vod
  @Override
  public String get() {
    return provide();
  }

<<<<<<< HEAD
  public static SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SearchPrepareViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory();
  }
=======
  /**
   * Throws NullPointerException if the key module returns null, so the key handed to Hilt is never
   * null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SearchPrepareViewModel_HiltModules.KeyModule.provide());
  }
>>>>>>> vod
}
