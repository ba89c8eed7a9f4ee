/*
 * Groups the binding and the key for SearchPrepareViewModel. BindsModule binds it as a ViewModel,
 * and KeyModule returns the view model's fully qualified class name as a string key.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.search;

import androidx.lifecycle.ViewModel;

public final class SearchPrepareViewModel_HiltModules {
  private SearchPrepareViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(SearchPrepareViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "tv.solvinia.mol3.vod.ui.onlinesubtitle.search.SearchPrepareViewModel";
    }
  }
}
