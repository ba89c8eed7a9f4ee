/*
 * Contract for a live video surface; resume and pause default to doing nothing.
 */
package tv.solvinia.mol3.live.player;

import android.view.View;

public interface LiveView {
    void init();
    void startVideo();
    void stopVideo();
    View getVideoView();
    default void resumePlayer() { }
    default void pausePlayer() { }
}
