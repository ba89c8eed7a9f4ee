/*
 * Flattens an AlarmItem, with its alarm data, channel uid and optional EPG entry, into one object
 * of plain scalar fields, and rebuilds the AlarmItem from those fields. One constructor copies
 * from a live AlarmItem, the other takes every stored value directly, and toAlarmItem reverses the
 * mapping. The three group fields take no part in the round trip. A missing EPG entry is held as
 * nulls across all seven EPG fields.
 */
package tv.solvinia.mol3.alarm

import androidx.annotation.Keep
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so its field
 * names stay stable.
 */
@Keep
class AlarmDaoItem {

    // Alarm Group Fields
    var alarmId: Int = -1

    /**
     * The original start and end times and the extra recording time are copied unchanged from the
     * alarm data and passed back unchanged.
     */
    var orgStartTimeMs: Long
    var orgEndTimeMs: Long
    var extraRecTimeMs: Long

    var alarmType: Int
    var repeatType: Int
    /**
     * Holds the packed Int from repeatingDaysToInt, which toAlarmItem hands back to
     * createAlarmData as is.
     */
    var repeatingDays: Int
    /**
     * Holds the string form from skippedDatesMsToString, and is passed back to createAlarmData in
     * that form.
     */
    var skippedDates: String = ""
    var startTimeMs: Long
    var endTimeMs: Long
    var eventName: String
    var lastStartedTimeMs: Long
    var state: Int

    // Group Fields
    var groupServerId: Int = 0
    /**
     * Both constructors set all three group fields to zero, and toAlarmItem never reads them.
     */
    var groupId: Int = 0
    var groupStreamType: Int = 0

    // Channel Fields
    var channelServerId: Int
    var channelGroupId: Int
    var channelId: Long
    /**
     * Stores StreamType.value as an Int, which toAlarmItem turns back into a StreamType through
     * StreamType.from.
     */
    var channelStreamType: Int

    /**
     * Copied from every channel uid, whatever its kind; toAlarmItem later tests these three to
     * choose which uid class to rebuild.
     */
    var netId: Int
    var tpId: Int
    var tsId: Int

    var channelName: String

    // EPG Fields
    var epgCatchupId: String?
    var epgName: String?
    var epgStartTimeMs: Long?
    var epgEndTimeMs: Long?
    var epgOffsetMs: Long?
    var epgDescription: String?
    var epgIsCatchup: Boolean?

    constructor(item: AlarmItem) {
        alarmId = item.id

        orgStartTimeMs = item.alarm.orgStartTimeMs
        orgEndTimeMs = item.alarm.orgEndTimeMs
        extraRecTimeMs = item.alarm.extraRecTimeMs
        alarmType = item.alarm.type
        repeatType = item.alarm.repeatType
        repeatingDays = item.alarm.repeatingDaysToInt()
        skippedDates = item.alarm.skippedDatesMsToString()
        startTimeMs = item.alarm.startTimeMs
        endTimeMs = item.alarm.endTimeMs
        eventName = item.alarm.eventName
        lastStartedTimeMs = item.alarm.lastStartedTimeMs
        state = item.alarm.state

        groupServerId = 0
        groupId = 0
        groupStreamType = 0

        channelServerId = item.channelUid.serverId
        channelGroupId = item.channelUid.groupId
        channelId = item.channelUid.channelId
        channelStreamType = item.channelUid.streamType.value

        netId = item.channelUid.netId
        tpId = item.channelUid.tpId
        tsId = item.channelUid.tsId

        channelName = item.channelName

        // With no epg_, every EPG field becomes null, and epgCatchupId being null is what marks
        // the absence.
        epgCatchupId = item.epg_?.catchupId
        epgName = item.epg_?.name
        epgStartTimeMs = item.epg_?.orgStartTimeMs
        epgEndTimeMs = item.epg_?.orgEndTimeMs
        epgOffsetMs = item.epg_?.offsetMs
        epgDescription = item.epg_?.description
        epgIsCatchup = item.epg_?.isCatchup
    }

    /**
     * Takes every stored value in field order and assigns each one as given, except the group
     * fields, which are forced to zero.
     */
    constructor(
            alarmId: Int, orgStartTimeMs: Long, orgEndTimeMs: Long, extraRecTimeMs: Long,
            alarmType: Int, repeatType: Int, repeatingDays: Int, skippedDates: String, startTimeMs: Long,
            endTimeMs: Long, eventName: String, lastStartedTimeMs: Long, state: Int,
            channelServerId: Int, channelGroupId: Int, channelId: Long, channelStreamType: Int,
            netId: Int, tpId: Int, tsId: Int, channelName: String, epgCatchupId: String?,
            epgName: String?, epgStartTimeMs: Long?, epgEndTimeMs: Long?, epgOffsetMs: Long?,
            epgDescription: String?, epgIsCatchup: Boolean?) {
        this.alarmId = alarmId

        this.orgStartTimeMs = orgStartTimeMs
        this.orgEndTimeMs = orgEndTimeMs
        this.extraRecTimeMs = extraRecTimeMs
        this.alarmType = alarmType
        this.repeatType = repeatType
        this.repeatingDays = repeatingDays
        this.skippedDates = skippedDates
        this.startTimeMs = startTimeMs
        this.endTimeMs = endTimeMs
        this.eventName = eventName
        this.lastStartedTimeMs = lastStartedTimeMs
        this.state = state

        this.groupServerId = 0
        this.groupId = 0
        this.groupStreamType = 0

        this.channelServerId = channelServerId
        this.channelGroupId = channelGroupId
        this.channelId = channelId
        this.channelStreamType = channelStreamType

        this.netId = netId
        this.tpId = tpId
        this.tsId = tsId

        this.channelName = channelName

        this.epgCatchupId = epgCatchupId
        this.epgName = epgName
        this.epgStartTimeMs = epgStartTimeMs
        this.epgEndTimeMs = epgEndTimeMs
        this.epgOffsetMs = epgOffsetMs
        this.epgDescription = epgDescription
        this.epgIsCatchup = epgIsCatchup
    }

    fun toAlarmItem(): AlarmItem {
        // When isTunerIds accepts the three ids, a TnChannel.UidTn is rebuilt that carries them.
        // Otherwise a plain Channel.Uid is built and netId, tpId and tsId are dropped.
        val channelUid: Channel.Uid = if (TnChannel.UidTn.isTunerIds(netId, tpId, tsId)) {
            TnChannel.UidTn(
                    channelServerId, channelGroupId, channelId, StreamType.from(channelStreamType), netId, tpId, tsId
            )
        } else {
            Channel.Uid(channelServerId, channelGroupId, channelId, StreamType.from(channelStreamType))
        }

        // Only epgCatchupId decides whether an Epg is rebuilt. When it is non-null, every other
        // EPG field must also be non-null, because each one is read with !!.
        val epg = if (epgCatchupId != null) {
            Epg(channelUid,
                    epgCatchupId!!,
                    epgName!!,
                    epgStartTimeMs!!,
                    epgEndTimeMs!!,
                    epgOffsetMs!!,
                    epgDescription!!,
                    epgIsCatchup!!
            )
        } else {
            null
        }

        // Rebuilds the item from the stored alarmId, alarm data recreated from the twelve alarm
        // fields, the rebuilt uid, the channel name and the optional Epg.
        return AlarmItem(
                alarmId,
                AlarmItem.AlarmData.createAlarmData(
                        orgStartTimeMs, orgEndTimeMs, extraRecTimeMs,
                        alarmType, repeatType, repeatingDays, skippedDates, startTimeMs, endTimeMs, eventName,
                        lastStartedTimeMs, state
                ),
                channelUid,
                channelName,
                epg
        )
    }

    /**
     * The start, end, original and last-started times are printed through alarmMsToString, while
     * extraRecTimeMs and the EPG times are printed as raw numbers.
     */
    override fun toString(): String {
        return ("AlarmDao[id: $alarmId, " +
                "AlarmData[, orgStartTimeMs: ${alarmMsToString(orgStartTimeMs)}, orgEndTimeMs: ${alarmMsToString(orgEndTimeMs)}," +
                " extraRecTimeMs: $extraRecTimeMs, type: $alarmType, repeatType: $repeatType, repeatingDays: $repeatingDays," +
                " skippedDates: $skippedDates, startTimeMs: ${alarmMsToString(startTimeMs)}, " +
                "endTimeMs: ${alarmMsToString(endTimeMs)}, eventName: $eventName, lastStartedTimeMs: ${alarmMsToString(lastStartedTimeMs)}, state: $state],"
                + " ChannelUid[channelServerId: $channelServerId, channelGroupId: $channelGroupId, channelId: $channelId, streamType: $channelStreamType,"
                + " netId: $netId, tpId: $tpId, tsId: $tsId]"
                + ", channelName: $channelName"
                + "epgData[epgCatchupId:$epgCatchupId, epgName: $epgName, epgStartTimeMs: $epgStartTimeMs, epgEndTimeMs: $epgEndTimeMs," +
                " epgOffsetMs: $epgOffsetMs, epgDescription: $epgDescription, epgIsCatchup: $epgIsCatchup]]"
                )
    }

    companion object {
        /**
         * A table-name constant for these items.
         */
        const val TB_NAME = "alarmdaoitem"
    }
}
