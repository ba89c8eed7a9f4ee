/*
 * Lays out alarm conflicts for a leanback list. Each bound ConflictedData becomes an
 * EpgGridRowView row that shows its channel and one AlarmConflictItemView, placed on a time axis
 * centred on the standard alarm given to the constructor. The presenter keeps one shared set of
 * state for all rows: the last created row view, the items of the last bind and a focus index.
 * preFocus, nextFocus and the row's focus listener all go through setSelectedItem. That method
 * marks the focused item and reports it to the listener.
 */
package tv.solvinia.mol3.alarm.conflict;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import java.util.ArrayList;

import tv.solvinia.mol3.alarm.AlarmConflictItemView;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.gridepg.EpgGridRowView;
import tv.solvinia.mol3.real.R;

public class ConflictGridPresenter extends Presenter {

	private static final String TAG = "ConflictGridPresenter";

	/**
	 * Static, so it is shared by every instance. It is read from resources only on the first bind
	 * that has a conflicting alarm.
	 */
	private static int margin = 0;

	private final AlarmItem stdAlarm;
	private int timeAreaWidth = 0;
	/**
	 * Index into conflictItems of the selected item, clamped by preFocus and nextFocus.
	 */
	private int focus = 0;

	/**
	 * Rebuilt on every bind and holds at most one view, so it reflects only the most recently
	 * bound row.
	 */
	private final ArrayList<AlarmConflictItemView> conflictItems = new ArrayList<>();
	/**
	 * Each onCreateViewHolder call overwrites this, so selection handling follows the newest row.
	 * It is set to null by clearConflictViewHolder.
	 */
	private EpgGridRowView conflictGridView = null;
	private int minimumConflictViewWidth;
	private OnAlarmItemViewSelectListener onAlarmItemViewSelectListener = null;

	public ConflictGridPresenter(final AlarmItem stdAlarm) {
		this.stdAlarm = stdAlarm;
	}

	public void preFocus() {
		focus--;
		if (focus < 0) {
			focus = 0;
		}
		setSelectedItem(true);
	}

	/**
	 * With an empty list the clamp leaves focus at -1, so no item is selected. A later preFocus
	 * brings it back to 0.
	 */
	public void nextFocus() {
		focus++;
		if (focus >= conflictItems.size()) {
			focus = conflictItems.size() - 1;
		}
		setSelectedItem(true);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {

		conflictGridView = new EpgGridRowView(parent.getContext());
		conflictGridView.setFocused(true);
		conflictGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (conflictGridView != null) {
					setSelectedItem(hasFocus);
					conflictGridView.setFocused(hasFocus);
				}
			}
		});
		// Short conflicts are widened to this: twice the horizontal view offset plus one item
		// icon.
		minimumConflictViewWidth = (parent.getContext().getResources().getDimensionPixelOffset(R.dimen.epg_grid_horizontal_view) *2 + parent.getContext().getResources().getDimensionPixelOffset(R.dimen.epg_grid_horizontal_item_icon));
		return new ViewHolder(conflictGridView);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, Object item) {

		if (item instanceof ConflictedData) {
			final ConflictedData conflictedData = (ConflictedData)item;
			final Channel channel = conflictedData.getChannel();
			final Context ctx = viewHolder.view.getContext();

			((EpgGridRowView) viewHolder.view).updateChannelView(channel, "", true, false);
			// This must be set before updateConflictItem, because createConflictItemView scales
			// every position by it.
			timeAreaWidth = ctx.getResources().getDimensionPixelOffset(R.dimen.conflict_presenter_time_len);
			updateConflictItem(ctx, viewHolder, conflictedData);

		}
	}

	@Override
	public void onUnbindViewHolder(ViewHolder viewHolder) {

	}

	private void updateConflictItem(final Context ctx, final ViewHolder viewHolder, final ConflictedData conflictedData) {

		if (ctx == null) {
			return;
		}

		// Cleared first so a previous row's item never lingers. Data without a conflicting alarm
		// yields an empty row.
		conflictItems.clear();
		if (conflictedData.getConflictedAlarm() != null) {
			if (margin == 0) {
				margin = (int)(ctx.getResources().getDimension(R.dimen.epg_presenter_margin));
			}

			conflictItems.add(createConflictItemView(ctx, conflictedData));

		}

		((EpgGridRowView) viewHolder.view).replaceAlarmConflictItemViews(conflictItems);

		// If the view already has focus, the focus listener will not fire again, so the selection
		// is reapplied here for the new item.
		if (viewHolder.view.hasFocus()) {
			setSelectedItem(true);
		}

	}

	private AlarmConflictItemView createConflictItemView(final Context ctx, final ConflictedData conflictedData) {

		if (ctx == null) {
			return null;
		}

		int left;
		int width;
		// The axis spans the standard alarm plus 5/12 of its duration on each side. For example, a
		// 60 min alarm gets 25 min margins, making a 110 min window. With a 1100 px area that is
		// 10 px per minute.
		final long calendarMargin = stdAlarm.getAlarm().getDurationMs() * 5L / 12L;
		final long standardBeginTime = stdAlarm.getAlarm().getStartTimeMs() - calendarMargin;
		final long standardEndTime = stdAlarm.getAlarm().getEndTimeMs() + calendarMargin;
		final float positionFactor = timeAreaWidth / (float) (standardEndTime - standardBeginTime);

		final long start = conflictedData.getStartTimeMsForGrid();
		final AlarmItem.AlarmData conflictedAlarm = conflictedData.getConflictedAlarm().getAlarm();
		final long duration = conflictedAlarm.getDurationMs();
		Clog.d(TAG,"createConflictItemView ------------------");
		Clog.d(TAG,"createConflictItemView - std type: " +
					AlarmItem.repeatTypeToString(stdAlarm.getAlarm().getRepeatType())
					+ "/" + stdAlarm.getAlarm().repeatingDaysToUiString());
		Clog.d(TAG,"createConflictItemView - conf type: "
					+ AlarmItem.repeatTypeToString(conflictedAlarm.getRepeatType())
					+ "/" + conflictedAlarm.repeatingDaysToUiString());
		Clog.d(TAG,"createConflictItemView - alarm time: " + stdAlarm.getAlarm().getStartTimeMs()
					+ "/" + AlarmMgr.alarmMsToString(stdAlarm.getAlarm().getStartTimeMs()));
		Clog.d(TAG,"createConflictItemView - conf time: " + conflictedAlarm.getStartTimeMs()
					+ "/" + AlarmMgr.alarmMsToString(conflictedAlarm.getStartTimeMs()));
		Clog.d(TAG,"createConflictItemView - conf date changed: " + start + "/" + AlarmMgr.alarmMsToString(start));

		// Place the conflicting alarm on the time area around the standard alarm,
		// clipping its width to the visible area.
		left = (int) ((start - standardBeginTime) * positionFactor);
		// A negative left cuts the hidden part off the width. With 10 px/min, a 30 min conflict
		// starting 35 min before the standard start gets left -100 and width 300-100=200. One with
		// left 1000 would reach 1300, so it is clipped to 100.
		width = (int) (duration * positionFactor) + Math.min(left, 0);
		if (Math.max(left, 0) + width > timeAreaWidth) {
			width = timeAreaWidth - Math.max(left, 0);
		}

		if (minimumConflictViewWidth > width) {
			width = minimumConflictViewWidth;
		}

		AlarmConflictItemView conflicItemView = new AlarmConflictItemView(ctx);
		conflicItemView.initConflict(width, left, conflictedData.getConflictedAlarm(), conflictedData.getMode());
		return conflicItemView;
	}

	/**
	 * This dereferences conflictGridView, so onCreateViewHolder must have run and
	 * clearConflictViewHolder must not have.
	 */
	public void setSelectedItem(boolean selected) {
		if (selected) {
			// Items are marked and the listener notified only while the row holds focus.
			if (conflictGridView.hasFocus()) {
				for (int i = 0; i < conflictItems.size(); i++) {
					conflictItems.get(i).setSelected(focus == i);
					if (focus == i) {
						if (onAlarmItemViewSelectListener != null) {
							onAlarmItemViewSelectListener.onAlarmSelected(conflictItems.get(i));
						}
					}
				}
			}
		} else {
			for (int i = 0; i < conflictItems.size(); i++) {
				conflictItems.get(i).setSelected(false);
			}
		}
	}

	public void clearConflictViewHolder() {
		if (conflictGridView != null) {
			conflictGridView.setOnFocusChangeListener(null);
			conflictGridView = null;
		}
	}

	public void setOnAlarmItemViewSelectListener(OnAlarmItemViewSelectListener onAlarmItemViewSelectListener) {
		this.onAlarmItemViewSelectListener = onAlarmItemViewSelectListener;
	}

	public interface OnAlarmItemViewSelectListener {
		void onAlarmSelected(AlarmConflictItemView item);
	}
}
