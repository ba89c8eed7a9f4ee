/*
 * Extends the library's default renderer building with three switches, set before the player is
 * built. A format check wraps the codec selector given to the audio renderers, so an audio mime
 * type it refuses gets no decoder. An audio capabilities editor replaces the platform's report
 * when the audio sink is made. Video-only mode leaves out the audio, text and metadata renderers
 * and keeps whatever else the base class builds.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.util.Predicate;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The library's renderers with the engine's settings: a check that can refuse audio formats (whose
 * decoder is then not offered), an editor of the reported audio capabilities, and a video-only
 * mode for preview players.
 */
public class SolviniaRenderersFactory extends DefaultRenderersFactory {
    /**
     * Null means every audio mime type reaches the wrapped selector unchanged.
     */
    @Nullable private Predicate<Format> downloadCodecChecker;
    /**
     * Null keeps the base class's own audio sink and the platform's capabilities.
     */
    @Nullable private SolviniaAudioCapabilitiesEditor audioCapabilitiesEditor;
    private boolean onlyVideo;

    public SolviniaRenderersFactory(Context context) {
        super(context);
    }

    /** Audio formats the checker rejects get no decoder. */
    public SolviniaRenderersFactory setDownloadCodecChecker(@Nullable Predicate<Format> downloadCodecChecker) {
        this.downloadCodecChecker = downloadCodecChecker;
        return this;
    }

    public SolviniaRenderersFactory setAudioCapabilitiesEditor(@Nullable SolviniaAudioCapabilitiesEditor editor) {
        this.audioCapabilitiesEditor = editor;
        return this;
    }

    /** Builds video renderers only. */
    public SolviniaRenderersFactory setAllowOnlyVideo() {
        this.onlyVideo = true;
        return this;
    }

    @Override
    protected void buildAudioRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback, AudioSink audioSink, Handler eventHandler,
            AudioRendererEventListener eventListener, ArrayList<Renderer> out) {
        // In video-only mode nothing is added to out, so the player has no renderer for audio
        // tracks.
        if (onlyVideo) return;
        // Copied to a local so the selector built below keeps this checker, even if the setter is
        // called again later.
        Predicate<Format> checker = downloadCodecChecker;
        // The checker sees a Format that holds only the sample mime type, so it can judge by mime
        // type alone. When it refuses, the empty list means no decoder: if audio/ac3 is refused,
        // no AC-3 decoder is offered, while other mime types still go to the wrapped selector.
        MediaCodecSelector selector = checker == null ? mediaCodecSelector
                : (mimeType, secure, tunneling) ->
                        checker.evaluate(new Format.Builder().setSampleMimeType(mimeType).build())
                                ? mediaCodecSelector.getDecoderInfos(mimeType, secure, tunneling)
                                : Collections.emptyList();
        super.buildAudioRenderers(context, extensionRendererMode, selector, enableDecoderFallback, audioSink,
                eventHandler, eventListener, out);
    }

    @Override
    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode,
            ArrayList<Renderer> out) {
        if (!onlyVideo) super.buildTextRenderers(context, output, outputLooper, extensionRendererMode, out);
    }

    @Override
    protected void buildMetadataRenderers(Context context, MetadataOutput output, Looper outputLooper,
            int extensionRendererMode, ArrayList<Renderer> out) {
        if (!onlyVideo) super.buildMetadataRenderers(context, output, outputLooper, extensionRendererMode, out);
    }

    @Nullable
    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams,
            boolean enableOffload) {
        // Without an editor, the base class builds the sink from the platform's capabilities.
        if (audioCapabilitiesEditor == null) {
            return super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams, enableOffload);
        }
        // Capabilities are read once, when the sink is built, and passed through the editor before
        // the sink uses them.
        AudioCapabilities capabilities = audioCapabilitiesEditor.edit(AudioCapabilities.getCapabilities(context));
        // Offload, when asked for, is enabled only with gapless support required; otherwise it is
        // turned off.
        return new DefaultAudioSink(capabilities, new DefaultAudioSink.DefaultAudioProcessorChain(),
                enableFloatOutput, enableAudioTrackPlaybackParams,
                enableOffload ? DefaultAudioSink.OFFLOAD_MODE_ENABLED_GAPLESS_REQUIRED : DefaultAudioSink.OFFLOAD_MODE_DISABLED);
    }
}
