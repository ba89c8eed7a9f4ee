/*
 * Supplies the fully qualified StreamSearchHostViewModel class name as a constant string key.
 */
package tv.solvinia.mol3.vod.ui.search;

public final class StreamSearchHostViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel";
  }
}
