/*
 * Supplies the fully qualified QualityViewModel class name as a constant string key.
 */
package tv.solvinia.mol3.vod.ui.quality;

public final class QualityViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.vod.ui.quality.QualityViewModel";
  }
}
