/*
 * Single-method contract: whatever implements it receives a SeriesHostFragment to inject.
 */
package tv.solvinia.mol3.vod.ui.series;

public interface SeriesHostFragment_GeneratedInjector {
  void injectSeriesHostFragment(SeriesHostFragment seriesHostFragment);
}
