// Stand-in for YouTubeIntents of the YouTube Android Player API (not served by the registry):
// builds the intent that asks the YouTube app to play a video, as that library does.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {
    private YouTubeIntents() {
    }

    /**
     * A VIEW intent for the video; fullscreen asks for full-screen playback, finishOnEnd for the
     * player to close when the video ends.
     */
    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId,
            boolean fullscreen, boolean finishOnEnd) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId))
                .putExtra("force_fullscreen", fullscreen)
                .putExtra("finish_on_ended", finishOnEnd);
    }
}
