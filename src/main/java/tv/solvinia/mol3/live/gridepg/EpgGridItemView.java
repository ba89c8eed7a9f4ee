/*
 * Base view for one programme cell in the EPG grid. The static factories pick a concrete subclass
 * for a real programme, a gap with no information, a loading placeholder or an empty-favourites
 * message. Each factory calls initView once, which inflates the shared cell layout into this view
 * and sizes and places it on the row's timeline through TimelineLayout. It then fills in the icons
 * and either the programme name, a message or a progress spinner. The start and end stored here
 * are the ones used for placement, and for real programmes the end may be trimmed at the window
 * end.
 */
package tv.solvinia.mol3.live.gridepg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.solvinia.mol3.live.R;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.epg.EpgTimeMgr;

public abstract class EpgGridItemView extends RelativeLayout {

    private static final String TAG = "EpgGridItemView";

    /**
     * Null for every cell except those built by getInstance, unless setEpg assigns one later.
     */
    private Epg mEpg = null;

    /**
     * Zero until initView runs; afterwards they hold the times used for layout, not necessarily
     * the programme's own.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    TextView nameTextView;

    public EpgGridItemView(Context context) {
        this(context, null);
    }

    public EpgGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpgGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the end is trimmed to the row's visible window; the programme start is passed through
     * unchanged.
     */
    public static EpgGridItemViewNormal getInstance(Context context,
                                               @NonNull Epg epg,
                                               long thisRowVisibleViewStartTime,
                                               boolean showCatchupIcon,
                                               boolean showWatchlistIcon) {

        long endTime;
        long visibleEndTime = EpgTimeMgr.getVisibleViewEndTimeMs(thisRowVisibleViewStartTime);

        // Compared in whole minutes, so an end in the same minute as the window end is kept as is.
        // With a window end of 150,000 ms and a programme end of 170,000 ms, both give minute 2,
        // so 170,000 is used; an end of 190,000 ms gives minute 3 and is cut to 150,000.
        if (epg.getEndTimeMs()/EpgTimeMgr.MIN_MS <= visibleEndTime/EpgTimeMgr.MIN_MS) {
            endTime = epg.getEndTimeMs();
        } else {
            endTime = visibleEndTime;
        }

        EpgGridItemViewNormal epgItemView = new EpgGridItemViewNormal(context);
        epgItemView.initView(context,
                epg,
                epg.getStartTimeMs(),
                endTime,
                thisRowVisibleViewStartTime,
                null,
                showCatchupIcon,
                showWatchlistIcon);

        return epgItemView;
    }

    public static EpgGridItemViewNoInfo getNoEpgInstance(Context context,
                                                         long startTime,
                                                         long endTime,
                                                         long thisRowVisibleViewStartTime) {
        EpgGridItemViewNoInfo epgItemView = new EpgGridItemViewNoInfo(context);
        epgItemView.initView(context,
                null,
                startTime,
                endTime,
                thisRowVisibleViewStartTime,
                context.getString(R.string.no_information),
                false,
                false);

        return epgItemView;
    }

    public static EpgGridItemViewLoading getLoadingInstance(Context context,
                                                            long startTime,
                                                            long endTime) {

        EpgGridItemViewLoading epgItemView = new EpgGridItemViewLoading(context);
        // The loading cell passes its own start as the row's visible start, and with no programme
        // and no text, initView shows the progress spinner.
        epgItemView.initView(context,
                null,
                startTime,
                endTime,
                startTime,
                null,
                false,
                false);

        return epgItemView;
    }

    public static EpgGridItemViewNoFav getNoFavoriteItemInstance(Context context,
                                                                 long startTime,
                                                                 long endTime,
                                                                 long thisRowVisibleViewStartTime) {

        EpgGridItemViewNoFav epgItemView = new EpgGridItemViewNoFav(context);
        epgItemView.initView(context,
                null,
                startTime,
                endTime,
                thisRowVisibleViewStartTime,
                context.getString(R.string.msg_clear_filter),
                false,
                false);

        return epgItemView;
    }


    /**
     * Each call inflates the layout into this view again, so the factories call it exactly once;
     * the icon and text lookups below only work after that inflate.
     */
    protected void initView(Context context,
                          Epg epg,
                          long startTime,
                          long endTime,
                          long thisRowVisibleViewStartTime,
                          String text,
                          boolean showCatchupIcon,
                          boolean showWatchlistIcon) {

        View v;
        mStartTime = startTime;
        mEndTime = endTime;
        mEpg = epg;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        v = layoutInflater.inflate(tv.solvinia.mol3.real.R.layout.epg_grid_item_layout, this);
        RelativeLayout.LayoutParams params;
        params = TimelineLayout.getEpgItemLayoutParams(thisRowVisibleViewStartTime, startTime, endTime);
        this.setLayoutParams(params);

        // Horizontal padding is six times the one-side item margin from EpgGridItemViewMargin,
        // which must have been constructed before any cell is built or get() returns null here.
        this.setPadding(
                EpgGridItemViewMargin.get().PADDING_EPG_ITEM,
                0,
                EpgGridItemViewMargin.get().PADDING_EPG_ITEM,
                0);

        this.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        this.setBackgroundResource(tv.solvinia.mol3.real.R.drawable.selector_epg_grid_item_bg);

        showCatchupIcon(showCatchupIcon);
        showWatchlistIcon(showWatchlistIcon);

        nameTextView = v.findViewById(tv.solvinia.mol3.real.R.id.text_view_epg_grid_item_layout_item_name);

        // Precedence: a programme name wins, then the given message; with neither, the name stays
        // unset and the loading spinner is made visible.
        if (epg != null) {
            nameTextView.setText(epg.getName());
        } else if (text != null) {
            nameTextView.setText(text);
        } else {
            v.findViewById(tv.solvinia.mol3.real.R.id.progress_bar_epg_grid_item_layout_loading).setVisibility(View.VISIBLE);
        }
    }

    private void showCatchupIcon(boolean show) {
        ImageView catchupIconImageView;
        catchupIconImageView = findViewById(tv.solvinia.mol3.real.R.id.image_view_epg_grid_item_layout_catchup);
        catchupIconImageView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showWatchlistIcon(boolean show) {
        ImageView watchListIconImageView = findViewById(tv.solvinia.mol3.real.R.id.image_view_epg_grid_item_layout_watchlist);
        watchListIconImageView.setVisibility(show ? VISIBLE : GONE);
    }

    public Epg getEpg() {
        return mEpg;
    }

    /**
     * Only replaces the stored programme; the displayed name and layout stay as initView set them.
     */
    public void setEpg(Epg epg) {
        mEpg = epg;
    }

    public long getStartTimeMs() {
        return mStartTime;
    }

    public long getEndTimeMs() {
        return mEndTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "EpgGridItemView[mStartTime:" + mStartTime + "mEndTime:" + mEndTime + ", " + mEpg + "]";
    }
}
