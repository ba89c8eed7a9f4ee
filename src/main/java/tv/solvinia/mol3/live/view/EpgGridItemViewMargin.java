/*
 * Pixel sizes and time scale for the EPG grid, read from dimension resources. The constructor
 * registers each new instance as the shared one, and get() hands back the most recently
 * constructed instance, or null before the first. The grid time length is two hours plus the time
 * covered by an extra strip of pixels, and RATE converts that span into pixels per millisecond.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;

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

    /**
     * The shared field is set before the resource reads, so get() returns this instance even if a
     * later read in the constructor throws.
     */
    public EpgGridItemViewMargin(Context context) {
        epgGridItemViewMargin = this;

        this.MARGIN_EPG_ITEM_ONE_SIDE = (int) context.getResources().getDimension(R.dimen.epg_presenter_margin);
        this.MARGIN_EPG_ITEM_BOTH_SIDE = MARGIN_EPG_ITEM_ONE_SIDE * 2;
        // Item padding is six margins; with a 2 px margin that is 12 px on each side.
        this.PADDING_EPG_ITEM = MARGIN_EPG_ITEM_ONE_SIDE * 6;

        this.TIME_LENGTH_WIDTH = (int) context.getResources().getDimension(R.dimen.epg_presenter_time_len);
        this.ADD_TIME_WIDTH = (int) context.getResources().getDimension(R.dimen.epg_presenter_add_time_len);
        // Two hours (7,200,000 ms) span TIME_LENGTH_WIDTH pixels, and the extra pixels are turned
        // into ms at that scale. Example: 600 px and 60 px give 7,200,000/600 = 12,000 ms per px,
        // times 60 = 720,000, for a total of 7,920,000 ms. The division is integer and runs before
        // the multiply, so any remainder is dropped.
        this.GRID_TIME_LENGTH = 2 * 3600 * 1000L / TIME_LENGTH_WIDTH * ADD_TIME_WIDTH + 2 * 3600 * 1000L;
        this.RATE = getRate(context);
    }

    public static EpgGridItemViewMargin get() {
        return epgGridItemViewMargin;
    }

    /**
     * Repeats the grid-length calculation with getDimensionPixelOffset values. Example: 600 and 60
     * px over 7,920,000 ms give 660/7,920,000, which is 1/12,000 px per ms.
     */
    private float getRate(Context context) {
        int timeLengthWidth = context.getResources().getDimensionPixelOffset(R.dimen.epg_presenter_time_len);
        int addTimeWidth = context.getResources().getDimensionPixelOffset(R.dimen.epg_presenter_add_time_len);
        long gridTimeLength = 2 * 3600 * 1000L / timeLengthWidth * addTimeWidth + 2 * 3600 * 1000L;

        // pixels per millisecond of grid time
        return (float) (timeLengthWidth + addTimeWidth) / (float) gridTimeLength;
    }
}
