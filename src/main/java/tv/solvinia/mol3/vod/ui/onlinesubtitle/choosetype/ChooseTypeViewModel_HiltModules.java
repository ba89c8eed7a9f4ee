/*
 * Holds two injection modules for ChooseTypeViewModel: BindsModule maps the concrete class to the
 * ViewModel type, and KeyModule returns its fully qualified class name as a lookup key.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype;

import androidx.lifecycle.ViewModel;

public final class ChooseTypeViewModel_HiltModules {
  private ChooseTypeViewModel_HiltModules() {
  }

  public static abstract class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ChooseTypeViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype.ChooseTypeViewModel";
    }
  }
}
