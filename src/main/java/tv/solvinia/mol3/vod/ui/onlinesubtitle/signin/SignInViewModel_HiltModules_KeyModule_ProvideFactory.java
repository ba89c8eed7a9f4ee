package tv.solvinia.mol3.vod.ui.onlinesubtitle.signin;

import dagger.internal.Preconditions;

import javax.inject.Provider;

<<<<<<< HEAD
public final class SignInViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
=======
public final class SignInViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
>>>>>>> vod
  @Override
  public String get() {
    return provide();
  }

<<<<<<< HEAD
  public static SignInViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SignInViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SignInViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignInViewModel_HiltModules_KeyModule_ProvideFactory();
  }
=======
  /**
   * Throws NullPointerException if the key module returns null, so the key handed to Hilt is never
   * null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SignInViewModel_HiltModules.KeyModule.provide());
  }
>>>>>>> vod
}
