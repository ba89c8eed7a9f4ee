package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose;

import androidx.lifecycle.ViewModel;

/**
 * A collection of modules that allow views to inject the {@link ChooseViewModel}.
 */
public final class ChooseViewModel_HiltModules {
  private ChooseViewModel_HiltModules() {
  }

  /**
   * The module that provides access to {@link ChooseViewModel}'s unique key.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The key is the fully qualified class name. It must stay unique among view model keys, or
     * lookups resolve to the wrong binding.
     */
    public static String provide() {
      return "tv.solvinia.mol3.vod.ui.onlinesubtitle.choose.ChooseViewModel";
    }
  }

  /**
   * The module that binds {@link ChooseViewModel} as a {@link ViewModel}.
   */
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes ChooseViewModel under the plain ViewModel type for the multibinding lookup.
     */
    public abstract ViewModel binds(ChooseViewModel vm);
  }
}
