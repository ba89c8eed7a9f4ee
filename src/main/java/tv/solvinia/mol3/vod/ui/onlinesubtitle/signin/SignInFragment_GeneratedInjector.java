/*
 * Declares a single method that supplies a SignInFragment's dependencies.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.signin;

public interface SignInFragment_GeneratedInjector {
  void injectSignInFragment(SignInFragment signInFragment);
}
