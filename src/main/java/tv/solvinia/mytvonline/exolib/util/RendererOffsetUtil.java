package tv.solvinia.mytvonline.exolib.util;

import android.util.Log;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Moves the samples of a player's text or audio renderer in time against the others, for
 * subtitle and audio delay. A renderer adds its stream offset to the time of every sample it
 * reads; the library keeps that offset private, so it is changed here, on the playback thread.
 * Offsets add up and wait until sync(), which applies them and seeks to the current position so
 * samples already read are read again with the new times. A positive offset presents the samples
 * earlier. An offset lasts until the renderer gets its next stream.
 */
public final class RendererOffsetUtil {
    private static final String TAG = "RendererOffsetUtil";

    private final SimpleExoPlayer player;
    private final Renderer[] renderers;
    private final long[] pendingOffsetsUs;

    public RendererOffsetUtil(SimpleExoPlayer player) {
        this.player = player;
        this.renderers = readRenderers(player);
        this.pendingOffsetsUs = new long[renderers.length];
    }

    public void offsetTextRenderer(long offsetUs) {
        for (int i = 0; i < renderers.length; i++) {
            if (renderers[i].getTrackType() == C.TRACK_TYPE_TEXT) pendingOffsetsUs[i] += offsetUs;
        }
    }

    /** Only an enabled audio renderer, the one playing the selected audio track, is offset. */
    public void offsetCurrentAudioRenderer(long offsetUs) {
        for (int i = 0; i < renderers.length; i++) {
            if (renderers[i].getTrackType() == C.TRACK_TYPE_AUDIO
                    && renderers[i].getState() != Renderer.STATE_DISABLED) {
                pendingOffsetsUs[i] += offsetUs;
            }
        }
    }

    public void sync() {
        final long[] offsetsUs = pendingOffsetsUs.clone();
        Arrays.fill(pendingOffsetsUs, 0L);
        boolean changed = false;
        for (long offsetUs : offsetsUs) changed |= offsetUs != 0L;
        if (!changed) return;
        // The message and the seek go through the playback thread's queue in this order.
        player.createMessage((messageType, payload) -> {
            for (int i = 0; i < renderers.length; i++) {
                if (offsetsUs[i] != 0L) shiftStreamOffset(renderers[i], -offsetsUs[i]);
            }
        }).send();
        player.seekTo(player.getCurrentPosition());
    }

    private static void shiftStreamOffset(Renderer renderer, long deltaUs) {
        try {
            Field field = BaseRenderer.class.getDeclaredField("streamOffsetUs");
            field.setAccessible(true);
            field.setLong(renderer, field.getLong(renderer) + deltaUs);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.w(TAG, "stream offset not changed for " + renderer, e);
        }
    }

    private static Renderer[] readRenderers(SimpleExoPlayer player) {
        try {
            Field field = SimpleExoPlayer.class.getDeclaredField("renderers");
            field.setAccessible(true);
            return (Renderer[]) field.get(player);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "renderers not found, offsets are ignored", e);
            return new Renderer[0];
        }
    }
}
