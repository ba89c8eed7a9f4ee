/*
 * Builds a list of channel records for one server from the live database. Each record is marked
 * locked when any stored lock matches its server, group, stream id and channel type. ChannelData
 * derives its group and channel Uids from its own fields.
 */
package tv.solvinia.mol3.wrapper

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.molprovider.module.db.live.LiveDbMgr

class WrapperChannel {
	companion object {
		private const val TAG = "WrapperChannel"
	}

	data class ChannelData(
		val serverId: Int,
		val groupId: Int,
		val channelId: Long,
		val streamType: StreamType,
		val name: String,
		val numberMajor: Int,
		val numberMinor: Int,
		val hasEpg: Boolean,
		val isAdult: Boolean,
		val isCatchup: Boolean,
		val isLocked: Boolean,
		val logoUrl: String,
		val isChRefreshAvailable: Boolean
	) {
		/**
		 * A new Uid is built on every read, so two reads give equal but separate objects.
		 */
		val groupUid: Group.Uid
			get() {
				return Group.Uid(serverId, groupId, streamType)
			}

		val channelUid: Channel.Uid
			get() {
				return Channel.Uid(serverId, groupId, channelId, streamType)
			}
	}

	fun getChannelDataList(server: OttServer): ArrayList<ChannelData> {
		// Locks are loaded once and scanned in full for each channel, so the cost grows with
		// channels times locks.
		val dbChannelLockList = LiveDbMgr.getOptChannelLocks(server.id)
		val channelDataList = arrayListOf<ChannelData>()
		val dbChannelList = LiveDbMgr.getChannels(server.id)
		Log.i(TAG, "getChannelDataList - channel size:${dbChannelList.size}")
		dbChannelList.forEach { channel ->
			var isLocked = false
			// The scan never stops early, and one match is enough.
			dbChannelLockList.forEach { lock ->
				if ((channel.serverId == lock.serverId) &&
					(channel.groupId == lock.groupId) &&
					(channel.streamId == lock.streamId) &&
					(channel.channelType == lock.channelType)
				) {
					isLocked = true
				}
			}
			// The minor number is always 0, a null logo becomes an empty string, and refresh is
			// available only when the channel is neither protected nor local host.
			channelDataList.add(
				ChannelData(
					server.id,
					channel.groupId,
					channel.streamId,
					Wrapper.toStreamType(channel.channelType),
					channel.name,
					channel.channelNum,
					0,
					channel.hasEpg(),
					channel.isAdult,
					channel.isCatchup,
					isLocked,
					channel.logo ?: "",
					!channel.isProtected && !channel.isLocalHost
				)
			)
		}
		return channelDataList
	}
}
