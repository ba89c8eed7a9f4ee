/*
 * Base for schedule rows that serves as both channel and event data for ProgramItemView. It fixes
 * the channel fields and row state at construction and leaves channel name, event name and times
 * to subclasses.
 */
package tv.solvinia.mol3.alarm.schedule

import tv.solvinia.mol3.live.epg.Epg

abstract class ScheduleItem(
    override val groupName: String,
    override val channelLogoUrl: String?,
    override val isCatchUp: Boolean,
    override val isFav: Boolean,
    override val isLock: Boolean,
    val isDisabled: Boolean = false,
    var isDeleteMode: Boolean = false,
    var isChecked: Boolean = false
) : ProgramItemView.ChannelItem, ProgramItemView.EventItem {

    abstract fun getEpg(): Epg?

    override fun getEpgDesc(): String? {
        // Null when getEpg returns null, which the view shows as empty text.
        return getEpg()?.description
    }

    override fun toString(): String {
        return "ScheduleItem[$eventName/$startTimeMs~$endTimeMs]"
    }
}
