/*
 * Base for a dialog that creates or edits a scheduled alarm on a screen driven by D-pad keys,
 * working on a clone of the given AlarmItem so that nothing reaches the caller until Save.
 * onCreateView binds three view-holder controllers and then calls the subclass hooks, which fill
 * the type-select and info panels and choose the first panel to show. hideTypeSelectLayout stores
 * the chosen type, wires the edit panel and swaps it in. From there, left/right keys change the
 * start time or duration of the focused row, and a hold counter speeds up the steps. Save passes
 * the copy to AlarmEditHelper, whose callbacks are forwarded to the optional listener.
 */
package tv.solvinia.mol3.alarm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr;
import tv.solvinia.mol3.common.constant.CommonStrings;
import tv.solvinia.mol3.common.date.DatePattern;
import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.common.dialog.EditTextDialog;
import tv.solvinia.mol3.common.dialog.list.CheckBoxListDialog;
import tv.solvinia.mol3.common.dialog.list.CheckBoxListDialogItem;
import tv.solvinia.mol3.common.dialog.list.ListDialog;
import tv.solvinia.mol3.common.dialog.list.ListDialogItem;
import tv.solvinia.mol3.common.dialog.list.ListDialogItemView;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.real.R;

/**
 * Abstract: subclasses supply the panel contents through the hook methods near the end of the
 * class. It is its own key listener, so D-pad and back keys reach onKey before the focused views
 * see them.
 */
public abstract class ScheduleSettingDialog extends BaseDialog implements DialogInterface.OnKeyListener {

    private static final String TAG = "ScheduleSettingDialog";
    /**
     * Counts left/right key-down events while a key is held, since auto-repeat sends repeated
     * ACTION_DOWN events. ACTION_UP resets it to 0, and once it passes 20 each step grows from one
     * minute to ten.
     */
    private int repeatCount = 0;
    /**
     * Hidden while a child dialog (event name or day picker) is open. Each child's dismiss
     * listener makes it visible again.
     */
    private View mBaseLayout;

    /**
     * Assigned in onCreate and not used in this class, so it is left for subclasses.
     */
    protected WatchlistMgr mWatchlistMgr;

    /**
     * The clone means edits never touch the caller's item, so Cancel or Back just drops the copy.
     * A null alarmItem leaves mAlarmItem null, and it must then be set before the edit panel is
     * shown, because every edit path dereferences it.
     */
    protected ScheduleSettingDialog(AlarmItem alarmItem, @Nullable OnAlarmEditListener onAlarmEditListener) {
        if (alarmItem != null) {
            mAlarmItem = alarmItem.clone();
        }
        mOnAlarmEditListener = onAlarmEditListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWatchlistMgr = WatchlistMgr.get();
        // DialogFragment reads the style when it builds its dialog, so this has to run in
        // onCreate, before that happens.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
        setOnKeyListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Clog.r(TAG, "onCreateView - " + mAlarmItem);

        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_schedule_setting, container, false);
        mBaseLayout = rootView.findViewById(R.id.base_layout);
        mBaseLayout.setBackground(MolUtils.getWallpaper(getContext()));

        ((ImageButton) rootView.findViewById(R.id.back_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The controllers must be bound before the hooks below, since the hooks and
        // loadChannelLogo read their view fields.
        mTypeSelectLayoutCtr.init(rootView);
        mInfoLayoutCtr.init(rootView);
        mEditLayoutCtr.init(rootView);

        //type select
        initTypeSelectLayout(mTypeSelectLayoutCtr);

        //info
        loadChannelLogo(mInfoLayoutCtr.channelLogoView);
        // The info panel gets a month/day/hour/minute pattern. The edit panel builds its own
        // date-only and time-only patterns in EditLayoutController.init.
        initInfoView(mInfoLayoutCtr, new DatePattern.Builder(requireContext())
                .appendMonth(DatePattern.Builder.Month.MIDDLE.INSTANCE)
                .appendDay(DatePattern.Builder.Day.SHORT.INSTANCE).appendHour().appendMinute().build());

        //first layout select
        initFirstVisibleLayout();

        return rootView;
    }


    /**
     * Does nothing when getLogoUrl returns null or empty, which leaves the layout's default image.
     * Otherwise the same drawable is the placeholder while loading and the fallback on error, and
     * dontAnimate skips Glide's transition when the image lands.
     */
    private void loadChannelLogo(ImageView imageView) {
        String url = getLogoUrl();
        if (!TextUtils.isEmpty(url)) {
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(requireContext()).load(url)
                    .placeholder(R.drawable.selectable_ic_live_channel_logo))
                    .error(R.drawable.selectable_ic_live_channel_logo)).dontAnimate()).into(imageView);
        }
    }


    /**
     * Only switches visibility back to the type chooser. The edit panel keeps its listeners and
     * values.
     */
    protected void showTypeSelectLayout() {
        mTypeSelectLayoutCtr.layout.setVisibility(View.VISIBLE);
        mEditLayoutCtr.layout.setVisibility(View.GONE);
    }

    /**
     * The type is written first because initEditView and the subclass hook read the alarm. The
     * title set at the end overrides the getEditLayoutTitle text that initEditView wrote. Focus
     * goes to the event row so that D-pad navigation starts at the top of the panel.
     */
    protected void hideTypeSelectLayout(int type, String title) {

        mAlarmItem.getAlarm().setType(type);

        initEditView();
        initEditView(mEditLayoutCtr);

        mTypeSelectLayoutCtr.layout.setVisibility(View.GONE);

        mEditLayoutCtr.layout.setVisibility(View.VISIBLE);
        mEditLayoutCtr.titleView.setText(title);
        mEditLayoutCtr.eventContainer.requestFocus();
    }


    /**
     * Runs on every hideTypeSelectLayout call. Each setOnClickListener replaces the earlier
     * listener, so repeated calls do not stack handlers.
     */
    private void initEditView() {
        // title
        mEditLayoutCtr.titleView.setText(getEditLayoutTitle());

        // save button
        mEditLayoutCtr.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The helper gets the edited clone. Its result comes back through the
                // mAlarmEditHelper callbacks, and the dialog closes right after the call returns.
                mAlarmEditHelper.setAlarm(mAlarmItem, getActivity());

                dismiss();
            }
        });

        // cancel button
        mEditLayoutCtr.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // frequency button: toggles between once (1) and weekly (3)
        mEditLayoutCtr.freqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anything that is not once becomes once. Start and end texts are redrawn because
                // once alarms show date plus time, while repeating alarms show time only.
                mAlarmItem.getAlarm().setRepeatType(mAlarmItem.getAlarm().isOnce() ? AlarmItem.REPEAT_WEEKLY : AlarmItem.REPEAT_ONCE);

                setStartTimeText(mAlarmItem);
                setEndTimeText(mAlarmItem);

                updateFrequencyInfo();
            }
        });

        // date button
        mEditLayoutCtr.dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For once alarms the date row is display only. Its value moves with the start
                // time through the key handler instead.
                if (mAlarmItem.getAlarm().isRepetition()) {
                    showDaySelectDialog();
                }
            }
        });

        // The event-name editor is wired only when AlarmMgr holds no alarm with this id. For an
        // alarm already stored, the row shows its name but clicking it does nothing.
        if (!AlarmMgr.get().hasAlarm(mAlarmItem.getId())) {
            // event name
            mEditLayoutCtr.eventContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTextDialog editTextDialog = new EditTextDialog(
                            getString(tv.solvinia.stream.R.string.event_name),
                            mAlarmItem.getAlarm().getEventName(),
                            getString(tv.solvinia.stream.R.string.event_name),
                            getString(tv.solvinia.stream.R.string.set)
                    );
                    // Whatever text is in the field is stored, empty included, and mirrored into
                    // the row before the dialog closes.
                    editTextDialog.setOnButtonClickListener(v -> {
                        String eventName = editTextDialog.getEditTextString();
                        mAlarmItem.getAlarm().setEventName(eventName);

                        mEditLayoutCtr.eventValueView.setText(eventName);

                        editTextDialog.dismiss();
                    });

                    // Runs on every dismissal, whether from Set or from Back, so the base layout
                    // always comes back and focus returns to the event row.
                    editTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            mBaseLayout.setVisibility(View.VISIBLE);
                            mEditLayoutCtr.eventContainer.requestFocus();
                        }
                    });

                    // The base is hidden so that only the text dialog is on screen while it is
                    // open.
                    mBaseLayout.setVisibility(View.INVISIBLE);
                    editTextDialog.show(requireActivity().getSupportFragmentManager(), "EditTextDialog");
                }
            });
        }

        mEditLayoutCtr.eventValueView.setText(mAlarmItem.getAlarm().getEventName());
        updateFrequencyInfo();
        // force setting min duration
        if (mAlarmItem.isInvalidDuration()) {
            // For example, a start of 20:00 with a minimum of 5 minutes gives an end of 20:05.
            // This runs before the texts below, so they show the corrected end.
            mAlarmItem.getAlarm().setEndTimeMs(mAlarmItem.getStartTimeMs() + AlarmMgr.getMinimumRecDurationMs());
        }
        // The three texts are drawn here once. After that they are redrawn only by the key,
        // frequency and day-picker handlers.
        setDurationText(mAlarmItem);
        setStartTimeText(mAlarmItem);
        setEndTimeText(mAlarmItem);
    }

    /**
     * Returning true consumes the key so that focus does not move off the row being adjusted. Keys
     * that no branch handles return false and keep their normal behavior.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // The end-time row moves the end by changing the duration, so both rows share
                    // one handler. Both texts are redrawn.
                    if (mEditLayoutCtr.durationLayout.hasFocus() || mEditLayoutCtr.endTimeLayout.hasFocus()) {
                        long duration = getIncreasedDuration(mAlarmItem.getAlarm().getDurationMs());
                        mAlarmItem.getAlarm().setDurationMs(duration);
                        setDurationText(mAlarmItem);
                        setEndTimeText(mAlarmItem);
                        repeatCount++;
                        return true;
                    } else if (mEditLayoutCtr.startTimeLayout.hasFocus()) {
                        // The second argument turns on day wrapping for repeating alarms, which
                        // show time only. Once alarms are clamped to the current minute instead.
                        long time = getIncreasedStartTime(mAlarmItem.getAlarm().getStartTimeMs(),
                                mAlarmItem.getAlarm().isRepetition());
                        mAlarmItem.getAlarm().changeStartTimeMs(time);
                        setStartTimeText(mAlarmItem);
                        setEndTimeText(mAlarmItem);
                        // Only once alarms show the start date in the date row. Repeating alarms
                        // show weekdays there, which a time change does not affect.
                        if (mAlarmItem.getAlarm().isOnce()) {
                            setDateText(mAlarmItem);
                        }
                        repeatCount++;
                        return true;
                    }
                    break;
                }
                // Mirrors the right-key branch with decreasing steps. The minimum-duration clamp
                // and day wrap are in the getDecreased helpers.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (mEditLayoutCtr.durationLayout.hasFocus() || mEditLayoutCtr.endTimeLayout.hasFocus()) {
                        long duration = getDecreasedDuration(mAlarmItem.getAlarm().getDurationMs());
                        mAlarmItem.getAlarm().setDurationMs(duration);
                        setDurationText(mAlarmItem);
                        setEndTimeText(mAlarmItem);
                        repeatCount++;
                        return true;
                    } else if (mEditLayoutCtr.startTimeLayout.hasFocus()) {
                        long time = getDecreasedStartTime(mAlarmItem.getAlarm().getStartTimeMs(),
                                mAlarmItem.getAlarm().isRepetition());
                        mAlarmItem.getAlarm().changeStartTimeMs(time);
                        setStartTimeText(mAlarmItem);
                        setEndTimeText(mAlarmItem);
                        if (mAlarmItem.getAlarm().isOnce()) {
                            setDateText(mAlarmItem);
                        }
                        repeatCount++;
                        return true;
                    }
                    break;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                // Back and Escape close on key up, not key down.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    dismiss();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The up event is consumed even when no adjustable row had focus. The reset
                    // makes the next press start again at one-minute steps.
                    repeatCount = 0;
                    return true;
            }
        }
        return false;
    }

    /**
     * Whole hours, then the leftover minutes. For example, 5,400,000 ms gives "01:30", and the
     * one-day cap of 86,400,000 ms gives "24:00".
     */
    private void setDurationText(AlarmItem item) {
        long durationMs = item.getAlarm().getDurationMs();
        mEditLayoutCtr.durationView.setText(String.format(Locale.ENGLISH, "%02d:%02d",
                durationMs / DateUtils.HOUR_IN_MILLIS, (durationMs % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS));
    }

    /**
     * A repeating alarm shows only the time of day. A once alarm shows the date, a space, then the
     * time.
     */
    private String getTime(long timeMs, boolean isRepeatType) {
        return (isRepeatType ? "" : (mEditLayoutCtr.dateOnlyPattern.format(timeMs) + " ")) + mEditLayoutCtr.timeOnlyPattern.format(timeMs);
    }

    private void setStartTimeText(AlarmItem item) {
        mEditLayoutCtr.startTimeValueView.setText(getTime(item.getAlarm().getStartTimeMs(), item.getAlarm().isRepetition()));
    }

    private void setEndTimeText(AlarmItem item) {

        boolean repeation = item.getAlarm().isRepetition();
        String timeString = getTime(item.getAlarm().getEndTimeMs(), repeation);
        // A repeating alarm hides the date, so an end that falls on the next day is marked with a
        // "+1d " prefix instead, for example "+1d 00:30".
        timeString = (repeation && item.getAlarm().isDayOver() ? "+1d " + timeString : timeString);

        mEditLayoutCtr.endTimeValueView.setText(timeString);
    }

    private void setDateText(AlarmItem item) {
        mEditLayoutCtr.dateView.setText(mEditLayoutCtr.dateOnlyPattern.format(item.getAlarm().getStartTimeMs()));
    }

    // steps by one minute, or by ten minutes once the key has been held long enough
    private long decreaseTimeMs(long timeMs) {
        // The count is checked before onKey increments it, so the first 21 events of a hold step
        // one minute and every event from the 22nd on steps ten.
        return timeMs - (repeatCount > 20 ? 600000L : 60000L);
    }

    /**
     * The result is never below AlarmMgr's minimum recording duration. For example, with a
     * 5-minute minimum, 5 minutes minus 1 stays at 5.
     */
    private long getDecreasedDuration(long durationMs) {
        durationMs = decreaseTimeMs(durationMs);
        long minDuration = AlarmMgr.getMinimumRecDurationMs();
        return (minDuration > durationMs) ? minDuration : durationMs;
    }

    /**
     * For repeating alarms (onlyTime), a step that AlarmItem.isDayOver reports as crossing a day
     * returns the start floored to its hour instead. For example, 00:05 stepped back by ten
     * minutes gives 00:00. Once alarms never move before the current minute.
     */
    private long getDecreasedStartTime(long startTimeMs, boolean onlyTime) {
        long decreasedTimeMs = decreaseTimeMs(startTimeMs);
        long currTimeMs = System.currentTimeMillis();
        // Floors now to the whole minute, so 12:34:56.789 becomes 12:34:00.000 and the current
        // minute can still be chosen.
        long calcCurrTimeMs = currTimeMs - currTimeMs % DateUtils.MINUTE_IN_MILLIS;

        if (onlyTime) {
            if (AlarmItem.isDayOver(decreasedTimeMs, startTimeMs)) {
                return startTimeMs - (startTimeMs % DateUtils.HOUR_IN_MILLIS);
            }
        } else if (calcCurrTimeMs > decreasedTimeMs) {
            decreasedTimeMs = calcCurrTimeMs;
        }

        return decreasedTimeMs;
    }

    private long increaseTimeMs(long timeMs) {
        return timeMs + (repeatCount > 20 ? 600000L : 60000L);
    }

    /**
     * Capped at one full day, so a ten-minute step from 23:55 of duration gives 24:00.
     */
    private long getIncreasedDuration(long durationMs) {
        durationMs = increaseTimeMs(durationMs);
        return (durationMs > DateUtils.DAY_IN_MILLIS) ? DateUtils.DAY_IN_MILLIS : durationMs;
    }

    /**
     * For repeating alarms, a step that crosses a day is pulled back to the last minute before it.
     * For example, 23:55 plus ten minutes is 00:05, which floors to 00:00 and then drops one
     * minute to 23:59. Once alarms are raised to at least the current minute.
     */
    private long getIncreasedStartTime(long startTimeMs, boolean onlyTime) {
        long increasedTimeMs = increaseTimeMs(startTimeMs);
        long currTimeMs = System.currentTimeMillis();
        long calcCurrTimeMs = currTimeMs - currTimeMs % DateUtils.MINUTE_IN_MILLIS;

        if (onlyTime) {
            if (AlarmItem.isDayOver(startTimeMs, increasedTimeMs)) {
                increasedTimeMs = increasedTimeMs - (increasedTimeMs % DateUtils.HOUR_IN_MILLIS) - DateUtils.MINUTE_IN_MILLIS;
            }
        } else if (calcCurrTimeMs > increasedTimeMs) {
            increasedTimeMs = calcCurrTimeMs;
        }

        return increasedTimeMs;
    }

    /**
     * The literals 1 and 3 are the once and weekly values named in the frequency-button comment.
     * Any other repeat type leaves the labels as they are.
     */
    private void updateFrequencyInfo() {
        switch (mAlarmItem.getAlarm().getRepeatType()) {
            case 1: // once
                mEditLayoutCtr.freqValueView.setText(tv.solvinia.stream.R.string.one_time);
                mEditLayoutCtr.dateTitleView.setText(tv.solvinia.stream.R.string.date);
                setDateText(mAlarmItem);
                break;
            case 3: // weekly
                mEditLayoutCtr.freqValueView.setText(tv.solvinia.stream.R.string.weekly);
                mEditLayoutCtr.dateTitleView.setText(tv.solvinia.stream.R.string.days);
                // Weekly alarms show their chosen weekdays where once alarms show a date.
                mEditLayoutCtr.dateView.setText(mAlarmItem.getAlarm().repeatingDaysToUiString());
                break;
            default: // do nothing
                break;
        }
    }

    /**
     * Calendar numbers SUNDAY as 1 and MONDAY to SATURDAY as 2 to 7, so the loop adds Monday to
     * Saturday and Sunday is appended last, giving a week that starts on Monday. The item ids are
     * those Calendar values, later passed to add/removeRepeatingDay.
     */
    private ArrayList<CheckBoxListDialogItem> getDaySelectItems() {
        ArrayList<CheckBoxListDialogItem> dialogItems = new ArrayList<>();
        CheckBoxListDialogItem item;
        for (int day = Calendar.MONDAY; day <= Calendar.SATURDAY; day++) {
            item = new CheckBoxListDialogItem(day, AlarmItem.getShortWeekDay(day), mAlarmItem.getAlarm().isRepeatingDay(day));
            dialogItems.add(item);
        }
        item = new CheckBoxListDialogItem(Calendar.SUNDAY, AlarmItem.getShortWeekDay(Calendar.SUNDAY), mAlarmItem.getAlarm().isRepeatingDay(Calendar.SUNDAY));
        dialogItems.add(item);

        return dialogItems;
    }

    /**
     * Kept so that a new warning cancels the one still showing instead of queueing behind it.
     */
    private Toast mToast;

    /**
     * Changes apply to the alarm as each box is clicked. The shown texts are refreshed only when
     * the picker closes.
     */
    private void showDaySelectDialog() {
        CheckBoxListDialog dialog = new CheckBoxListDialog(getString(tv.solvinia.stream.R.string.weekly), getDaySelectItems());
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ListDialogItem item) {
                CheckBoxListDialogItem checkBoxItem = (CheckBoxListDialogItem) item;
                if (checkBoxItem.isChecked()) {
                    mAlarmItem.getAlarm().addRepeatingDay(item.getId());
                } else {
                    // The last checked day cannot be unchecked. Both the row's checkbox and the
                    // item model are set back to checked so that the view and the data agree, and
                    // the alarm's day set stays unchanged.
                    if (mAlarmItem.getAlarm().getRepeatingDaySize() <= 1) {
                        if (mToast != null) {
                            mToast.cancel();
                        }
                        mToast = Toast.makeText(requireContext(), tv.solvinia.stream.R.string.msg_day_select_warning, Toast.LENGTH_SHORT);
                        mToast.show();

                        ((ListDialogItemView) view).getCheckBox().setChecked(true);
                        checkBoxItem.setChecked(true);
                    } else {
                        mAlarmItem.getAlarm().removeRepeatingDay(item.getId());
                    }
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if (mAlarmItem.getAlarm().isRepetition()) {
                    // Changing days can change which day the alarm falls on next, so the start is
                    // recalculated from the current time before the texts are redrawn.
                    mAlarmItem.getAlarm().setEarliestAvailableDayTimeMs(System.currentTimeMillis());

                    setStartTimeText(mAlarmItem);
                    setEndTimeText(mAlarmItem);
                }

                mEditLayoutCtr.dateView.setText(mAlarmItem.getAlarm().repeatingDaysToUiString());


                mBaseLayout.setVisibility(View.VISIBLE);
                mEditLayoutCtr.dateLayout.requestFocus();
            }
        });
        dialog.show(getParentFragmentManager(), "ListDialogCheckBox");

        // Hidden after show is called. The dismiss listener restores it and returns focus to the
        // date row.
        mBaseLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Called last in onCreateView, after every panel is bound and filled, to choose which panel
     * the user sees first.
     */
    protected abstract void initFirstVisibleLayout();

    /**
     * Receives the bound info controller and the month/day/hour/minute pattern built in
     * onCreateView.
     */
    protected abstract void initInfoView(InfoLayoutController ctr, DatePattern pattern);

    /**
     * Drawn by initEditView, then replaced by the title passed to hideTypeSelectLayout.
     */
    protected abstract String getEditLayoutTitle();

    /**
     * A null or empty value skips logo loading.
     */
    protected abstract String getLogoUrl();

    /**
     * Called after the controllers are bound. The three generic buttons get their labels and
     * actions here.
     */
    protected abstract void initTypeSelectLayout(TypeSelectLayoutController typeSelectLayoutCtr);

    /**
     * Called right after the base wiring in initEditView, so a subclass can overwrite texts or
     * listeners set there.
     */
    protected abstract void initEditView(EditLayoutController editLayoutCtr);

    /**
     * Created with the fragment, but their view fields stay null until onCreateView calls init.
     */
    final InfoLayoutController mInfoLayoutCtr = new InfoLayoutController();
    final TypeSelectLayoutController mTypeSelectLayoutCtr = new TypeSelectLayoutController();
    final EditLayoutController mEditLayoutCtr = new EditLayoutController();

    /**
     * Forwards each of the five outcomes to mOnAlarmEditListener. When no listener was given, the
     * outcome is dropped.
     */
    AlarmEditHelper mAlarmEditHelper = new AlarmEditHelper() {
        @Override
        public void onAlarmAdded(AlarmItem alarmItem) {
            if (mOnAlarmEditListener != null) {
                mOnAlarmEditListener.onAlarmAdded(alarmItem);
            }
        }

        @Override
        public void onAlarmEdited(AlarmItem alarmItem) {
            if (mOnAlarmEditListener != null) {
                mOnAlarmEditListener.onAlarmEdited(alarmItem);
            }
        }

        @Override
        public void onAlarmDeleted(AlarmItem alarmItem) {
            if (mOnAlarmEditListener != null) {
                mOnAlarmEditListener.onAlarmDeleted(alarmItem);
            }
        }

        @Override
        public void onAlarmSkipped(AlarmItem alarmItem) {
            if (mOnAlarmEditListener != null) {
                mOnAlarmEditListener.onAlarmSkipped(alarmItem);
            }
        }

        @Override
        public void onAlarmChanged(AlarmItem alarmItem) {
            if (mOnAlarmEditListener != null) {
                mOnAlarmEditListener.onAlarmChanged(alarmItem);
            }
        }
    };

    protected AlarmItem mAlarmItem;
    /**
     * May be null, as the constructor allows. Every forward checks for that.
     */
    private OnAlarmEditListener mOnAlarmEditListener;

    /**
     * Holds the type chooser: one title and three generic buttons whose text and meaning come from
     * the subclass.
     */
    public static class TypeSelectLayoutController {
        public View layout;
        public TextView titleView;
        public Button firstButton;
        public Button secondButton;
        public Button thirdButton;

        protected TypeSelectLayoutController() {
        }

        void init(View rootView) {
            layout = rootView.findViewById(R.id.layout_alarm_setting_type_select);

            titleView = rootView.findViewById(R.id.text_view_alarm_setting_type_select_title);
            firstButton = rootView.findViewById(R.id.button_alarm_setting_type_select_first);
            secondButton = rootView.findViewById(R.id.button_alarm_setting_type_select_second);
            thirdButton = rootView.findViewById(R.id.button_alarm_setting_type_select_third);
        }
    }

    /**
     * The outer class may read the private layout field because nested members share access within
     * the enclosing class.
     */
    public static class EditLayoutController {
        private View layout;
        TextView titleView;

        TextView eventValueView;
        View eventContainer;
        RelativeLayout freqLayout;
        RelativeLayout dateLayout;
        RelativeLayout durationLayout;
        TextView startTimeTitleView;
        TextView endTimeTitleView;
        RelativeLayout startTimeLayout;
        RelativeLayout endTimeLayout;
        TextView dateTitleView;

        TextView freqValueView;
        TextView durationView;
        TextView dateView;
        TextView startTimeValueView;
        TextView endTimeValueView;
        Button saveButton;
        Button cancelButton;

        TextView annotationView;

        DatePattern timeOnlyPattern;
        DatePattern dateOnlyPattern;

        protected EditLayoutController() {
        }

        void init(View rootView) {
            layout = rootView.findViewById(R.id.layout_alarm_setting_edit);

            titleView = rootView.findViewById(R.id.text_view_alarm_setting_edit_title);

            eventContainer = rootView.findViewById(R.id.container_alarm_setting_edit_event);
            freqLayout = rootView.findViewById(R.id.alarm_setting_frequency_button);
            dateLayout = rootView.findViewById(R.id.alarm_setting_date_button);
            durationLayout = rootView.findViewById(R.id.alarm_setting_duration_button);
            startTimeTitleView = rootView.findViewById(R.id.alarm_setting_start_time_text);
            endTimeTitleView = rootView.findViewById(R.id.alarm_setting_end_time_text);
            startTimeLayout = rootView.findViewById(R.id.alarm_setting_start_time_button);
            endTimeLayout = rootView.findViewById(R.id.alarm_setting_end_time_button);

            dateTitleView = rootView.findViewById(R.id.alarm_setting_date_time);
            eventValueView = rootView.findViewById(R.id.alarm_setting_info_event_value);

            freqValueView = rootView.findViewById(R.id.alarm_setting_frequency_time);
            durationView = rootView.findViewById(R.id.alarm_setting_duration_time);
            dateView = rootView.findViewById(R.id.alarm_setting_date_time_value);
            startTimeValueView = rootView.findViewById(R.id.alarm_setting_start_time);
            endTimeValueView = rootView.findViewById(R.id.alarm_setting_end_time);
            saveButton = rootView.findViewById(R.id.alarm_setting_save);
            cancelButton = rootView.findViewById(R.id.alarm_setting_cancel);

            annotationView = rootView.findViewById(R.id.text_view_alarm_setting_edit_annotation);

            // Year, month and day only, used in the date row and in front of once-alarm times.
            // timeOnlyPattern supplies the time part.
            dateOnlyPattern = new DatePattern.Builder(rootView.getContext())
                    .appendYear(DatePattern.Builder.Year.LONG.INSTANCE)
                    .appendMonth(DatePattern.Builder.Month.SHORT.INSTANCE)
                    .appendDay(DatePattern.Builder.Day.LONG.INSTANCE).build();

            timeOnlyPattern = DatePattern.buildTimeOnly(rootView.getContext());
        }
    }

    /**
     * Holds the read-only summary panel. Only the group and provider labels are filled here, and
     * the value views are left for initInfoView.
     */
    public static class InfoLayoutController {
        public TextView channelNameView;
        public ImageView channelLogoView;
        public TextView epgNameView;
        public TextView epgDescView;
        public TextView dateView;
        public TextView groupNameView;
        public TextView serverNameView;

        protected InfoLayoutController() {
        }

        void init(View rootView) {
            channelLogoView = rootView.findViewById(R.id.image_view_alarm_setting_channel_logo);
            epgNameView = rootView.findViewById(R.id.text_view_alarm_setting_info_epg_name);
            epgDescView = rootView.findViewById(R.id.text_view_alarm_setting_info_epg_desc);
            dateView = rootView.findViewById(R.id.text_view_alarm_setting_info_epg_time);
            channelNameView = rootView.findViewById(R.id.text_view_alarm_setting_channel_name);

            TextView groupTitleView = rootView.findViewById(R.id.text_view_alarm_setting_info_group_title);
            // The label is built by CommonStrings.plusColon from the group string and an empty
            // value. The provider label below is built the same way.
            groupTitleView.setText(CommonStrings.plusColon(rootView.getResources().getString(tv.solvinia.stream.R.string.group), ""));
            groupNameView = rootView.findViewById(R.id.text_view_alarm_setting_info_group_name);

            TextView serverTitleView = rootView.findViewById(R.id.text_view_alarm_setting_info_server_title);
            serverTitleView.setText(CommonStrings.plusColon(rootView.getResources().getString(tv.solvinia.stream.R.string.provider), ""));
            serverNameView = rootView.findViewById(R.id.text_view_alarm_setting_info_server_name);
        }
    }
}
