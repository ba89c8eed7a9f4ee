/*
 * Adapts an AlarmItem into a schedule row by reading channel name, times, event name and Epg from
 * it on every access. Group, logo and flags come from the constructor, while delete mode and
 * checked state start false.
 */
package tv.solvinia.mol3.alarm.schedule

import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.live.epg.Epg

class ScheduleItemAlarm(
    val alarmItem: AlarmItem,
    groupName: String,
    channelLogoUrl: String?,
    isCatchUp: Boolean,
    isFav: Boolean,
    isLock: Boolean,
    isDisabled: Boolean
) : ScheduleItem(groupName, channelLogoUrl, isCatchUp, isFav, isLock, isDisabled) {

    override val channelName: String?
        get() = alarmItem.channelName

    override val startTimeMs: Long?
        get() = alarmItem.startTimeMs

    override val endTimeMs: Long?
        get() = alarmItem.endTimeMs

    /**
     * Declared non-null, so the name-missing text in ProgramItemView never applies to alarms.
     */
    override val eventName: String
        get() = alarmItem.alarm.eventName

    override fun getEpg(): Epg? {
        return alarmItem.epg_
    }
}
