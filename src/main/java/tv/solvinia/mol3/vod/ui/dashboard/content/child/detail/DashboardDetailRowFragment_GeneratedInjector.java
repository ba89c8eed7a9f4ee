/*
 * Declares the one method through which an injection component supplies dependencies to a
 * DashboardDetailRowFragment.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail;

public interface DashboardDetailRowFragment_GeneratedInjector {
  void injectDashboardDetailRowFragment(DashboardDetailRowFragment dashboardDetailRowFragment);
}
