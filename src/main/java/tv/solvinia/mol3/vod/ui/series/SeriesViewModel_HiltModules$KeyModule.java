/*
 * Supplies the fully qualified SeriesViewModel class name as a constant string key.
 */
package tv.solvinia.mol3.vod.ui.series;

public final class SeriesViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.vod.ui.series.SeriesViewModel";
  }
}
