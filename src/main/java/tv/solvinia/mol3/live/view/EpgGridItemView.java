/*
 * One cell of the horizontal EPG grid, showing a programme name plus catch-up and watchlist icons,
 * sized and placed by EpgItemCalculator from the timeline start and the item's start and end
 * times. Static factories build programme, loading, no-information and no-favourite cells, and all
 * of them route through initView. initView keeps the times and Epg, inflates the layout and sets
 * padding from the shared EpgGridItemViewMargin. It then hides the loading image once a name is
 * known. EpgGridItemViewMargin must be constructed before any factory runs, because initView reads
 * its shared instance.
 */
package tv.solvinia.mol3.live.view;

import timeline.EpgTimeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmManager;
import tv.solvinia.mol3.live.R;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.gridepg.EpgItemCalculator;

public class EpgGridItemView extends RelativeLayout {

    private static final String TAG = "EpgGridItemView";

    private Epg mEpg = null;

    private long mStartTime = 0;
    private long mEndTime = 0;

    TextView nameTextView;

    /**
     * Only the end time is clipped to the visible window; the start time is taken from the Epg
     * unchanged. Example: an end of 10:30:40 against a limit of 10:30:10 falls in the same minute,
     * so the Epg's own end is kept and runs 30 seconds past the limit.
     */
    public static EpgGridItemView getInstance(Context ctx, Epg epg, long timelineStartTime, boolean catchup, boolean isWatchList) {
        long startLimitTime = EpgTimeline.getVisibleEndTime(timelineStartTime);
        long endTime;
        // clip the item to the visible time range, compared at minute precision
        if (epg.getEndTimeMs() / (1000 * 60) <= startLimitTime / (1000 * 60)) {
            endTime = epg.getEndTimeMs();
        } else {
            endTime = startLimitTime;
        }

        EpgGridItemView view = new EpgGridItemView(ctx);
        view.initView(ctx, epg, epg.getStartTimeMs(), endTime, timelineStartTime, null, catchup, isWatchList);
        return view;
    }

    /**
     * Returns the alarm type only when an alarm exists for this Epg, its schedule has not ended,
     * and the schedule does not mark this programme's start as skipped. Every other case,
     * including no alarm, gives -1.
     */
    private int getCurrentEpgAlarmType() {
        AlarmItem alarmItem = AlarmManager.getInstance().findAlarm(mEpg);
        if (alarmItem != null) {
            long now = System.currentTimeMillis();
            boolean isExpired = now >= alarmItem.getSchedule().getEndTimeMs();
            boolean isNextEpg = alarmItem.getSchedule().isSkipped(mEpg.getStartTimeMs());
            if (isExpired == false && isNextEpg == false) {
                return alarmItem.getSchedule().getAlarmType();
            }
        }
        return -1;
    }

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
     * Times and the Epg are stored before the layout params are computed. When both epg and noEpg
     * are null, as in a loading cell, the loading image stays visible and the name view keeps its
     * layout default.
     */
    private void initView(Context ctx, Epg epg, long startTime, long endTime, long timelineStartTime, String noEpg, boolean catchup, boolean isWatchlist) {
        mStartTime = startTime;
        mEndTime = endTime;
        mEpg = epg;

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View contentView = inflater.inflate(tv.solvinia.mol3.real.R.layout.epg_grid_item_layout, this);
        // The views are looked up with ids from the real module's R class, while the
        // no-information string comes from the live module's R class.
        nameTextView = contentView.findViewById(tv.solvinia.mol3.real.R.id.epg_grid_horizontal_name);

        // The width and position come from the item's start and end measured against the timeline
        // start, so a wrong timelineStartTime shifts the cell along the grid.
        setLayoutParams(EpgItemCalculator.getEpgItemLayoutParams(timelineStartTime, startTime, endTime));
        // EpgGridItemViewMargin.get() returns null until an instance has been constructed, so
        // building a cell before that throws NullPointerException.
        setPadding(EpgGridItemViewMargin.get().PADDING_EPG_ITEM, 0, EpgGridItemViewMargin.get().PADDING_EPG_ITEM, 0);
        setBackgroundResource(tv.solvinia.mol3.real.R.drawable.selector_epg_grid_item_bg);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // The icons are found with findViewById, so these calls must follow the inflate above.
        showCatchupIcon(catchup);
        showWatchlistIcon(isWatchlist);

        if (epg != null) {
            contentView.findViewById(tv.solvinia.mol3.real.R.id.epg_grid_item_image_loading).setVisibility(View.GONE);
            setEpgName(epg.getName());
        } else if (noEpg != null) {
            contentView.findViewById(tv.solvinia.mol3.real.R.id.epg_grid_item_image_loading).setVisibility(View.GONE);
            setEpgName(noEpg);
        }
    }

    /**
     * The start time is also passed as the timeline start, so the cell is laid out relative to its
     * own start.
     */
    public static EpgGridItemView getLoadingInstance(Context context, long startTime, long endTime) {
        EpgGridItemView view = new EpgGridItemView(context);
        view.initView(context, null, startTime, endTime, startTime, null, false, false);
        return view;
    }

    public static EpgGridItemView getNoEpgInstance(Context context, long startTime, long endTime, long timelineStartTime) {
        EpgGridItemView view = new EpgGridItemView(context);
        // A cell with no Epg that shows the no-information text in place of a programme name.
        view.initView(context, null, startTime, endTime, timelineStartTime, context.getString(R.string.no_information), false, false);
        return view;
    }

    public static EpgGridItemView getNoFavoriteItemInstance(Context context, long startTime, long endTime, long timelineStartTime) {
        EpgGridItemView view = new EpgGridItemView(context);
        // Same as the no-EPG cell but shows the clear-filter message, for a grid left empty by a
        // favourites filter.
        view.initView(context, null, startTime, endTime, timelineStartTime, context.getString(R.string.msg_clear_filter), false, false);
        return view;
    }

    /**
     * The name view is made visible first, and a null name falls back to the no-information string
     * so the cell never shows empty text for a programme.
     */
    private void setEpgName(String name) {
        nameTextView.setVisibility(View.VISIBLE);
        if (name == null) {
            nameTextView.setText(R.string.no_information);
        } else {
            nameTextView.setText(name);
        }
    }

    private void showCatchupIcon(boolean catchup) {
        int visibility = catchup ? VISIBLE : GONE;
        ImageView ivCatchup = findViewById(tv.solvinia.mol3.real.R.id.epg_grid_horizontal_catchup);
        ivCatchup.setVisibility(visibility);
    }

    public long getEndTime() {
        return mEndTime;
    }

    public Epg getEpg() {
        return mEpg;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Only replaces the stored Epg; the name text, icons and layout made in initView are not
     * refreshed.
     */
    public void setEpg(Epg epg) {
        mEpg = epg;
    }

    public void showWatchlistIcon(boolean isWatchlist) {
        int visibility = isWatchlist ? VISIBLE : GONE;
        ImageView ivWatchlist = findViewById(tv.solvinia.mol3.real.R.id.epg_grid_horizontal_watchlist);
        ivWatchlist.setVisibility(visibility);
    }

    @Override
    public String toString() {
        return "EpgGridItemView[epg:" + mEpg + "]";
    }
}
