/*
 * Returns a fixed string naming the MovieModuleViewModel class, which Hilt uses as its key.
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream;

public final class MovieModuleViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.universalsearch.ui.result.stream.MovieModuleViewModel";
  }
}
