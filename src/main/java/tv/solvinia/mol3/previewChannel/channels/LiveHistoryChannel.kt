/*
 * Keeps the launcher's recent-channels preview row in step with the live TV watch history. sync
 * with null deletes the channel and its programs; with a history list it drops any pending run and
 * schedules updateHistory on a fresh timer 300ms later, so a quick burst of calls writes only the
 * last list. updateHistory turns the entries into program rows via convert, upserts them through
 * PreviewChannelManager and attaches a deep-link intent to each. The black list, stored as one
 * "|"-joined preference string, withholds preview video from the channels it names.
 */
package tv.solvinia.mol3.previewChannel.channels

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.history.HistoryChannelInfo
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.player.pvr.RecordController
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.previewChannel.PreviewChannelManager.PreviewChannelData
import tv.solvinia.mol3.previewChannel.PreviewChannelManager.PreviewProgramData
import tv.solvinia.stream.R

object LiveHistoryChannel {
    private const val CHANNEL_UID = "live.history"
    private var TAG = "LiveHistoryChannel"

    /**
     * The pending task and its timer, replaced on every non-null sync so that an earlier scheduled
     * run can be cancelled.
     */
    private var liveTimer: TimerTask? = null
    private var liveTimerThread: Timer? = null

    fun sync(arg: Any? = null) = Manager.sync(arg)


    object Manager : PreviewChannelManager.AbsChannelManager() {
        val TAG: String
            get() = LiveHistoryChannel.TAG
        val CHANNEL_UID: String
            get() = LiveHistoryChannel.CHANNEL_UID

        // Splits the stored string on "|", so "a|b" gives ["a", "b"]; an empty or blank value
        // gives null rather than an empty array.
        val launcherChannelHistoryBlackList: Array<String>?
            get() {
                return PrefMgr.launcherHistoryChannelBlackList.let {
                    if (it.isNullOrEmptyOrBlank()) {
                        null
                    } else {
                        it.split(Regex("\\|")).toTypedArray()
                    }
                }
            }

        @JvmStatic
        fun addLauncherChannelHistoryBlackListItem(uid: String) {
            // A missing list counts as empty, and a uid already present leaves the stored string
            // unchanged; adding "b" to "a" stores "a|b".
            val list = launcherChannelHistoryBlackList?.toList().orEmpty()
            if (!list.contains(uid)) PrefMgr.launcherHistoryChannelBlackList = (list + uid).joinToString("|")
        }

        override fun sync(arg: Any?) {
            val channelInternalId = PreviewChannelManager.getChannelInternalId(CHANNEL_UID)

            // A null argument means the row is removed; the deletion runs in
            // PreviewChannelManager's coroutine scope, not on the caller's thread.
            if (arg == null) {
                PreviewChannelManager.coroutineScope.launch {
                    PreviewChannelManager.deleteChannelNPrograms(channelInternalId.first)
                }
            } else {
                // The unchecked cast throws if arg is not an ArrayList, and history[0] throws on
                // an empty list.
                val history = arg as ArrayList<HistoryChannelInfo>
                val uid = history[0].channelUid

                // Only the first entry's stream type decides whether the whole list is published.
                if (uid.streamType != StreamType.TV)
                    return

                // Cancelling both the task and its timer before scheduling ensures an older
                // history can no longer overwrite a newer one.
                liveTimer?.cancel()
                liveTimerThread?.cancel()
                // A shallow copy, so later changes to the caller's list do not alter what the
                // scheduled run writes.
                val historyCopy = history.clone()

                // 300ms 후에 실행
                val timer = Timer(TAG, false)
                liveTimerThread = timer
                // The timer is cancelled in finally so its thread ends after this single run, even
                // if updateHistory throws.
                liveTimer = timer.schedule(300) {
                    try {
                        runBlocking {
                            // dbId is passed as 0, so the dbId == -1 check inside updateHistory
                            // never stops these inserts.
                            updateHistory(0, channelInternalId, historyCopy as ArrayList<HistoryChannelInfo>)
                        }
                    } finally {
                        timer.cancel()
                    }
                }
            }
        }
        fun updateHistory(
            dbId: Int,
            channelInternalId: Pair<String, String>,
            history: List<HistoryChannelInfo>,
        ) {
            val applicationContext = PreviewChannelManager.applicationContext
            // Without an application context nothing is converted or written.
            if (null == applicationContext) {
                return
            }

            val programDatas = convert(applicationContext, history)
            val channelData = PreviewChannelData(
                channelInternalId.first,
                getResources(applicationContext).getString(R.string.recent_channels),
                null,
                programDatas,
                PreviewChannelManager.ChannelType.LIVE_HISTORY.idx
            )

            // Previous programs are deleted on upsert, so the row holds only the current history;
            // the first callback returns false to halt inserts when dbId is -1.
            PreviewChannelManager.upsert(channelData,
                null,
                isDeletePrevPrograms = true,
                skipEmpty = true, { _ ->
                // stop insert jobs
                if (dbId == -1) {
                    Clog.e(TAG, "sync unknown dbid")
                    return@upsert false
                } else {
                    return@upsert true
                }
            },
                { channel, insertResults ->
                    for (program in channel.programs) {
                        // Each program's intent opens SchemeLinkActivity with the channel type,
                        // the program's external id and its group id.
                        val intent = Intent(applicationContext, SchemeLinkActivity::class.java)
                        intent.putExtra(
                            "channel_type",
                            PreviewChannelManager.ChannelType.LIVE_HISTORY.idx
                        )

                        intent.putExtra("unique_channel_id", program.externalId)
                        intent.putExtra("group_id", program.groupUid)
                        program.actionIntent = intent
                    }
                }
            )
        }
        // Builds one program per history entry whose channel LiveMgr can find, keeping history
        // order; an entry that throws is logged and skipped, so the rest still appear.
        private fun convert(applicationContext : Context, list: List<HistoryChannelInfo>): List<PreviewProgramData> {
            val newHistoryList = mutableListOf<PreviewProgramData>()

            val datePattern = DatePattern.buildTimeOnly(applicationContext)

            var blackList = launcherChannelHistoryBlackList

            Clog.r(TAG, "blackList >> ${blackList?.joinToString("|")}")

            for (item in list) {
                try {
                    val channelUid = item.channelUid
                    val ch = LiveMgr.get().getChannel(channelUid)
                    if (ch != null) {
                        val logoUrl = LiveMgr.get().getLogoUrl(ch)
                        val logoUri = when (logoUrl) {
                            // A channel without a logo URL gets Uri.EMPTY, which is also used as
                            // its poster.
                            null -> Uri.EMPTY
                            else -> Uri.parse(logoUrl)
                        }
                        var logoPoster = logoUri
                        val channelName = ch.name
                        var channelInfo = channelName

                        var epg: Epg? = null

                        // Only OttChannel gets a live EPG, looked up with its server's offset;
                        // other channels keep the plain name as description and 0 start and end
                        // times.
                        if (ch is OttChannel) {
                            val epgMgr = LiveMgr.get()
                            epg = EpgMgrGetter.getLiveEpg(ch, epgMgr.getEpgOffsetTimeMs(ch.serverId))
                        }

                        var videoUri: Uri? = null
                        // Preview video is set only when the channel is unlocked, nothing is
                        // recording, the stored URL is not the literal "url" and the channel is
                        // not black-listed.
                        if (!ch.isLocked) {
                            val recController: RecordController? = LiveMgr.getRecController()
                            if (recController?.isRecording != true && item.channelUrl != "url") {
                                // channels on the launcher black list get no preview video
                                val blackListed = blackList?.find { blackListItem ->
                                    Channel.from(blackListItem) == ch.uid
                                }
                                if (blackListed == null) {
                                    videoUri = Uri.parse(item.channelUrl)
                                }
                            }
                        }

                        if (epg != null) {
                            val timeString = "%s - %s".format(
                                datePattern.format(epg.startTimeMs),
                                datePattern.format(epg.endTimeMs)
                            )
                            // With an EPG entry the description becomes the programme name, two
                            // spaces and a line break, then the start and end times formatted by
                            // datePattern and joined by " - ".
                            channelInfo = epg.name + "  " + "\n" + timeString
                        }

                        newHistoryList.add(
                            PreviewProgramData(
                                PREVIEW_PROGRAM_INTERNAL_ID = ch.uid.toString(),
                                VIDEO_URI = videoUri,
                                TITLE = channelName,
                                DESCRIPTION = channelInfo,
                                DURATION = 0,
                                PREVIEW_LOGO_URI = logoUri,
                                POSTER_ART_URI = logoPoster,
                                START_TIME_UTC_MILLIS = epg?.startTimeMs ?: 0,
                                END_TIME_UTC_MILLIS = epg?.endTimeMs ?: 0,
                                EXTERNAL_ASSET_ID = ch.uid.toString(),
                                groupUid = item.groupUid.toString(),
                                baseObject = item
                            )
                        )
                    }
                } catch (e: Exception) {
                    Clog.e(TAG, e.message)
                }
            }
            return newHistoryList
        }
    }
}
