/*
 * Declares a single void method that receives the SeriesContentFragment to be injected.
 */
package tv.solvinia.mol3.vod.ui.series.content;

public interface SeriesContentFragment_GeneratedInjector {
  void injectSeriesContentFragment(SeriesContentFragment seriesContentFragment);
}
