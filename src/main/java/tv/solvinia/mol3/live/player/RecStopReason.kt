/*
 * Constants naming the causes for which a recording can be stopped.
 */
package tv.solvinia.mol3.live.player

enum class RecStopReason {
    USER,
    TIMES_UP,
    ALARM_START,
    EXO,
    MOL_EXIT,
    LAUNCHER,
    STAND_BY,
    STORAGE_UNMOUNTED,
    FORBIDDEN_STREAM,
    INVALID_ALARM_CHANNEL
}
