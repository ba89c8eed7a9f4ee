/*
 * Declares one method for injecting dependencies into a given PlaybackFragment instance.
 */
package tv.solvinia.mol3.vod.ui.playback;

public interface PlaybackFragment_GeneratedInjector {
  void injectPlaybackFragment(PlaybackFragment playbackFragment);
}
