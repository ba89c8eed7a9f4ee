/*
 * Exposes one fixed cue list as a subtitle with a single event at time 0: getCues returns the list
 * for any time from 0 onward and an empty list before it, and the next-event index is 0 only for
 * negative times.
 */
package com.google.android.exoplayer2.text.ttx;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

/**
 * A {@link Subtitle} holding a fixed list of teletext cues.
 */
final class TtxSubtitle implements Subtitle {

    /**
     * Shared instance holding an empty cue list.
     */
    public static final TtxSubtitle EMPTY = new TtxSubtitle();

    private final List<Cue> cues;

    public TtxSubtitle(List<Cue> cues) {
        this.cues = cues;
    }

    public TtxSubtitle() {
        cues = Collections.emptyList();
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        return 0;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return timeUs >= 0 ? cues : Collections.<Cue>emptyList();
    }

}
