/*
 * Declares the one method through which an injection component supplies dependencies to a
 * DashboardContentHostFragment.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content;

public interface DashboardContentHostFragment_GeneratedInjector {
  void injectDashboardContentHostFragment(DashboardContentHostFragment dashboardContentHostFragment);
}
