/*
 * Returns a fixed string naming the RecordModuleViewModel class, which Hilt uses as its key.
 */
package tv.solvinia.mol3.universalsearch.ui.result.record;

public final class RecordModuleViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleViewModel";
  }
}
