/*
 * Single-method contract: whatever implements it receives a StreamSearchDetailFragment to inject.
 */
package tv.solvinia.mol3.vod.ui.search;

public interface StreamSearchDetailFragment_GeneratedInjector {
  void injectStreamSearchDetailFragment(StreamSearchDetailFragment streamSearchDetailFragment);
}
