/*
 * Holds one date label and the mutable list of schedules shown under it.
 */
package tv.solvinia.mol3.alarm.schedule

class DateItem(val date: String) {
    val scheduleItems = ArrayList<ScheduleItem>()

    override fun toString(): String {
        return "DateItem($date, $scheduleItems)"
    }
}
