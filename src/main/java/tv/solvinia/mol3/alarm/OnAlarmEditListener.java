package tv.solvinia.mol3.alarm;

/**
 * Every callback defaults to doing nothing, so implementers override only what they need. The
 * helper calls onAlarmChanged after each added, edited, deleted or skipped callback.
 */
public interface OnAlarmEditListener {
    default void onAlarmEdited(AlarmItem alarmItem) {
        // do nothing.
    }

    default void onAlarmAdded(AlarmItem alarmItem) {
        // do nothing.
    }

    default void onAlarmDeleted(AlarmItem alarmItem) {
        // do nothing.
    }

    default void onAlarmSkipped(AlarmItem alarmItem) {
        // do nothing.
    }

    default void onAlarmChanged(AlarmItem alarmItem) {
        // do nothing.
    }
}
