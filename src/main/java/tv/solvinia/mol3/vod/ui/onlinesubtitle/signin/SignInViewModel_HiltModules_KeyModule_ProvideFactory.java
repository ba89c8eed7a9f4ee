package tv.solvinia.mol3.vod.ui.onlinesubtitle.signin;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SignInViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Throws NullPointerException if the key module returns null, so the key handed to Hilt is never
   * null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SignInViewModel_HiltModules.KeyModule.provide());
  }
}
