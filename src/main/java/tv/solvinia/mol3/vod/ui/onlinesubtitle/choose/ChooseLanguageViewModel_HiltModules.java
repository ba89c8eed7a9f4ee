/*
 * Holds two pieces for ChooseLanguageViewModel: an abstract binding that exposes it as a
 * ViewModel, and a key source returning its fully qualified class name.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose;

import androidx.lifecycle.ViewModel;

public final class ChooseLanguageViewModel_HiltModules {
  private ChooseLanguageViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ChooseLanguageViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "tv.solvinia.mol3.vod.ui.onlinesubtitle.choose.ChooseLanguageViewModel";
    }
  }
}
