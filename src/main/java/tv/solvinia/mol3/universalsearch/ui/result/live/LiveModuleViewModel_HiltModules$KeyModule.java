/*
 * Returns a fixed string naming the LiveModuleViewModel class, which Hilt uses as its key.
 */
package tv.solvinia.mol3.universalsearch.ui.result.live;

public final class LiveModuleViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleViewModel";
  }
}
