package tv.solvinia.mol3.vod.ui.onlinesubtitle.search;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SearchPrepareViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
