/*
 * Returns a fixed string naming the EpgModuleViewModel class, which Hilt uses as its key.
 */
package tv.solvinia.mol3.universalsearch.ui.result.epg;

public final class EpgModuleViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleViewModel";
  }
}
