/*
 * Returns a fixed string naming the TvModuleViewModel class, which Hilt uses as its key.
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream;

public final class TvModuleViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.universalsearch.ui.result.stream.TvModuleViewModel";
  }
}
