/*
 * Declares the hook through which Hilt injects dependencies into a StreamModuleFragment.
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream;

public interface StreamModuleFragment_GeneratedInjector {
  void injectStreamModuleFragment(StreamModuleFragment streamModuleFragment);
}
