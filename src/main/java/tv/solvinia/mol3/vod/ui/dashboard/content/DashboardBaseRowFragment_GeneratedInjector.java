/*
 * Declares the one method through which an injection component supplies dependencies to a
 * DashboardBaseRowFragment.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content;

public interface DashboardBaseRowFragment_GeneratedInjector {
  void injectDashboardBaseRowFragment(DashboardBaseRowFragment dashboardBaseRowFragment);
}
