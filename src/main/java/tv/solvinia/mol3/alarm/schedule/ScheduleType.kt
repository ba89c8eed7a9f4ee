package tv.solvinia.mol3.alarm.schedule

/**
 * Three schedule kinds whose value is passed to CategoryItem by ScheduleCategoryItem.
 */
enum class ScheduleType(val value: Int) {
    ALARM_REC(0), ALARM_PLAY(1), WATCHLIST(2);
}
