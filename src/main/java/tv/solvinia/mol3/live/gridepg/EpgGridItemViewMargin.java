/*
 * Shared store of EPG grid measurements read from dimension resources, plus the time-to-pixel RATE
 * derived from them. Constructing one replaces the instance returned by get(), which is null until
 * the first construction.
 */
package tv.solvinia.mol3.live.gridepg;

import android.content.Context;

import tv.solvinia.mol3.live.epg.EpgTimeMgr;
import tv.solvinia.mol3.real.R;

public final class EpgGridItemViewMargin {
    private static EpgGridItemViewMargin epgGridItemViewMargin;

    public final int MARGIN_EPG_ITEM_ONE_SIDE;
    public final int MARGIN_EPG_ITEM_BOTH_SIDE;
    public final int PADDING_EPG_ITEM;
    public final int TIME_LENGTH_WIDTH;
    public final int ADD_TIME_WIDTH;
    public final long GRID_TIME_LENGTH;

    public final float RATE;

    public static EpgGridItemViewMargin get() {
        return epgGridItemViewMargin;
    }

    public EpgGridItemViewMargin(Context context) {
        epgGridItemViewMargin = this;

        MARGIN_EPG_ITEM_ONE_SIDE = (int) context.getResources().getDimension(R.dimen.epg_presenter_margin);
        MARGIN_EPG_ITEM_BOTH_SIDE = MARGIN_EPG_ITEM_ONE_SIDE * 2;
        PADDING_EPG_ITEM = MARGIN_EPG_ITEM_ONE_SIDE * 6;
        TIME_LENGTH_WIDTH = (int) context.getResources().getDimension(R.dimen.epg_presenter_time_len);
        ADD_TIME_WIDTH = (int) context.getResources().getDimension(R.dimen.epg_presenter_add_time_len);
        // Time span covered by the time-length width plus the extra width at the same scale. With
        // widths of 600 and 60 px, 7,200,000 / 600 × 60 + 7,200,000 = 7,920,000 ms; a time-length
        // width under one pixel truncates to 0 and the division throws.
        GRID_TIME_LENGTH = (EpgTimeMgr.VISIBLE_HOUR_ONLY_MS / TIME_LENGTH_WIDTH) * ADD_TIME_WIDTH
                + EpgTimeMgr.VISIBLE_HOUR_ONLY_MS;

        RATE = getRate(context);
    }

    private float getRate(Context context) {
        int timeLenWidth = context.getResources().getDimensionPixelOffset(
                R.dimen.epg_presenter_time_len);

        int addTimeWidth = context.getResources().getDimensionPixelOffset(
                R.dimen.epg_presenter_add_time_len);

        int baseTimeX = timeLenWidth;
        int addTimeX = addTimeWidth;

        long visibleHourMs = EpgTimeMgr.VISIBLE_HOUR_ONLY_MS;
        long visibleHourMsX = visibleHourMs + ((visibleHourMs / baseTimeX) * addTimeX);

        // Pixels per millisecond: with the same widths of 600 and 60 px, this is 660 / 7,920,000,
        // so one hour spans 300 px.
        return ((float)baseTimeX + (float)addTimeX) /
                (float) ((visibleHourMsX));
    }

}
