package tv.solvinia.mol3.alarm

/**
 * How the user left an alarm's notify screen, as handed to AlarmService.onAlarmNotifyResult:
 * STARTED plays (or records) now, SNOOZED asks again a minute later, CANCELED skips this
 * occurrence (or drops a one-time alarm). INTERRUPTED, the screen closed by something else,
 * leaves the alarm as it is.
 */
enum class AlarmNotifyState {
    STARTED,
    SNOOZED,
    CANCELED,
    INTERRUPTED,
    ;

    val isInterrupted: Boolean
        get() = this == INTERRUPTED
}
