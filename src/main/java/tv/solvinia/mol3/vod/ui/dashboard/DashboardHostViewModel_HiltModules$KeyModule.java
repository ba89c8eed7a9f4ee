/*
 * Supplies the view model's fully qualified class name as a fixed string key.
 */
package tv.solvinia.mol3.vod.ui.dashboard;

public final class DashboardHostViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel";
  }
}
