/*
 * Single-method contract: whatever implements it receives a StreamSearchOverviewFragment to
 * inject.
 */
package tv.solvinia.mol3.vod.ui.search;

public interface StreamSearchOverviewFragment_GeneratedInjector {
  void injectStreamSearchOverviewFragment(StreamSearchOverviewFragment streamSearchOverviewFragment);
}
