/*
 * Shows a new alarm in one row above a grid of the alarms it clashes with, and walks the user
 * through two steps: select mode, where the clashing alarms are browsed, and confirm mode, entered
 * with the action button, where a second press notifies the listener and dismisses. onCreate must
 * run before onCreateView because it builds the date and time patterns that the view setup and the
 * selection runnable both format with. Each grid selection is posted through uiHandler to one
 * shared runnable, which fills and places a floating description panel. isConfirmStep is the
 * shared state that onKey and onClick read; Back and the discard button both return from confirm
 * mode to select mode.
 */
package tv.solvinia.mol3.alarm.conflict;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;

import tv.solvinia.mol3.alarm.AlarmConflictItemView;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmMgr;
import tv.solvinia.mol3.common.date.DatePattern;
import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.gridepg.EpgGridRowView;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.view.LiveChannelListPolicy;
import tv.solvinia.mol3.real.R;

public class AlarmConflictDialog extends BaseDialog implements DialogInterface.OnKeyListener,
        View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "AlarmConflictDialog";

    private Button mActionButton;
    private Button mDiscardButton;
    private LinearLayout mAlarmDescLayout;
    private TextView mAlarmDescName, mAlarmDescTime;
    private TextView mDateView;
    private ImageView mAlarmSeriesImage;

    private ArrayList<AlarmItem> mConflictItems;
    private DatePattern dateOnlyPattern;
    private DatePattern timeFormatOnlyPattern;
    private IConflictListener mConflictListener;
    private AlarmItem mStdAlarmItem;
    private EpgGridRowView newAlarmItemView;
    private AlarmConflictItemView mAlarmItemView;
    private VerticalGridView conflictAlarmGridView;
    private AlarmConflictGridAdapter alarmConflictGridAdapter = null;
    private ConflictGridPresenter curPresenter = null;
    /**
     * One runnable is reused for every selection. The listener below removes any pending run
     * before posting, so when selections come quickly only the latest one updates the panel.
     */
    private AlarmSelectedRunnable mAlarmSelectedRunnable = new AlarmSelectedRunnable();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, and
     * selection updates run there.
     */
    private Handler uiHandler = new Handler();

    /**
     * alarmItemView must be set before the runnable is posted. The item's screen position is read
     * when the runnable runs, not when the item is selected, which lets a just-selected view
     * finish layout first.
     */
    private class AlarmSelectedRunnable implements Runnable {
        AlarmConflictItemView alarmItemView;
        @Override
        public void run() {
            Clog.r(TAG,"onAlarmItemView E");
            AlarmItem selectedAlarmItem = alarmItemView.getAlarm();
            mAlarmDescLayout.setVisibility(View.VISIBLE);
            mAlarmSeriesImage.setVisibility(alarmItemView.getAlarm().getAlarm().isRepetition()
                    ? View.VISIBLE : View.GONE);
            mAlarmDescName.setText(selectedAlarmItem.getAlarm().getEventName());

            // Builds "start - end(duration unit)". For example, an alarm from 10:00 to 11:30 with
            // getDurationMinute 90 becomes "10:00 - 11:30(90" followed by the min string and ")",
            // with the times in whatever form timeFormatOnlyPattern produces.
            String time = timeFormatOnlyPattern.format(selectedAlarmItem.getAlarm().getStartTimeMs())
                    + " - " + timeFormatOnlyPattern.format(
                            selectedAlarmItem.getAlarm().getEndTimeMs())
                    + "(" + selectedAlarmItem.getAlarm().getDurationMinute()
                    + getString(tv.solvinia.stream.R.string.min) + ")";
            mAlarmDescTime.setText(time);
            // location receives the item's absolute screen x and y, and these become the panel's
            // left and top margins.
            int[] location = new int[2];
            alarmItemView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) mAlarmDescLayout.getLayoutParams();
            // Places the panel to the right of and above the item. For example, an item at (300,
            // 500) with a left offset of 20 and a bottom offset of 80 gets margins of left 320 and
            // top 420.
            params.setMargins(
                    x + getResources().getDimensionPixelOffset(
                            R.dimen.alarm_conflict_alarm_desc_margin_left),
                    y - getResources().getDimensionPixelOffset(
                            R.dimen.alarm_conflict_alarm_desc_margin_bottom), 0, 0);
            mAlarmDescLayout.setLayoutParams(params);

            String dateInfo;
            // A repeating alarm has no single date, so only the short day name of its start is
            // shown. A one-off alarm gets the full date. This overwrites the standard alarm's date
            // text in mDateView until DPAD down to the buttons restores it.
            if (selectedAlarmItem.getAlarm().isRepetition()) {
                dateInfo = new DatePattern.Builder(requireContext())
                        .appendDayName(DatePattern.Builder.DayName.SHORT.INSTANCE)
                        .build()
                        .format(selectedAlarmItem.getAlarm().getStartTimeMs());
            } else {
                dateInfo = dateOnlyPattern.format(selectedAlarmItem.getAlarm().getStartTimeMs());
            }
            mDateView.setText(dateInfo);
        }
    }

    /**
     * false means select mode and true means confirm mode. onClick switches it on, and Back or
     * discard switch it off.
     */
    private boolean isConfirmStep = false;

    public interface IConflictListener {
        void onUserConfirmed();
    }

    /**
     * Keeps the references given, without copying them. conflictAlarms may be null or empty; in
     * that case onCreateView creates no grid adapter.
     */
    public AlarmConflictDialog(AlarmItem stdAlarm, ArrayList<AlarmItem> conflictAlarms) {
        mConflictItems = conflictAlarms;
        mStdAlarmItem = stdAlarm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The patterns need a Context, so they are built here rather than in the constructor.
        dateOnlyPattern = new DatePattern.Builder(requireContext())
                .appendYear(DatePattern.Builder.Year.LONG.INSTANCE)
                .appendMonth(DatePattern.Builder.Month.SHORT.INSTANCE)
                .appendDay(DatePattern.Builder.Day.LONG.INSTANCE)
                .appendDayName(DatePattern.Builder.DayName.SHORT.INSTANCE)
                .build();
        timeFormatOnlyPattern = DatePattern.buildTimeOnly(requireContext());
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
        // Routes the dialog's key events to onKey below.
        setOnKeyListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.dialog_alarm_conflict,
                container, false);
        newAlarmItemView = layout.findViewById(R.id.new_event_row_alarm_conflict_dialog);
        conflictAlarmGridView = layout.findViewById(R.id.conflict_event_grid_alarm_conflict_dialog);

        mActionButton = layout.findViewById(R.id.alarm_conflict_button_action);
        mDiscardButton = layout.findViewById(R.id.alarm_conflict_button_discard);
        mAlarmDescLayout = layout.findViewById(R.id.alarm_conflict_desc);
        mAlarmDescName = layout.findViewById(R.id.alarm_conflict_desc_name);
        mAlarmDescTime = layout.findViewById(R.id.alarm_conflict_desc_time);
        mAlarmSeriesImage = layout.findViewById(R.id.alarm_conflict_series_image);
        mDateView = layout.findViewById(R.id.alarm_conflict_date);
        // The date line starts with the standard alarm's date or repeat days.
        mDateView.setText(getStdAlarmText());

        TextView startTime = layout.findViewById(R.id.alarm_conflict_start_time);
        TextView endTime = layout.findViewById(R.id.alarm_conflict_end_time);

        mActionButton.setOnClickListener(this);
        mDiscardButton.setOnClickListener(this);
        mActionButton.setOnFocusChangeListener(this);
        mDiscardButton.setOnFocusChangeListener(this);

        // The new alarm's row is always drawn as focused, so it stands out from the grid rows.
        newAlarmItemView.setFocused(true);

        // The channel and its display number for the new alarm's row come from the alarm's channel
        // and group uids.
        Channel channel = LiveMgr.get().getChannel(mStdAlarmItem.getChannelUid());
        newAlarmItemView.updateChannelView(channel,
                LiveChannelListPolicy.getDisplayNumber(channel,
                        LiveMgr.get().getGroup(mStdAlarmItem.getGroupUid())),
                true, false);

        mAlarmItemView = new AlarmConflictItemView(getActivity());
        mAlarmItemView.initStd(
                getResources().getDimensionPixelOffset(R.dimen.alarm_conflict_alarm_width),
                mStdAlarmItem);
        // The standard alarm's item view is fixed at the configured width and placed in the new
        // alarm's row.
        newAlarmItemView.addAlarmConflictItemView(mAlarmItemView);

        startTime.setText(timeFormatOnlyPattern.format(mStdAlarmItem.getAlarm().getStartTimeMs()));

        String endTimeStr = timeFormatOnlyPattern.format(mStdAlarmItem.getAlarm().getEndTimeMs());
        // An alarm that ends past midnight gets a "+1d " prefix on its end time, for example "+1d
        // 01:00".
        if (mStdAlarmItem.getAlarm().isDayOver()) {
            endTime.setText("+1d " + endTimeStr);
        } else {
            endTime.setText(endTimeStr);
        }

        // The grid gets an adapter only when there is at least one conflict; otherwise it stays
        // empty and alarmConflictGridAdapter stays null.
        if (mConflictItems != null && mConflictItems.size() > 0) {
            alarmConflictGridAdapter = new AlarmConflictGridAdapter(mStdAlarmItem,
                    createConflictDataList());
            alarmConflictGridAdapter.setMode(AlarmConflictGridAdapter.SELECT_MODE);
            alarmConflictGridAdapter.setAdapterListener(
                    new AlarmConflictGridAdapter.AdapterListener() {
                @Override
                public void onAlarmItemViewSelected(AlarmConflictItemView alarmItemView) {
                    Clog.r(TAG, "onAlarmItemViewSelected");
                    // Cancels a run that has not started yet, so the panel is not placed for a row
                    // that is no longer selected.
                    uiHandler.removeCallbacks(mAlarmSelectedRunnable);
                    mAlarmSelectedRunnable.alarmItemView  = alarmItemView;
                    uiHandler.post(mAlarmSelectedRunnable);
                }
            });

            conflictAlarmGridView.setAdapter(alarmConflictGridAdapter);

            conflictAlarmGridView.setOnChildViewHolderSelectedListener(
                    new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent,
                        RecyclerView.ViewHolder child,
                        int position, int subposition) {
                    // NO_POSITION can arrive when the selection is cleared. Only a real row
                    // updates curPresenter, which onKey uses for left and right moves inside that
                    // row.
                    if (position != RecyclerView.NO_POSITION) {
                        curPresenter =
                                ((AlarmConflictGridAdapter.ViewHolder) child).getPresenter();
                        curPresenter.setSelectedItem(true);
                    }
                }
            });
        }

        return layout;
    }

    /**
     * Builds one ConflictedData per conflicting alarm, with a start time mapped onto the standard
     * alarm's date so that all rows share one time axis. The list is then ordered by that grid
     * start time.
     */
    private ArrayList<ConflictedData> createConflictDataList() {
        ArrayList<ConflictedData> conflictDataList = new ArrayList<>();
        for (int i = 0; i < mConflictItems.size(); i++) {
            AlarmItem alarmItem = mConflictItems.get(i);
            Channel channel = LiveMgr.get().getChannel(alarmItem.getChannelUid());

            AlarmItem.AlarmData stdAlarmData = mStdAlarmItem.getAlarm();
            AlarmItem.AlarmData conflictedAlarmData = alarmItem.getAlarm();

            // Moves the conflicting alarm's start onto the date of the standard alarm's start, so
            // that alarms on other dates or with repeats can be compared on the same day.
            final long conflictedStartTimeMsForGrid =
                    conflictedAlarmData.getOtherDateStartTimeMs(stdAlarmData.getStartTimeMs());
            final long conflictedStartTimeOnlyMs =
                    conflictedAlarmData.getStartTimeOnlyMs();

            // Unless the check below applies, the grid start is the mapped time unchanged.
            long conflictedStartTimeMsPlusOneDay = conflictedStartTimeMsForGrid;

            // Example: the standard alarm runs 23:00 to 01:00 and is day-over, and the conflicting
            // alarm starts at 00:30. Since 00:30 is earlier than both 23:00 and 01:00, it is moved
            // a day later and drawn after 23:00 rather than before it.
            if (stdAlarmData.isDayOver() && !conflictedAlarmData.isDayOver()
                    && conflictedStartTimeOnlyMs < stdAlarmData.getStartTimeOnlyMs()
                    && conflictedStartTimeOnlyMs < stdAlarmData.getEndTimeOnlyMs()) {
                // The standard alarm crosses midnight and the conflicted one starts
                // after midnight, so place it on the next day in the grid.
                conflictedStartTimeMsPlusOneDay = conflictedStartTimeMsForGrid + DateUtils.DAY_IN_MILLIS;

                Clog.r(TAG, "createConflictDataList - "
                        + "conflicted " + conflictedAlarmData.getEventName() + "/"
                        + AlarmMgr.alarmMsToString(conflictedAlarmData.getStartTimeMs())
                        + " ~ "
                        + AlarmMgr.alarmMsToString(conflictedAlarmData.getEndTimeMs())
                        + " plus one day - conflictedStartTimeMsForGrid: "
                        + AlarmMgr.alarmMsToString(conflictedStartTimeMsPlusOneDay));
            }

            ConflictedData conflictedData = new ConflictedData(channel, alarmItem,
                    conflictedStartTimeMsPlusOneDay);
            conflictDataList.add(conflictedData);
        }

        // Sort data list by start time
        conflictDataList.sort(new Comparator<ConflictedData>() {
            @Override
            public int compare(ConflictedData lhs, ConflictedData rhs) {
                // Long.compare avoids the overflow that subtracting two long values and casting
                // the result to int could cause. List.sort is stable, so alarms with the same grid
                // start keep their input order.
                return Long.compare(lhs.getStartTimeMsForGrid(),
                        rhs.getStartTimeMsForGrid());
            }
        });

        return conflictDataList;
    }

    /**
     * Asks each attached row's presenter to drop its conflict view holder when the view is torn
     * down. Rows that were already recycled are not visited here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (int i = 0; i < conflictAlarmGridView.getChildCount(); i++) {
            View itemView = conflictAlarmGridView.getChildAt(i);
            if (itemView != null) {
                AlarmConflictGridAdapter.ViewHolder viewHolder =
                        (AlarmConflictGridAdapter.ViewHolder)
                                conflictAlarmGridView.getChildViewHolder(itemView);
                viewHolder.getPresenter().clearConflictViewHolder();
            }
        }
    }

    /**
     * A repeating alarm shows its repeat days, and a one-off alarm shows its full start date.
     */
    private String getStdAlarmText() {
        String dateInfo;
        if (mStdAlarmItem.getAlarm().isRepetition()) {
            dateInfo = mStdAlarmItem.getAlarm().repeatingDaysToUiString();
        } else {
            dateInfo = dateOnlyPattern.format(mStdAlarmItem.getAlarm().getStartTimeMs());
        }
        return dateInfo;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Returning false leaves the key to the dialog's default
        // handling, which includes Back closing the dialog in select mode.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // In confirm mode Back is consumed and undoes the confirm step. It resets
                    // focus targets, the grid mode, and the button label the same way the discard
                    // button does.
                    if (isConfirmStep) {
                        // Back to first screen of dialog
                        isConfirmStep = false;
                        mActionButton.setNextFocusUpId(
                                R.id.conflict_event_grid_alarm_conflict_dialog);
                        mDiscardButton.setNextFocusUpId(
                                R.id.conflict_event_grid_alarm_conflict_dialog);
                        alarmConflictGridAdapter.setMode(AlarmConflictGridAdapter.SELECT_MODE);
                        alarmConflictGridAdapter.notifyDataSetChanged();
                        mActionButton.setText(tv.solvinia.stream.R.string.delete_all);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // A down press on the last grid row would otherwise have nowhere to go, so
                    // focus jumps to the action button. For example, with 3 rows this happens at
                    // selected position 2. The date line is also reset to the standard alarm's
                    // text, because the panel no longer shows a selection.
                    if (!newAlarmItemView.hasFocus()
                            && conflictAlarmGridView.getSelectedPosition()
                                    == alarmConflictGridAdapter.getItemCount() - 1) {
                        mActionButton.requestFocus();
                        mDateView.setText(getStdAlarmText());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // While the grid has focus, left and right are always consumed so focus cannot
                    // leave the grid sideways. When a row is selected, the move is done inside
                    // that row by curPresenter.
                    if (conflictAlarmGridView.hasFocus()) {
                        if (conflictAlarmGridView.getSelectedPosition() != -1) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                curPresenter.preFocus();
                            } else {
                                curPresenter.nextFocus();
                            }
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alarm_conflict_button_action:
                // A second press of the action button confirms: the listener is called if one is
                // set, and the dialog closes.
                if (isConfirmStep) {
                    if (mConflictListener != null) {
                        mConflictListener.onUserConfirmed();
                    }
                    dismiss();
                } else {
                    // First press: every row switches to confirm mode and is redrawn. Up from each
                    // button now points back to the button itself, which keeps focus on the
                    // buttons during confirmation.
                    isConfirmStep = true;
                    alarmConflictGridAdapter.setMode(AlarmConflictGridAdapter.CONFIRM_MODE);
                    alarmConflictGridAdapter.notifyDataSetChanged();
                    mActionButton.setText(tv.solvinia.stream.R.string.confirm);
                    mActionButton.setNextFocusUpId(R.id.alarm_conflict_button_action);
                    mDiscardButton.setNextFocusUpId(R.id.alarm_conflict_button_discard);
                }
                break;
            case R.id.alarm_conflict_button_discard:
                // In confirm mode, discard acts like Back. In select mode it simply closes the
                // dialog without notifying the listener.
                if (isConfirmStep) {
                    // Back to first screen of dialog
                    isConfirmStep = false;
                    mActionButton.setNextFocusUpId(
                            R.id.conflict_event_grid_alarm_conflict_dialog);
                    mDiscardButton.setNextFocusUpId(
                            R.id.conflict_event_grid_alarm_conflict_dialog);
                    alarmConflictGridAdapter.setMode(AlarmConflictGridAdapter.SELECT_MODE);
                    alarmConflictGridAdapter.notifyDataSetChanged();
                    mActionButton.setText(tv.solvinia.stream.R.string.delete_all);
                } else {
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The description panel belongs to a grid selection, so it is hidden whenever either
        // button gains focus.
        switch (view.getId()) {
            case R.id.alarm_conflict_button_action:
            case R.id.alarm_conflict_button_discard:
                if (hasFocus) {
                    mAlarmDescLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Optional; if it is never set, confirming only dismisses the dialog.
     */
    public void setConflictListener(IConflictListener listener) {
        mConflictListener = listener;
    }

}
