/*
 * A VideoView that loops a resource from the app's own package and acts as a LiveView. init builds
 * the resource URI and a prepare listener that turns on looping and starts playback. startVideo
 * loads the URI and shows the view only when it is not already visible. stopVideo hides the view
 * and stops playback if it is running.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import tv.solvinia.mol3.common.util.Clog;

public class LiveRadioView extends VideoView implements LiveView {

    private static final String TAG = "LiveRadioView";
    private Uri mUri;

    public LiveRadioView(Context context) {
        this(context, null, 0);
    }

    public LiveRadioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
    }

    @Override
    public void init() {
        mUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/2131886097");

        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                LiveRadioView.this.start();
            }
        });

        resume();
    }

    @Override
    public void startVideo() {
        Clog.r(TAG, "startVideo");

        // Repeated calls do nothing; the URI is loaded again only after stopVideo has hidden the
        // view.
        if (getVisibility() != VISIBLE) {
            setVideoURI(mUri);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void stopVideo() {
        Clog.r(TAG, "stopVideo");

        setVisibility(GONE);

        if (isPlaying()) {
            stopPlayback();
        }
    }

    @Override
    public View getVideoView() {
        return this;
    }
}
