/*
 * Declares the hook through which Hilt injects dependencies into a UsResultFragment.
 */
package tv.solvinia.mol3.universalsearch.ui.result;

public interface UsResultFragment_GeneratedInjector {
  void injectUsResultFragment(UsResultFragment usResultFragment);
}
