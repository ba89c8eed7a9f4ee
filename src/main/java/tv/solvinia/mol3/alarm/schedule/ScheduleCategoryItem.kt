/*
 * Models one schedule category tab whose identity is its type and current item count. It passes
 * the enum's int value and the title to CategoryItem, and offers checks for alarm and watchlist
 * kinds.
 */
package tv.solvinia.mol3.alarm.schedule

class ScheduleCategoryItem(
    val scheduleType: ScheduleType,
    title: String,
    var count: Int,
) : CategoryItem(scheduleType.value, title) {

    /**
     * Equality compares only type and count, ignoring the title, so a category is unequal to
     * itself once its mutable count changes.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ScheduleCategoryItem) {
            if (other.scheduleType == scheduleType) {
                if (other.count == count) {
                    return true
                }
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Built from the same two fields as equals, keeping equal items' hash codes equal.
        return "${scheduleType}_$count".hashCode()
    }

    fun getAlarmType(): Int {
        // The returned code differs from ScheduleType.value: ALARM_PLAY gives 0 although its value
        // is 1, ALARM_REC gives 1, and WATCHLIST gives -1.
        return when (scheduleType) {
            ScheduleType.ALARM_PLAY -> 0
            ScheduleType.ALARM_REC -> 1
            else -> -1
        }
    }

    fun isAlarm(): Boolean {
        return scheduleType == ScheduleType.ALARM_REC ||
                scheduleType == ScheduleType.ALARM_PLAY
    }

    fun isWatchlist(): Boolean {
        return scheduleType == ScheduleType.WATCHLIST
    }

    override fun toString(): String {
        return "CategoryItem[$scheduleType, count:$count]"
    }
}
