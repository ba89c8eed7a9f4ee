/*
 * Groups two holders for SignInViewModel: BindsModule declares a method exposing it as a
 * ViewModel, and KeyModule returns a string key.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.signin;

import androidx.lifecycle.ViewModel;

public final class SignInViewModel_HiltModules {
  private SignInViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(SignInViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The string matches SignInViewModel's package and class name, so moving or renaming that
     * class needs this value changed too.
     */
    public static String provide() {
      return "tv.solvinia.mol3.vod.ui.onlinesubtitle.signin.SignInViewModel";
    }
  }
}
