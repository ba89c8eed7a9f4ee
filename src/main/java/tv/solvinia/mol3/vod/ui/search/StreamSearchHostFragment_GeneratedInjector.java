/*
 * Single-method contract: whatever implements it receives a StreamSearchHostFragment to inject.
 */
package tv.solvinia.mol3.vod.ui.search;

public interface StreamSearchHostFragment_GeneratedInjector {
  void injectStreamSearchHostFragment(StreamSearchHostFragment streamSearchHostFragment);
}
