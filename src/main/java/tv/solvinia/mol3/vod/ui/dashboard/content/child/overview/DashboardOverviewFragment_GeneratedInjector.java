/*
 * Declares the one method through which an injection component supplies dependencies to a
 * DashboardOverviewFragment.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview;

public interface DashboardOverviewFragment_GeneratedInjector {
  void injectDashboardOverviewFragment(DashboardOverviewFragment dashboardOverviewFragment);
}
