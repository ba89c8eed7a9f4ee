package tv.solvinia.mol3.vod.ui.onlinesubtitle;

import androidx.lifecycle.ViewModel;

/**
 * Groups two nested holders for OnlineSubtitleHostViewModel. One is an abstract binding that
 * exposes it as a ViewModel, and the other supplies its fully qualified class name as a string.
 */
public final class OnlineSubtitleHostViewModel_HiltModules {
  private OnlineSubtitleHostViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(OnlineSubtitleHostViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleHostViewModel";
    }
  }
}
