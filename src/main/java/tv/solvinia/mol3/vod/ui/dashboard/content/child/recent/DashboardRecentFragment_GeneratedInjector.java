/*
 * Declares the one method through which an injection component supplies dependencies to a
 * DashboardRecentFragment.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.recent;

public interface DashboardRecentFragment_GeneratedInjector {
  void injectDashboardRecentFragment(DashboardRecentFragment dashboardRecentFragment);
}
