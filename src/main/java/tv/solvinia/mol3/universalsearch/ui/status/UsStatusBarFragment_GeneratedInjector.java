/*
 * Declares the hook through which Hilt injects dependencies into a UsStatusBarFragment.
 */
package tv.solvinia.mol3.universalsearch.ui.status;

public interface UsStatusBarFragment_GeneratedInjector {
  void injectUsStatusBarFragment(UsStatusBarFragment usStatusBarFragment);
}
