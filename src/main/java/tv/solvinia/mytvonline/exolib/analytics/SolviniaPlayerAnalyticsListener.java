package tv.solvinia.mytvonline.exolib.analytics;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.NotifyConnector;

/**
 * The engine's player analytics: one main instance shared by the main players, one per
 * picture-in-picture player. It remembers the HTTP client last opened and hands the selected
 * formats of the current media item to a registered connector.
 */
public final class SolviniaPlayerAnalyticsListener implements AnalyticsListener {
    private static final Logger logger = new Logger("SolviniaExo", "Analytics");
    private static SolviniaPlayerAnalyticsListener mainInstance;

    private final String name;
    private DefaultTrackSelector trackSelector;
    private String lastUserAgent;
    private SimpleExoPlayer sessionPlayer;
    private NotifyConnector<List> sessionConnector;

    private SolviniaPlayerAnalyticsListener(String name) {
        this.name = name;
    }

    /** The shared instance; a non-null selector becomes the one whose choices are reported. */
    public static synchronized SolviniaPlayerAnalyticsListener getMainInstance(@Nullable DefaultTrackSelector trackSelector) {
        if (mainInstance == null) {
            mainInstance = new SolviniaPlayerAnalyticsListener("Main");
        }
        if (trackSelector != null) {
            mainInstance.trackSelector = trackSelector;
        }
        return mainInstance;
    }

    public static SolviniaPlayerAnalyticsListener createPipInstance(SimpleExoPlayer player) {
        SolviniaPlayerAnalyticsListener listener = new SolviniaPlayerAnalyticsListener("Pip");
        listener.sessionPlayer = player;
        return listener;
    }

    public synchronized void onOpenHttpClient(String userAgent, int connectTimeoutMillis, int readTimeoutMillis) {
        lastUserAgent = userAgent;
        if (logger.isEnableD()) {
            logger.d("%s http client UA=%s connect=%d read=%d", name, userAgent, connectTimeoutMillis, readTimeoutMillis);
        }
    }

    /** User agent of the HTTP client last opened, or null before any. */
    public synchronized String getLastUserAgent() {
        return lastUserAgent;
    }

    /** Hands the formats selected for player's current media item to connector as they change. */
    public synchronized void setNotifyCurrentMediaItemSession(SimpleExoPlayer player, NotifyConnector<List> connector) {
        this.sessionPlayer = player;
        this.sessionConnector = connector;
    }

    @Override
    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        NotifyConnector<List> connector;
        SimpleExoPlayer player;
        synchronized (this) {
            connector = sessionConnector;
            player = sessionPlayer;
        }
        if (connector == null) return;
        if (player != null && !trackSelections.equals(player.getCurrentTrackSelections())) return;
        List<Format> formats = new ArrayList<>();
        for (int i = 0; i < trackSelections.length; i++) {
            TrackSelection selection = trackSelections.get(i);
            if (selection == null) continue;
            for (int j = 0; j < selection.length(); j++) {
                formats.add(selection.getFormat(j));
            }
        }
        connector.onNotify(formats);
    }
}
