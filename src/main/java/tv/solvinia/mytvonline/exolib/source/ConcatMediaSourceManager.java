/*
 * Plays a list of URIs as one timeline counted in whole seconds: each MediaItem records where it
 * starts in that timeline and how long it lasts, and Builder chains the start offsets from the
 * durations added. createSourceAndPrepare finds the item that contains a position, seeks the
 * player within that item, and prepares a ConcatenatingMediaSource of that item and every item
 * after it, each a ProgressiveMediaSource using SolviniaTsExtractor. currentIndex records which
 * item is playing; the player listener advances it on automatic transitions, and
 * getCurrentPositionSec maps the player's position back onto the whole timeline. Media source
 * events arrive on a HandlerThread that the constructor starts and release quits.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;

import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor;
import tv.solvinia.mytvonline.exolib.util.Logger;

public class ConcatMediaSourceManager {
    private static final Logger logger = new Logger("SolviniaExo", "ConcatMedia");

    /**
     * Thread whose looper runs the handler that media source events are delivered on.
     */
    private final HandlerThread thread;
    private final ConcatHandler handler;

    private final Context context;

    /**
     * startOffset and duration are seconds on the combined timeline.
     */
    public static class MediaItem {
        public final Uri uri;
        public final int startOffset;
        public final int duration;

        public MediaItem(Uri uri, int startOffset, int duration) {
            this.uri = uri;
            this.startOffset = startOffset;
            this.duration = duration;
        }
    }

    public static class Builder {
        private final Context context;
        private ArrayList<MediaItem> items = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Example: add(a, 30), add(b, 45), add(c, 20) give start offsets 0, 30 and 75.
         */
        public void add(Uri uri, int duration) {
            if (items.isEmpty()) {
                items.add(new MediaItem(uri, 0, duration));
            } else {
                MediaItem prevItem = items.get(items.size() - 1);

                items.add(new MediaItem(uri, prevItem.startOffset + prevItem.duration, duration));
            }
        }

        public ConcatMediaSourceManager build() {
            MediaItem[] mediaItems = new MediaItem[items.size()];
            return new ConcatMediaSourceManager(context, items.toArray(mediaItems));
        }
    }

    private final MediaItem[] items;

    public ConcatMediaSourceManager(Context context, MediaItem[] items) {
        this.context = context;
        this.items = items;

        this.thread = new HandlerThread("ConcatMediaHandler");
        this.thread.start();

        // The handler is made after start() so that getLooper returns the thread's looper.
        this.handler = new ConcatHandler(this.thread.getLooper());

        playerListener = new PlayerEventListener();
    }

    public static final class ConcatHandler extends Handler {
        public ConcatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    }

    /**
     * Index into items of the item now playing; it is set by createSourceAndPrepare.
     */
    private int currentIndex;
    private Player.EventListener playerListener;

    public int createSourceAndPrepare(int positionSec, SimpleExoPlayer player) {
        // Integer.MAX_VALUE marks that no item contains the position.
        int index = Integer.MAX_VALUE;
        for (int i = 0; i < items.length; ++i) {
            MediaItem item = items[i];
            // Matches the half-open range [startOffset, startOffset + duration); with the offsets
            // above, 40 picks b and 95 matches nothing.
            if (item.startOffset <= positionSec && ((item.startOffset + item.duration) > positionSec)) {
                index = i;
                break;
            }
        }

        if (index == Integer.MAX_VALUE) {
            // Positions before the first item or at or past the end of the last one throw.
            throw new IndexOutOfBoundsException();
        }

        // Seeks in milliseconds relative to the found item's start; for example, 40 s with b at 30
        // seeks to 10,000 ms.
        player.seekTo((positionSec - items[index].startOffset) * 1000L);

        ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource();
        // Only items from index onward are added, so window i of the concatenation is item index +
        // i.
        for (int i = index; i < items.length; ++i) {
            BaseMediaSource item = new ProgressiveMediaSource.Factory(
                    new DefaultDataSourceFactory(this.context, "Exo"),
                    new SolviniaTsExtractor.Factory()
            ).createMediaSource(items[i].uri);

            // Each listener gets its item's index, and events are delivered on the handler's
            // thread.
            item.addEventListener(this.handler, new ProgressiveMediaSourceEventListener(i));
            mediaSource.addMediaSource(item);
        }

        // Preparing with resetPosition and resetState both false keeps the seek made above.
        player.prepare(mediaSource, false, false);
        player.addListener(playerListener);

        currentIndex = index;

        return index;
    }

    /**
     * Quits the thread the constructor started. Media sources made by createSourceAndPrepare
     * deliver no events after this.
     */
    public void release() {
        thread.quit();
    }

    public int getCurrentPositionSec(SimpleExoPlayer player) {
        // Example: currentIndex 1 (offset 30) with the player at 12,500 ms gives 30 + 12 = 42,
        // because the division truncates.
        return getStartOffset(currentIndex) + (int)(player.getCurrentPosition() / 1000);
    }

    public int getStartOffset(int index) {
        // An index past the end gives Integer.MIN_VALUE, while a negative index throws
        // ArrayIndexOutOfBoundsException.
        if (index >= items.length) {
            return Integer.MIN_VALUE;
        }

        return items[index].startOffset;
    }

    public int getTotalDuration(int index) {
        if (index >= items.length) {
            return Integer.MIN_VALUE;
        }

        int total = 0;
        // Sums the durations from index to the end; with the example above, index 1 gives 45 + 20
        // = 65.
        for (int i = index; i < items.length; ++i) {
            total += items[i].duration;
        }

        return total;
    }

    public class PlayerEventListener implements Player.EventListener {
        private PlayerEventListener() {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Reason 0: playback moved on to the next item by itself.
            if (reason == 0) {
                logger.i("next!!!");
                // Only this moves currentIndex after preparing; other reasons, such as seeks,
                // leave it unchanged.
                currentIndex++;
            }
        }
    }

    /**
     * Overrides none of MediaSourceEventListener's methods, so every event goes to the interface's
     * default methods.
     */
    public static final class ProgressiveMediaSourceEventListener implements MediaSourceEventListener {

        public ProgressiveMediaSourceEventListener(int idx) {

        }
    }
}
