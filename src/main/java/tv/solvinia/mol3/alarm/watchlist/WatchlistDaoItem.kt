/*
 * Flat row form of a Watchlist for the alarm database table named by TB_NAME. The secondary
 * constructor spreads a Watchlist's server, group, channel uid, channel flags and Epg fields into
 * columns, using the Epg hash as the id. toWatchlist rebuilds the objects from those columns.
 */
package tv.solvinia.mol3.alarm.watchlist

import androidx.annotation.Keep
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg

@Keep
class WatchlistDaoItem(var id: Int, var serverName: String, var groupName: String, var channelServerId: Int, var channelGroupId: Int, var channelId: Long, var channelStreamType: Int, var netId: Int, var tpId: Int, var tsId: Int, var channelName: String, var logoUrl: String?, var isCatchUp: Boolean, var isFav: Boolean, var isLock: Boolean, var epgCatchupId: String, var epgName: String, var epgStartTimeMs: Long, var epgEndTimeMs: Long, var epgOffsetMs: Long, var epgDescription: String, var epgIsCatchup: Boolean) {
	// the row id is the hash of the EPG
	constructor(item: Watchlist) : this(
			item.epg_.hashCode(), item.serverName, item.groupName,
			item.channelData.uid.serverId, item.channelData.uid.groupId,
			item.channelData.uid.channelId,
			item.channelData.uid.streamType.value,
			item.channelData.uid.netId, item.channelData.uid.tpId,
			item.channelData.uid.tsId, item.channelData.name,
			item.channelData.logoUrl, item.channelData.isCatchUp,
			item.channelData.isFav, item.channelData.isLock,
			item.epg_.catchupId, item.epg_.name,
			item.epg_.orgStartTimeMs, item.epg_.orgEndTimeMs,
			item.epg_.offsetMs, item.epg_.description,
			item.epg_.isCatchup)

	fun toWatchlist(): Watchlist {
		val uid: Channel.Uid
		// The stored tuner ids decide the uid subtype. When isTunerIds accepts them, a
		// TnChannel.UidTn carrying netId, tpId and tsId is rebuilt; otherwise a plain Channel.Uid
		// is built and those three columns are ignored.
		if (TnChannel.UidTn.CREATOR.isTunerIds(netId, tpId, tsId)) {
			uid = TnChannel.UidTn(
					channelServerId, channelGroupId, channelId,
					StreamType.from(channelStreamType), netId, tpId, tsId)
		} else {
			uid = Channel.Uid(
					channelServerId, channelGroupId, channelId,
					StreamType.from(channelStreamType))
		}

		val channelData = Watchlist.ChannelData(uid, channelName, logoUrl, isCatchUp, isFav, isLock)
		// The Epg is rebuilt from the values the constructor read from orgStartTimeMs,
		// orgEndTimeMs and offsetMs, not from the start and end that Watchlist exposes.
		val epg = Epg(uid, epgCatchupId, epgName, epgStartTimeMs, epgEndTimeMs, epgOffsetMs, epgDescription, epgIsCatchup)

		return Watchlist(serverName, groupName, channelData, epg)
	}

	companion object {
		const val TB_NAME: String = "watchlistdaoitem"
	}
}
