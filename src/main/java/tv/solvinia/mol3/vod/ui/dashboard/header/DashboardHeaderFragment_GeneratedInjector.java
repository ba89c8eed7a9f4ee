/*
 * Declares the one method through which an injection component supplies dependencies to a
 * DashboardHeaderFragment.
 */
package tv.solvinia.mol3.vod.ui.dashboard.header;

public interface DashboardHeaderFragment_GeneratedInjector {
  void injectDashboardHeaderFragment(DashboardHeaderFragment dashboardHeaderFragment);
}
