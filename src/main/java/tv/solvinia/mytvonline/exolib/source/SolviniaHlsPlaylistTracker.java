/*
 * Gives HLS media sources a playlist tracker factory. Each tracker is the library's default one,
 * fed the source's data source factory, error policy and playlist parser factory, so playlist
 * reloads are retried as that policy decides.
 */
package tv.solvinia.mytvonline.exolib.source;

import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;

/**
 * The engine's HLS playlist tracking: the library's tracker, its playlist reloads retried by the
 * source's error policy.
 */
public final class SolviniaHlsPlaylistTracker {
    /**
     * Holds only the factory and is never instantiated.
     */
    private SolviniaHlsPlaylistTracker() {}

    public static final class FACTORY implements HlsPlaylistTracker.Factory {
        public final SolviniaDatabase.Directory directory;

        public FACTORY(SolviniaDatabase.Directory directory) {
            this.directory = directory;
        }

        @Override
        public HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory,
                LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
            // A new tracker is made on each call, so each media source tracks its playlists on its
            // own.
            return new DefaultHlsPlaylistTracker(dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory);
        }
    }
}
