/*
 * Builds an ExoPlayer MediaSource for a Source. It picks DASH, SmoothStreaming, HLS or progressive
 * loading from the URI paths. When the source carries subtitle info, it merges a side-loaded
 * subtitle stream with the main source. Both setters must be called before build. build only reads
 * the two fields, so one builder can build repeatedly.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer.extension;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import tv.solvinia.mol3.vod.player.model.Source;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaExtractorsFactory;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor;

public class MediaSourceBuilder {

    private Source source;
    private DataSource.Factory dataSourceFactory;

    public MediaSourceBuilder setDataSourceFactory(DataSource.Factory factory) {
        this.dataSourceFactory = factory;
        return this;
    }

    public MediaSourceBuilder setSource(Source source) {
        this.source = source;
        return this;
    }

    public MediaSource build() {
        MediaSource singleMediaSource;
        Source source = Assertions.checkNotNull(this.source);
        DataSource.Factory factory = Assertions.checkNotNull(dataSourceFactory);
        // Type comes from each URI path's extension, and the redirect URI wins unless it is
        // unrecognized. For example, an original path "/play" (OTHER) with redirect path
        // "/live/master.m3u8" selects HLS.
        int originalType = Util.inferContentType(source.getOriginalUri().getPath());
        int redirectType = Util.inferContentType(source.getRedirectUri().getPath());
        int type = redirectType == C.TYPE_OTHER ? originalType : redirectType;

        // isTs is only logged; it does not affect the choice below.
        Log.d("MediaSourceBuilder", "inferMediaSourceType: " + parseContentTypeToString(type) +
                " isTs: "+ source.isTs() +" source: "+ source);

        switch (type) {
            // Every branch loads the original URI; the redirect URI is used only to choose the
            // type.
            case C.TYPE_DASH:
                singleMediaSource =
                        new DashMediaSource.Factory(factory)
                                .createMediaSource(source.getOriginalUri());
                break;
            case C.TYPE_SS:
                singleMediaSource =
                        new SsMediaSource.Factory(factory)
                                .createMediaSource(source.getOriginalUri());
                break;
            case C.TYPE_HLS:
                singleMediaSource =
                        new HlsMediaSource.Factory(factory)
                                .createMediaSource(source.getOriginalUri());
                break;
            case C.TYPE_OTHER:
                // Progressive playback uses a custom extractor factory whose TS extractor skips to
                // keyframes and accepts non-IDR keyframes and HDMV DTS audio streams.
                SolviniaExtractorsFactory extractorsFactory = new SolviniaExtractorsFactory()
                        .setCustomTsExtractorFactory(new SolviniaTsExtractor.Factory()
                                .setDisAllowForwardDiscontinueCorrect()
                                .setSkipToKeyframe(true)
                                .setFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES
                                        | DefaultTsPayloadReaderFactory.FLAG_ENABLE_HDMV_DTS_AUDIO_STREAMS));

                singleMediaSource =
                        new ProgressiveMediaSource.Factory(factory, extractorsFactory)
                                .createMediaSource(source.getOriginalUri());

                break;
            // Any other content type constant fails here instead of producing a source.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

        MediaSource subtitleMediaSource = null;
        Source.SubtitleInfo info = source.getSubtitleInfo();

        // Without subtitle info the main source is returned alone.
        if (info != null) {
            // The default selection flag lets track selection pick this subtitle track without
            // user action.
            Format subtitleFormat = new Format.Builder()
                    .setId(info.id)
                    .setSampleMimeType(info.mimeType)
                    .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                    .setLanguage(info.language)
                    .build();

            // Duration is passed as unset, since the subtitle file's length is not known here.
            subtitleMediaSource = new SingleSampleMediaSource.Factory(factory)
                    .createMediaSource(
                    info.uri, subtitleFormat, C.TIME_UNSET);
        }

        MediaSource sourceToPlay = singleMediaSource;
        if (subtitleMediaSource != null) {
            // Merging exposes the subtitle track alongside the main tracks as one source.
            sourceToPlay = new MergingMediaSource(singleMediaSource, subtitleMediaSource);
        }

        return sourceToPlay;
    }

    /**
     * Used only for logging; any unlisted type also prints as "OTHER".
     */
    private static String parseContentTypeToString(int type) {
        switch (type) {
            case  C.TYPE_DASH:
                return "DASH";
            case C.TYPE_SS:
                return "SMOOTH STREAMING";
            case C.TYPE_HLS:
                return "HLS";
            case C.TYPE_OTHER:
                return "OTHER";
        }
        return "OTHER";
    }
}
