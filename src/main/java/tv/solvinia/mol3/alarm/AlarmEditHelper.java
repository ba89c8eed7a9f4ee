/*
 * Routes requests to add, edit, delete, skip and reactivate alarm items through confirmation
 * dialogs before committing them through AlarmMgr. It reports each outcome through the
 * OnAlarmEditListener callbacks it implements, such as onAlarmAdded, onAlarmEdited, onAlarmDeleted
 * or onAlarmSkipped, each followed by onAlarmChanged. A save goes from setNewAlarmWithDialog to
 * setAlarm, which defers to RecordInterruptDialog. It then reaches setAlarmInternal(item,
 * activity), which validates the item and compares it with the stored copy, and finally
 * setAlarmInternal(activity, item), which calls AlarmMgr.setAlarm. A conflict result opens a
 * dialog that deletes conflicting one-time alarms and then walks the repeating conflicts one
 * prompt at a time. The only state kept between calls is the last toast.
 */
package tv.solvinia.mol3.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.alarm.conflict.AlarmConflictDialog;
import tv.solvinia.mol3.common.date.DatePattern;
import tv.solvinia.mol3.common.dialog.RecordInterruptDialog;
import tv.solvinia.mol3.common.dialog.list.ButtonListDialog;
import tv.solvinia.mol3.common.dialog.list.ListDialog;
import tv.solvinia.mol3.common.dialog.list.ListDialogItem;
import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.stream.R;

/**
 * Implements OnCancelListener so it can be passed as the cancel listener of the repeating-alarm
 * choice dialog; its onCancel is empty, so dismissing that dialog changes nothing.
 */
public abstract class AlarmEditHelper implements OnAlarmEditListener, DialogInterface.OnCancelListener {
    private static final String TAG = "AlarmEditHelper";

    /**
     * Dialog kinds; they only choose the icon, title and option wording, and any value other than
     * EDIT is treated as delete.
     */
    private static final int WEEKLY_EDIT_DIALOG_TYPE_EDIT = 10;
    private static final int WEEKLY_EDIT_DIALOG_TYPE_DELETE = 11;

    /**
     * Option ids, which also match list positions: SINGLE is always added first, so
     * items.remove(0) drops exactly that option.
     */
    private static final int WEEKLY_EDIT_ITEM_TYPE_SINGLE = 0;
    private static final int WEEKLY_EDIT_ITEM_TYPE_ALL = 1;

    /**
     * Last toast shown, kept so the next message can cancel it first.
     */
    private Toast mToast;

    public void setNewAlarmWithDialog(final AlarmItem alarmItem,
            FragmentActivity activity, OnAlarmEditListener listener) {
        // A null item is answered with the alarm-limit warning; the activity must be a
        // BaseActivity or the cast throws ClassCastException.
        if (alarmItem == null) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showWarningDialog(activity.getString(R.string.alarm_warning_alarm_max));
        } else {
            boolean isInvalidDuration = alarmItem.isInvalidDuration();
            // Compares whole minutes. A start of 10:05:30 with the time now 10:05:59 is not past,
            // because both floor to the same minute, but a start of 10:04:59 at 10:05:00 is.
            boolean isOnceInPast = alarmItem.getAlarm().isOnce()
                    && alarmItem.getAlarm().getStartTimeMs() / DateUtils.MINUTE_IN_MILLIS
                    < System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS;
            // Instead of rejecting the item, opens the setting dialog so the user can correct it;
            // the caller's listener, not this helper, receives that dialog's result.
            if (isInvalidDuration || isOnceInPast) {
                AlarmSettingDialog dialog = new AlarmSettingDialog(
                        AlarmSettingDialog.alarmTypeToAddReserveType(alarmItem.getAlarm().getType()),
                        alarmItem, listener);
                dialog.show(activity.getSupportFragmentManager(), "AlarmSettingDialog");
            } else {
                setAlarm(alarmItem, activity);
            }
        }
    }

    /**
     * The save runs only from the Runnable handed to RecordInterruptDialog for the ALARM_REC type.
     */
    public void setAlarm(final AlarmItem alarmItem, FragmentActivity activity) {
        RecordInterruptDialog.show(activity, PrefMgr.RecInterrupt.Type.ALARM_REC,
                new Runnable() {
                    @Override
                    public void run() {
                        setAlarmInternal(alarmItem, activity);
                    }
                });
    }

    /**
     * The argument order selects the overload: this one validates the item and compares it with
     * the stored copy, while (activity, item) commits it.
     */
    private void setAlarmInternal(AlarmItem alarmItem, FragmentActivity activity) {
        Clog.d(TAG, "setAlarmInternal - " + alarmItem);

        // The past check is repeated here because setAlarm can be called directly, without going
        // through setNewAlarmWithDialog.
        if (handleUnavailableStartTime(activity, alarmItem)) {
            return;
        }

        // An empty or null name is replaced with the default new-event name before saving.
        if (TextUtils.isEmpty(alarmItem.getAlarm().getEventName())) {
            Clog.r(TAG, "setAlarmInternal - invalid alarm name");
            alarmItem.getAlarm().setEventName(activity.getString(R.string.new_event_name));
        }

        // No stored alarm with this id means a new alarm, which is committed without any
        // comparison.
        AlarmItem orgAlarm = AlarmMgr.get().getAlarm(alarmItem.getId());
        if (orgAlarm == null) {
            setAlarmInternal(activity, alarmItem);
        } else {
            alarmItem.getAlarm().setLastStartedTimeMs(0L);

            boolean isRepeatingDaysChanged = orgAlarm.getAlarm().repeatingDaysToInt()
                    != alarmItem.getAlarm().repeatingDaysToInt();
            boolean isRepeatTypeChanged = orgAlarm.getAlarm().getRepeatType()
                    != alarmItem.getAlarm().getRepeatType();

            // Only the type, the time, the repeat type and the repeating days count as changes;
            // when none of these differ, the method returns without saving and makes no listener
            // call.
            boolean isChanged = orgAlarm.getAlarm().getType() != alarmItem.getAlarm().getType()
                    || orgAlarm.getAlarm().isTimeChanged(alarmItem.getAlarm())
                    || isRepeatTypeChanged
                    || isRepeatingDaysChanged;

            if (isChanged) {
                // An edit to a stored one-time alarm is committed directly; an edit to a repeating
                // one first asks whether it applies to this occurrence or to the whole series.
                if (orgAlarm.getAlarm().isOnce()) {
                    setAlarmInternal(activity, alarmItem);
                } else {
                    // True only when the days changed but the repeat type did not. For example,
                    // changing a weekly Monday alarm to Monday and Wednesday gives true, and the
                    // prompt then offers only the whole-series and cancel options.
                    boolean isRecurringChanged = !isRepeatTypeChanged
                            && isRepeatingDaysChanged;
                    showWeeklyTypeSelectDialogForEdit(activity, alarmItem, isRecurringChanged);
                }
            }
        }
    }

    /**
     * Repeating alarms ask whether to delete one occurrence or the series; any other alarm is
     * deleted at once with no prompt.
     */
    public void deleteAlarm(final AlarmItem alarmItem, FragmentActivity activity) {
        Clog.d(TAG, "deleteAlarm - " + alarmItem);

        if (alarmItem.getAlarm().isRepetition()) {
            showWeeklyTypeSelectDialogForDelete(activity, alarmItem);
        } else {
            deleteAlarmInternal(alarmItem);
        }
    }

    /**
     * On confirmation, re-checks the start time and deletes every one-time conflict. It then
     * commits the new alarm, or prompts about each repeating conflict first; an empty conflict
     * list is only logged.
     */
    private void showConflictDialog(final AlarmItem alarmItem, final FragmentActivity activity,
            final ArrayList<AlarmItem> conflictedAlarms) {
        Clog.d(TAG, "showConflictDialog - alarmItem: " + alarmItem
                + ", conflictedAlarms: " + conflictedAlarms);

        if (!conflictedAlarms.isEmpty()) {
            AlarmConflictDialog dialog = new AlarmConflictDialog(alarmItem, conflictedAlarms);
            dialog.show(activity.getSupportFragmentManager(), "AlarmConflictDialog");
            dialog.setConflictListener(new AlarmConflictDialog.IConflictListener() {
                @Override
                public void onUserConfirmed() {
                    if (handleUnavailableStartTime(activity, alarmItem)) {
                        return;
                    }

                    ArrayList<AlarmItem> onceList = new ArrayList<>();
                    ArrayList<AlarmItem> weeklyList = new ArrayList<>();

                    for (AlarmItem item : conflictedAlarms) {
                        if (item.getAlarm().isRepetition()) {
                            weeklyList.add(item);
                            continue;
                        }

                        onceList.add(item);
                    }

                    // These deletions happen before any repeating-conflict prompt, so cancelling
                    // that prompt later does not restore them.
                    if (!onceList.isEmpty()) {
                        for (AlarmItem item : onceList) {
                            deleteAlarmInternal(item);
                        }
                    }

                    if (weeklyList.isEmpty()) {
                        setAlarmInternal(activity, alarmItem);
                    } else {
                        showConflictedWeeklyAlarmEditTypeSelectDialog(weeklyList,
                                alarmItem, activity);
                    }
                }
            });
        } else {
            Clog.e(TAG, "showConflictDialog - invalid conflict alarms");
        }
    }

    private void showWeeklyTypeSelectDialogForEdit(FragmentActivity activity,
            final AlarmItem alarmItem, boolean isRecurringChanged) {
        showWeeklyTypeSelectDialog(activity, alarmItem, isRecurringChanged,
                WEEKLY_EDIT_DIALOG_TYPE_EDIT, new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, ListDialogItem item) {
                        final int weeklyEditItemType = item.getId();
                        switch (weeklyEditItemType) {
                            case WEEKLY_EDIT_ITEM_TYPE_SINGLE:
                            case WEEKLY_EDIT_ITEM_TYPE_ALL:
                                break;
                            default:
                                throw new IllegalArgumentException("showWeeklyAlarmEditTypeSelectDialog"
                                        + " - invalid WeeklyEditItemType: " + weeklyEditItemType);
                        }

                        Clog.d(TAG, "showWeeklyTypeSelectDialogForEdit - " + alarmItem
                                + ", type: " + weeklyEditItemType);

                        // ALL commits the edited item over the stored series. SINGLE asks
                        // AlarmMgr.createAlarmItem for a new item built from the edited one, shows
                        // the limit warning if that returns null, and otherwise commits the new
                        // item after its own start-time check.
                        if (weeklyEditItemType == WEEKLY_EDIT_ITEM_TYPE_ALL) {
                            setAlarmInternal(activity, alarmItem);
                        } else {
                            AlarmItem onceAlarm = AlarmMgr.get().createAlarmItem(alarmItem);
                            if (onceAlarm == null) {
                                BaseActivity baseActivity = (BaseActivity) activity;
                                baseActivity.showWarningDialog(activity.getString(R.string.alarm_warning_alarm_max));
                            } else {
                                if (handleUnavailableStartTime(activity, onceAlarm)) {
                                    return;
                                }

                                setAlarmInternal(activity, onceAlarm);
                            }
                        }
                    }
                });
    }

    private void showWeeklyTypeSelectDialogForDelete(FragmentActivity activity,
            final AlarmItem alarmItem) {
        // When the occurrence at this start time is already skipped, this flag removes the
        // this-occurrence option, leaving only delete-series and cancel.
        boolean alreadySkipped = alarmItem.getAlarm().isSkipped(alarmItem.getAlarm().getStartTimeMs());
        showWeeklyTypeSelectDialog(activity, alarmItem, alreadySkipped, WEEKLY_EDIT_DIALOG_TYPE_DELETE,
                new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, ListDialogItem item) {
                        final int weeklyEditItemType = item.getId();
                        switch (weeklyEditItemType) {
                            case WEEKLY_EDIT_ITEM_TYPE_SINGLE:
                            case WEEKLY_EDIT_ITEM_TYPE_ALL:
                                // The cancel option has id 2, falls through this switch and does
                                // nothing.
                                deleteOrSkipWeeklyAlarm(alarmItem, weeklyEditItemType);
                                break;
                        }
                    }
                });
    }

    private void showWeeklyTypeSelectDialog(FragmentActivity activity, final AlarmItem alarmItem,
            boolean isRecurringChanged, int dialogType, ListDialog.OnItemClickListener listener) {
        final int drawableId = dialogType == WEEKLY_EDIT_DIALOG_TYPE_EDIT
                ? tv.solvinia.mol3.real.R.drawable.selector_ic_pencil
                : tv.solvinia.mol3.real.R.drawable.ic_round_border_delete;
        final int titleId = dialogType == WEEKLY_EDIT_DIALOG_TYPE_EDIT
                ? R.string.edit_series : R.string.delete_repeating_event;
        final String desc = getWeeklyAlarmEditTypeDescription(alarmItem, activity);
        ArrayList<ListDialogItem> items = getWeeklyAlarmEditTypeItems(activity, dialogType);
        // Removes the SINGLE option, which getWeeklyAlarmEditTypeItems always puts at index 0.
        if (isRecurringChanged) {
            items.remove(0);
        }
        ButtonListDialog dialog = new ButtonListDialog(activity.getString(titleId),
                desc, null, drawableId, items);
        dialog.setOnItemClickListener(listener);
        dialog.setOnCancelListener(this);
        dialog.showDialog(activity.getSupportFragmentManager(), "ButtonListDialog", activity);
    }

    /**
     * Handles repeating conflicts from the front of the list, one dialog each. After each
     * successful delete or skip it removes that entry from the shared list and calls itself again;
     * once the list is empty it commits newAlarm.
     */
    private void showConflictedWeeklyAlarmEditTypeSelectDialog(
            final ArrayList<AlarmItem> conflictedAlarms, final AlarmItem newAlarm,
            final FragmentActivity activity) {
        Clog.d(TAG, "showConflictedWeeklyAlarmEditTypeSelectDialog"
                + " - newAlarm: " + newAlarm + ", conflictedAlarms: " + conflictedAlarms);

        final AlarmItem conflictedAlarm = conflictedAlarms.get(0);
        final ArrayList<ListDialogItem> items = getWeeklyAlarmEditTypeItems(activity,
                WEEKLY_EDIT_DIALOG_TYPE_DELETE);

        final int titleId;
        // When both alarms repeat, only delete-series and cancel are offered; otherwise skipping
        // just this occurrence is also allowed.
        if (conflictedAlarm.getAlarm().isRepetition() && newAlarm.getAlarm().isRepetition()) {
            items.remove(0);
            titleId = R.string.delete_series;
        } else {
            titleId = R.string.delete_repeating_event;
        }

        ButtonListDialog dialog = new ButtonListDialog(activity.getString(titleId),
                getWeeklyAlarmEditTypeDescription(conflictedAlarm, activity), null,
                tv.solvinia.mol3.real.R.drawable.ic_round_border_delete, items);
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ListDialogItem item) {
                // The start time is rechecked on every choice, since time passes while each prompt
                // is open.
                if (handleUnavailableStartTime(activity, newAlarm)) {
                    return;
                }

                // Cancel (id 2) or a failed delete or skip ends the chain here, so the remaining
                // conflicts stay and the new alarm is not saved.
                if ((item.getId() == WEEKLY_EDIT_ITEM_TYPE_SINGLE || item.getId() == WEEKLY_EDIT_ITEM_TYPE_ALL)
                        && deleteOrSkipWeeklyAlarm(conflictedAlarm, item.getId())) {
                    conflictedAlarms.remove(0);
                    if (!conflictedAlarms.isEmpty()) {
                        showConflictedWeeklyAlarmEditTypeSelectDialog(conflictedAlarms,
                                newAlarm, activity);
                    } else {
                        setAlarmInternal(activity, newAlarm);
                    }
                }
            }
        });
        dialog.showDialog(activity.getSupportFragmentManager(), "ButtonListDialog", activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Works on a clone of the item and commits it directly, skipping both the start-time check and
     * the record-interrupt prompt.
     */
    public void reactivateSkippedAlarm(FragmentActivity activity, AlarmItem alarmItem) {
        AlarmItem reductionAlarm = alarmItem.clone();
        // Floors the start to the start of its UTC day: 1,700,000,000,000 ms divided by 86,400,000
        // gives 19675 whole days, which gives back 1,699,920,000,000 ms.
        long ms = reductionAlarm.getAlarm().getStartTimeMs() / DateUtils.DAY_IN_MILLIS * DateUtils.DAY_IN_MILLIS;
        reductionAlarm.getAlarm().removeSkippedDate(ms);
        setAlarmInternal(activity, reductionAlarm);
    }

    /**
     * Builds the prompt text: the event name on one line, then the start and end formatted by the
     * same pattern, joined by " ~ ", followed by the duration in minutes in parentheses.
     */
    private String getWeeklyAlarmEditTypeDescription(AlarmItem alarmItem, FragmentActivity activity) {
        DatePattern template = new DatePattern.Builder(activity)
                .appendYear(DatePattern.Builder.Year.LONG.INSTANCE)
                .appendMonth(DatePattern.Builder.Month.SHORT.INSTANCE)
                .appendDay(DatePattern.Builder.Day.LONG.INSTANCE)
                .appendHour().appendMinute()
                .build();

        StringBuilder sb = new StringBuilder();
        sb.append(alarmItem.getAlarm().getEventName()).append("\n")
                .append(template.format(alarmItem.getAlarm().getStartTimeMs())).append(" ~ ")
                .append(template.format(alarmItem.getAlarm().getEndTimeMs()))
                .append(" (").append(alarmItem.getAlarm().getDurationMinute()).append(activity.getString(R.string.min)).append(")");
        return sb.toString();
    }

    private ArrayList<ListDialogItem> getWeeklyAlarmEditTypeItems(
            FragmentActivity activity, int type) {
        // Items come in the order SINGLE, ALL, cancel; cancel gets id items.size(), which is 2
        // when it is added, so it never matches 0 or 1 even after index 0 is removed.
        ArrayList<ListDialogItem> items = new ArrayList<>();

        if (type == WEEKLY_EDIT_DIALOG_TYPE_DELETE) {
            items.add(new ListDialogItem(WEEKLY_EDIT_ITEM_TYPE_SINGLE,
                    activity.getString(R.string.delete_this_event_only)));
        } else {
            items.add(new ListDialogItem(WEEKLY_EDIT_ITEM_TYPE_SINGLE,
                    activity.getString(R.string.item_weekly_alarm_edit_type_this_edit)));
        }

        if (type == WEEKLY_EDIT_DIALOG_TYPE_DELETE) {
            items.add(new ListDialogItem(WEEKLY_EDIT_ITEM_TYPE_ALL, activity.getString(R.string.delete_entire_series)));
        } else {
            items.add(new ListDialogItem(WEEKLY_EDIT_ITEM_TYPE_ALL, activity.getString(R.string.edit_entire_series)));
        }
        items.add(new ListDialogItem(items.size(), activity.getString(R.string.cancel)));
        return items;
    }

    /**
     * Returns true, and shows a toast, only for a one-time alarm whose start minute is before the
     * current minute; repeating alarms always pass.
     */
    private boolean handleUnavailableStartTime(FragmentActivity activity, AlarmItem alarmItem) {
        boolean invalid = alarmItem.getAlarm().isOnce()
                && alarmItem.getAlarm().getStartTimeMs() / DateUtils.MINUTE_IN_MILLIS
                < System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS;

        if (invalid) {
            showToast(activity, activity.getString(R.string.invalid_start_time));
        }

        return invalid;
    }

    private void setAlarmInternal(FragmentActivity activity, AlarmItem alarmItem) {
        // One-time alarms have their skipped dates cleared before saving, so no skip entries are
        // stored with them.
        if (alarmItem.getAlarm().isOnce()) {
            alarmItem.getAlarm().clearSkippedDates();
        }

        AlarmResult ret = AlarmMgr.get().setAlarm(alarmItem);
        Clog.d(TAG, "setAlarmInternal - " + alarmItem + ", ret: " + ret);

        // 1: edited, 0: added, -3: conflict
        switch (ret.getResult()) {
            case 1:
                onAlarmEdited(alarmItem);
                onAlarmChanged(alarmItem);
                break;
            case 0:
                onAlarmAdded(alarmItem);
                onAlarmChanged(alarmItem);
                break;
            case -3:
                showConflictDialog(alarmItem, activity, ret.getConflictList());
                break;
        }
    }

    /**
     * Returns whether AlarmMgr succeeded: ALL deletes the whole alarm by id, and SINGLE skips only
     * the occurrence at the item's start time. Any other type throws.
     */
    private boolean deleteOrSkipWeeklyAlarm(AlarmItem alarmItem, int type) {
        Clog.d(TAG, "deleteOrSkipWeeklyAlarm - " + alarmItem + ", type: " + type);

        boolean result = false;
        if (type == WEEKLY_EDIT_ITEM_TYPE_ALL) {
            result = deleteAlarmInternal(alarmItem);
        } else if (type == WEEKLY_EDIT_ITEM_TYPE_SINGLE) {
            result = AlarmMgr.get().skipWeeklyAlarm(alarmItem.getId(),
                    alarmItem.getAlarm().getStartTimeMs());
            if (result) {
                onAlarmSkipped(alarmItem);
                onAlarmChanged(alarmItem);
            } else {
                Clog.r(TAG, "skipWeeklyAlarm - deleteWeeklyAlarmOnce failed");
            }
        } else {
            throw new IllegalArgumentException("deleteOrSkipWeeklyAlarm - invalid type: " + type);
        }

        return result;
    }

    /**
     * On failure an exception is created and caught only so its stack trace is printed; the method
     * returns false and no callback fires.
     */
    private boolean deleteAlarmInternal(AlarmItem alarmItem) {
        Clog.d(TAG, "deleteAlarmInternal - " + alarmItem);

        boolean result = AlarmMgr.get().deleteAlarm(alarmItem.getId());
        if (result) {
            onAlarmDeleted(alarmItem);
            onAlarmChanged(alarmItem);
        } else {
            try {
                throw new Exception("deleteAlarmInternal - alarm delete failed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Cancelling the previous toast first makes quick repeated warnings replace each other instead
     * of queueing.
     */
    private void showToast(Context context, String message) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
