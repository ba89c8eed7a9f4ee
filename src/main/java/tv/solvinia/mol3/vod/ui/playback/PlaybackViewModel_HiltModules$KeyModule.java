/*
 * Supplies the fully qualified PlaybackViewModel class name as a constant string key.
 */
package tv.solvinia.mol3.vod.ui.playback;

public final class PlaybackViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel";
  }
}
