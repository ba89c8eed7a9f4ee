package tv.solvinia.mytvonline.exolib.source;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * A media source made for a channel, with the manager that pipes and records its stream. Without
 * a manager the stream can only be played, not recorded.
 */
public final class MediaSourceResult {
    private final MediaSource mediaSource;
    private final RecordSinkAdapterDataSourceManager recordManager;

    private MediaSourceResult(MediaSource mediaSource, RecordSinkAdapterDataSourceManager recordManager) {
        this.mediaSource = mediaSource;
        this.recordManager = recordManager;
    }

    public static MediaSourceResult onlyMediaSourceResult(MediaSource mediaSource) {
        return new MediaSourceResult(mediaSource, null);
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public RecordSinkAdapterDataSourceManager getRecordManager() {
        return recordManager;
    }

    public boolean isDisableRecord() {
        return recordManager == null;
    }

    @Override
    public String toString() {
        return "MediaSourceResult(" + mediaSource + ", record " + (recordManager != null) + ")";
    }

    public static final class Builder {
        public MediaSourceResult build(MediaSource mediaSource, RecordSinkAdapterDataSourceManager recordManager) {
            return new MediaSourceResult(mediaSource, recordManager);
        }
    }
}
