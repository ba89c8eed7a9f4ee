package tv.solvinia.mytvonline.exolib.renderer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Renderers of a data player, which loads a stream without showing it: one null renderer whose
 * clock drives playback, for the video track, or for the audio track when the player is audio
 * only (each keeps its own clock, so they are not combined).
 */
public class DefaultNullRendererFactory implements RenderersFactory {
    private final boolean audioOnly;

    public DefaultNullRendererFactory(Context context, boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput,
            MetadataOutput metadataRendererOutput) {
        if (audioOnly) {
            return new Renderer[] {new MediaClockAudioNullRenderer(eventHandler, audioRendererEventListener, Clock.DEFAULT)};
        }
        return new Renderer[] {new NullRenderer(eventHandler, videoRendererEventListener)};
    }
}
