/*
 * Keeps the launcher's preview channels for favorite live TV groups in step with the app's
 * favorite group list. Calling sync cancels any pending task and schedules a new one 300 ms later
 * on one shared timer thread. That task reads the favorite groups and launches a coroutine that
 * deletes stored favorite channels no longer matching a group. It then upserts one preview channel
 * per group, with programs built from each channel's logo and current EPG entry, and finally
 * deletes any cached ids left unmatched.
 */
package tv.solvinia.mol3.previewChannel.channels

import android.content.Intent
import android.net.Uri
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.previewChannel.PreviewChannelManager.ChannelType
import tv.solvinia.mol3.previewChannel.PreviewChannelManager.PreviewChannelData
import tv.solvinia.mol3.previewChannel.PreviewChannelManager.PreviewProgramData

class LiveFavoriteChannel {

    companion object : PreviewChannelManager.AbsChannelManager() {
        val TAG = LiveFavoriteChannel::class.java.simpleName!!
        val CHANNEL_UID = "live.favorite"

        /**
         * Holds the most recently scheduled task, so the next sync call can cancel it if it has
         * not started yet.
         */
        private var liveTimer: TimerTask? = null

        /**
         * Built on first use as a non-daemon thread named after TAG; every sync call schedules
         * onto this same thread.
         */
        private val timer: Timer by lazy { Timer(TAG, false) }

        @JvmStatic
        override fun sync(param: Any?) {
            // Cancelling first means several sync calls within the 300 ms delay collapse into a
            // single run of the newest task.
            liveTimer?.cancel()

            liveTimer = object : TimerTask() {

                override fun run() {

                    val liveMgr = LiveMgr.get()
                    // Snapshot of the TV favorite groups, taken on the timer thread before the
                    // coroutine starts.
                    val favGroups = mutableListOf<FavGroup>().apply {
                        liveMgr.getFavoriteGroupList(StreamType.TV).forEach {
                            add(it)
                        }
                    }

                    val context = PreviewChannelManager.applicationContext

                    // A LinkedHashMap keeps the favorite list order, so channels are upserted in
                    // that order.
                    var favGroupMap: Map<FavData, List<Channel>> = LinkedHashMap()

                    PreviewChannelManager.coroutineScope.launch {
                        // get all channels
                        favGroupMap = LinkedHashMap<FavData, List<Channel>>().apply {
                            favGroups.forEach {
                                // Each group contributes at most its first 25 channels. FavData is
                                // a data class, so two groups with equal id, uid and name share
                                // one key and the later group's channels replace the earlier ones.
                                put(FavData(it.id, it.uid.toString(), it.name), it.channels.take(25))
                            }
                        }

                        // Throws if the manager's applicationContext has not been set.
                        val timeFmt = DatePattern.buildTimeOnly(context!!)

                        // get channels from tv provider
                        val internalChannelIds = PreviewChannelManager.getAllChannels().map { it.internalId }

                        // Only provider channels whose internal id contains the favorite prefix
                        // are treated as belonging to this manager.
                        val cachedIds = internalChannelIds.filter { it.contains("tv.solvinia.mol3.real.live.favorite") }.toMutableList()

                        cachedIds.forEach { cachedId ->
                            var isValid = false
                            favGroupMap.entries.forEach {
                                // A cached id stays valid only if it equals the first element of
                                // the internal id pair derived for some current group.
                                val internalChannel = PreviewChannelManager.getChannelInternalId(CHANNEL_UID, it.key.id)
                                if (internalChannel.first == cachedId) {
                                    isValid = true
                                }
                            }

                            // Channels for favorite groups that no longer exist are removed
                            // together with their programs.
                            if (false == isValid) {
                                PreviewChannelManager.deleteChannelNPrograms(cachedId)
                            }
                        }

                        favGroupMap.entries.forEach {

                            val favData = it.key
                            val channels = it.value

                            // Stored on the key so the program callback below and later steps use
                            // the same pair.
                            favData.internalId = PreviewChannelManager.getChannelInternalId(CHANNEL_UID, favData.id)

                            // Removing matched ids from the list leaves only unmatched ids for the
                            // final cleanup loop.
                            val idx = cachedIds.indexOf(favData.internalId!!.first)
                            if (-1 < idx) {
                                cachedIds.removeAt(idx)
                            }

                            // An empty group keeps its channel, but its old programs are removed
                            // and it is upserted with an empty list.
                            val mbsPrgDataList = if (channels.isEmpty()) {
                                PreviewChannelManager.deletePrograms(favData.internalId!!.first)
                                mutableListOf<PreviewProgramData>()
                            }
                            else {
                                mutableListOf<PreviewProgramData>().apply {

                                    channels.forEach {

                                        val logoUrl = liveMgr.getLogoUrl(it)
                                        // Without a logo URL, Uri.EMPTY is used for both the
                                        // poster and the image.
                                        val logoUri = if (logoUrl == null) {
                                            Uri.EMPTY
                                        }
                                        else Uri.parse(logoUrl)

                                        // EPG is looked up only for OTT channels, shifted by that
                                        // server's EPG offset; all other channels get no EPG
                                        // entry.
                                        val epg = if (it is OttChannel) {
                                            EpgMgrGetter.getLiveEpg(it, LiveMgr.get().getEpgOffsetTimeMs(it.serverId))
                                        }
                                        else null

                                        // With an EPG entry named "News" from 20:00 to 21:00, the
                                        // description becomes "News", two spaces, a line break and
                                        // "20:00 - 21:00", in the format from DatePattern. Without
                                        // an entry, the description is the channel name.
                                        val description = if (null != epg) {
                                            val startText = timeFmt.format(epg.startTimeMs)
                                            val endText = timeFmt.format(epg.endTimeMs)
                                            val time = "${startText} - ${endText}"
                                            val name = epg.name

                                            "${name}  \n${time}" ?: it.name
                                        } else it.name

                                        // With no EPG entry, both start and end times are 0.
                                        PreviewProgramData(it.uid.toString(),
                                            title = it.name,
                                            displayUniqueChannelId = it.uid.toString(),
                                            description = description,
                                            posterArtUri = logoUri,
                                            startTime = epg?.startTimeMs ?: 0L,
                                            endTime = epg?.endTimeMs ?: 0L,
                                            imageUri = logoUri,
                                            groupUid = favData.groupUid,
                                            mbsChannel = it
                                        ).apply {
                                            add(this)
                                        }
                                    }
                                }
                            }

                            PreviewChannelManager.upsert(
                                PreviewChannelData(
                                    favData.internalId!!.first,
                                    favData.name ?: "",
                                    null,
                                    mbsPrgDataList,
                                    ChannelType.LIVE_FAV.idx),
                                null,
                                false,
                                false) { program, _ ->

                                    program.programs.forEach {

                                        val mbsPrgData = it

                                        // Each program opens SchemeLinkActivity, carrying the
                                        // favorite channel type, the program's external id and its
                                        // group uid, so the activity can locate the channel.
                                        val intentData = Intent(context, SchemeLinkActivity::class.java)
                                            .putExtra("channel_type", ChannelType.LIVE_FAV.idx)
                                            .putExtra("unique_channel_id", mbsPrgData.externalId)
                                            .putExtra("group_id", mbsPrgData.groupUid)

                                        mbsPrgData.actionIntent = intentData
                                    }
                                }
                        }

                        // delete invalid channels
                        cachedIds.forEach { id ->
                            PreviewChannelManager.deleteChannelNPrograms(id)
                        }
                    }
                }
            }

            // The 300 ms delay is the debounce window that repeated sync calls restart.
            timer.schedule(liveTimer, 300)
        }

        /**
         * Keys the per-group work; internalId is null until the upsert loop fills it in.
         */
        data class FavData(
            val id: Int = 0,
            val groupUid: String?,
            val name: String?,
            var internalId: Pair<String, String>? = null,
            var favServiceList: List<PreviewProgramData>? = null,
        )
    }
}
