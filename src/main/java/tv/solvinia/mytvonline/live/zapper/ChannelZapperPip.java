/*
 * Runs a separate, video-only ExoPlayer for a picture-in-picture channel preview. The constructor
 * builds the player with its own renderer and buffering setup, the internal PipPlayerEventListener
 * and a Handler. startZap stops current playback, predicts the stream type from the URL and starts
 * a new source. Every first attempt goes through the progressive branch of createMediaSource, with
 * the predicted type kept as a fallback. PipMediaSourceEventListener rebuilds the source with that
 * fallback when parsing fails and routes fatal load errors through the internal listener, which
 * forwards them to the caller's eventListener. release() must be the last call, since it nulls
 * exoPlayer.
 */
package tv.solvinia.mytvonline.live.zapper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.FileNotFoundException;
import java.io.IOException;

import tv.solvinia.mytvonline.exolib.Constant;
import tv.solvinia.mytvonline.exolib.analytics.SolviniaPlayerAnalyticsListener;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaCodecSelectFactory;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaRenderersFactory;
import tv.solvinia.mytvonline.exolib.source.SmartUriPredictor;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaUdpSource;
import tv.solvinia.mytvonline.exolib.util.Logger;

public class ChannelZapperPip {

    public static final Logger logger = new Logger("SolviniaExo", "ZAP_PIP");

    public final Handler handler;
    public final Context context;

    /**
     * Created in the constructor and set to null by release().
     */
    public SimpleExoPlayer exoPlayer;

    /**
     * Internal listener attached on each zap; media source load errors are also reported through
     * it.
     */
    public Player.EventListener playerEventListener;

    /**
     * Caller's listener, which receives state changes and errors after the internal handling.
     */
    public Player.EventListener eventListener;

    public OnPipPlaybackListener pipPlaybackListener;

    /**
     * URL of the current zap; null before the first zap and after stopPlayback().
     */
    public String lastUrl;

    public class PipPlayerEventListener implements Player.EventListener {

        private PipPlayerEventListener() {}

        @Override
        public void onPlaybackStateChanged(int state) {
            // An ended stream is restarted: stop(false) keeps the current media source, and
            // prepare() loads it again.
            if (state == Player.STATE_ENDED) {
                logger.i("PIP player ENDED");
                exoPlayer.stop(false);
                exoPlayer.prepare();
            }

            if (eventListener != null) eventListener.onPlaybackStateChanged(state);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // A decoder failure on a format beyond the device's capabilities resets the player,
            // dropping its media source, before the error is forwarded.
            if (error.getCause() instanceof DecoderException && error.rendererFormatSupport == C.FORMAT_EXCEEDS_CAPABILITIES) {
                logger.w("on ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES");
                exoPlayer.stop(true);
            }

            if (eventListener != null) eventListener.onPlayerError(error);
        }
    }

    /**
     * Remembers the URI, the type the source was built with and the fallback type to use for a
     * retry.
     */
    public class PipMediaSourceEventListener implements MediaSourceEventListener {
        public final Uri uri;
        public final int sourceType;
        public final int candidate;

        public PipMediaSourceEventListener(Uri uri, int sourceType, int candidate) {
            this.uri = uri;
            this.sourceType = sourceType;
            this.candidate = candidate;
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            // On a parse failure with a different fallback, the source is rebuilt using the
            // fallback as both type and fallback. A second parse failure then reaches the else
            // branch and is reported. A fallback of 0, 1 or 7 makes createMediaSource throw here.
            if (error instanceof ParserException) {
                logger.e("onLoadError - Load ParserException Error");
                // ParserException 에러의 경우, 해당 타입과 다른 타입으로 재시도를 해본다.
                if (sourceType != candidate) {
                    logger.i("onLoadError - Retry with candidate %d", candidate);
                    // 재시도
                    MediaSource mediaSource = createMediaSource(uri, candidate, candidate);
                    SimpleExoPlayer exoPlayer = getExoPlayer();
                    exoPlayer.stop(true);
                    exoPlayer.prepare(mediaSource);
                } else {
                    logger.e("onLoadError - Fail ParserException Error");

                    if (playerEventListener != null) {
                        playerEventListener.onPlayerError(ExoPlaybackException.createForSource(error));
                    }
                }
            } else if (wasCanceled && (error instanceof FileNotFoundException || error instanceof Loader.UnexpectedLoaderException)) {
                logger.e("onLoadError - Fail Errors");

                // 이상한 주소를 재생시 에러가 나왔을 때 쌓이는 에러 리턴을 재활용 하여
                // 나의 인터페이스로 응답을 해준다.
                if (playerEventListener != null) {
                    playerEventListener.onPlayerError(ExoPlaybackException.createForSource(error));
                }
            }
        }
    }

    /**
     * Builds a media source for a type code. 2 uses HLS over HTTP, 8 a UDP data source, and 0, 1
     * and 7 throw. Any other value, including -1, builds a progressive HTTP source. A candidate of
     * -1 becomes 4 for HLS and 2 for progressive before it is given to the attached listener.
     */
    public final MediaSource createMediaSource(Uri uri, int sourceType, int candidate) {

        SolviniaPlayerAnalyticsListener analyticsListener = SolviniaPlayerAnalyticsListener.getMainInstance(null);
        // Uses the user agent last recorded by the main analytics instance, or a fixed default
        // when none is known.
        String userAgent = analyticsListener.getLastUserAgent();
        if (userAgent == null) userAgent = "Lavf/56.40.101";

        // <candidate> is the type to retry with when parsing fails.
        MediaSource mediaSource = null;
        switch (sourceType) {
            case 0:
                throw new RuntimeException("Unsupport uri");
            case 2: {
                // HTTP connect timeout is 8000 ms and read timeout 16000 ms, with cross-protocol
                // redirects allowed.
                DataSource.Factory factory = new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(userAgent, null, 8000, 16000, true));

                HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(factory);
                mediaSource = hlsFactory.createMediaSource(uri);
                candidate = (candidate == -1) ? 4 : candidate;
                break;
            }
            case 1:
                throw new RuntimeException("Unsupport uri");
            case 8: {
                SolviniaUdpSource.UdpDataSourceFactory udpFactory = new SolviniaUdpSource.UdpDataSourceFactory();
                ProgressiveMediaSource.Factory progressiveFactory = new ProgressiveMediaSource.Factory(udpFactory);
                mediaSource = progressiveFactory.createMediaSource(uri);
                break;
            }
            case 7:
                throw new RuntimeException("Unsupport uri");
            default: {
                final DefaultExtractorsFactory extFactory = new DefaultExtractorsFactory();
                // Accepts TS keyframes that are not IDR frames, and HDMV DTS audio streams.
                extFactory.setTsExtractorFlags(
                        DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES |
                                DefaultTsPayloadReaderFactory.FLAG_ENABLE_HDMV_DTS_AUDIO_STREAMS);

                DataSource.Factory factory = new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(userAgent, null, 8000, 16000, true));

                ProgressiveMediaSource.Factory progressiveFactory = new ProgressiveMediaSource.Factory(factory, extFactory);
                mediaSource = progressiveFactory.createMediaSource(uri);
                candidate = (candidate == -1) ? 2 : candidate;
                break;
            }
        }

        // Load events are delivered on the handler's thread.
        mediaSource.addEventListener(handler, new PipMediaSourceEventListener(uri, sourceType, candidate));

        return mediaSource;
    }

    public ChannelZapperPip(Context context, String tag) {

        this.context = context;

        // create PIP player instance.
        SolviniaMediaCodecSelectFactory selector = new SolviniaMediaCodecSelectFactory(false);

        // RenderersFactory
        SolviniaRenderersFactory rendererFactory = new SolviniaRenderersFactory(context)
                .setAllowOnlyVideo();
        rendererFactory.setMediaCodecSelector(selector.create(context))
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // Trims memory on reset and starts with no preallocated segments.
        builder.setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE, 0));
        if (Constant.isRealtekZMiniDevice()) {
            // Buffer durations are a 6000 ms minimum and a maximum of 8000 ms when the device
            // check is true, or 25000 ms otherwise. Playback starts after 1500 ms and resumes
            // after 4000 ms following a rebuffer.
            builder.setBufferDurationsMs(6000, 8000, 1500, 4000);
        } else {
            builder.setBufferDurationsMs(6000, 25000, 1500, 4000);
        }
        // With no byte target and time prioritized, buffering is governed by the durations alone.
        builder.setTargetBufferBytes(C.LENGTH_UNSET);
        builder.setPrioritizeTimeOverSizeThresholds(true);

        this.exoPlayer = new SimpleExoPlayer.Builder(context, rendererFactory)
                .setLooper(context.getMainLooper())
                .setLoadControl(builder.createDefaultLoadControl())
                .build();

        this.exoPlayer.addAnalyticsListener(SolviniaPlayerAnalyticsListener.createPipInstance(this.exoPlayer));

        playerEventListener = new PipPlayerEventListener();

        // new Handler() binds to the constructing thread's Looper, so the constructor must run on
        // a thread that has one.
        handler = new Handler();
    }

    /**
     * Notifies pipPlaybackListener and stops the current stream before predicting. An unknown URI
     * therefore throws RuntimeException with playback already stopped and lastUrl null.
     */
    public SimpleExoPlayer startZap(ZapInfo info) {
        if (null != pipPlaybackListener) {
            pipPlaybackListener.onPlaybackRequested();
        }

        stopPlayback();

        Uri uri = Uri.parse(info.url);
        int type = SmartUriPredictor.getInstance(0, null).prediction(uri);
        if (type == -1) {
            throw new RuntimeException("Unknown uri");
        }

        // A type of -1 selects the progressive branch; the predicted type is kept as the fallback
        // for a parse-error retry.
        MediaSource source = createMediaSource(uri, -1, type);

        exoPlayer.prepare(source);
        exoPlayer.setPlayWhenReady(true);

        if (playerEventListener != null) {
            exoPlayer.addListener(playerEventListener);
        }

        lastUrl = info.url;

        logger.i("zap - %s", info);

        return exoPlayer;
    }

    public SimpleExoPlayer getExoPlayer() {
        return this.exoPlayer;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    /**
     * Removes the internal listener before releasing the player, and a second call only logs.
     * After this, startZap and stopPlayback throw NullPointerException.
     */
    public void release() {
        logger.i("release");
        if (playerEventListener != null) {
            exoPlayer.removeListener(playerEventListener);
            playerEventListener = null;
        }
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    public void setEventListener(Player.EventListener listener) {
        eventListener = listener;
    }

    public void setOnPipPlaybackListener(OnPipPlaybackListener listener) {
        pipPlaybackListener = listener;
    }

    public void stopPlayback() {
        logger.i("stopPlayback");
        // stop(true) also drops the media source.
        exoPlayer.stop(true);
        lastUrl = null;
    }

    public interface OnPipPlaybackListener {
        void onPlaybackRequested();
    }

    /**
     * Wraps the arguments in a ZapInfo with a null last field. startZap predicts the type from
     * url, so sourceType only travels inside the ZapInfo.
     */
    public SimpleExoPlayer zap(final String epgIdentifier, final String url, int zapInfoType,
                               final int sourceType, final String name) {

        return startZap(new ZapInfo(epgIdentifier, url, zapInfoType,
                sourceType, name, null));
    }

}
