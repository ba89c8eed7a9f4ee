/*
 * Five schedule kinds: two alarm ones and three watchlist ones.
 */
package tv.solvinia.mol3.universalsearch.ui.result.schedule

enum class ScheduleType {
    ALARM_REC,
    ALARM_PLAY,
    WATCHLIST_NOW,
    WATCHLIST_UPCOMING,
    WATCHLIST_PAST,
}
