/*
 * Declares the one method through which a component injects dependencies into a
 * DashboardHostFragment.
 */
package tv.solvinia.mol3.vod.ui.dashboard;

public interface DashboardHostFragment_GeneratedInjector {
  void injectDashboardHostFragment(DashboardHostFragment dashboardHostFragment);
}
