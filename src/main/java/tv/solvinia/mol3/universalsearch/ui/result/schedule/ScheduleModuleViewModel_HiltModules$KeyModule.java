/*
 * Returns a fixed string naming the ScheduleModuleViewModel class, which Hilt uses as its map key.
 */
package tv.solvinia.mol3.universalsearch.ui.result.schedule;

public final class ScheduleModuleViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.universalsearch.ui.result.schedule.ScheduleModuleViewModel";
  }
}
