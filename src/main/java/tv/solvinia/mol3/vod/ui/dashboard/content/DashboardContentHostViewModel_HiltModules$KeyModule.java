/*
 * Returns the fully qualified class name of DashboardContentHostViewModel as a fixed string.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content;

public final class DashboardContentHostViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel";
  }
}
