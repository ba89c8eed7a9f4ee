/*
 * Holds two injection modules for SearchResultViewModel: BindsModule maps the concrete class to
 * the ViewModel type, and KeyModule returns its fully qualified class name as a lookup key.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.result;

import androidx.lifecycle.ViewModel;

public final class SearchResultViewModel_HiltModules {
  private SearchResultViewModel_HiltModules() {
  }

  public static abstract class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(SearchResultViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "tv.solvinia.mol3.vod.ui.onlinesubtitle.result.SearchResultViewModel";
    }
  }
}
