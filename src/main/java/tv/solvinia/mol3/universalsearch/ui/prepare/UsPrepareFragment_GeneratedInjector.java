/*
 * Declares the hook through which Hilt injects dependencies into a UsPrepareFragment.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare;

public interface UsPrepareFragment_GeneratedInjector {
  void injectUsPrepareFragment(UsPrepareFragment usPrepareFragment);
}
