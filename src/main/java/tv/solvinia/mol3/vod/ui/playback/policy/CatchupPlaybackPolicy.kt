/*
 * Drives playback of a past programme (catch-up) from an EPG entry. Construction reads the
 * selected entry, its queue, the channel label and a persistence flag from the SavedStateHandle,
 * and getPlaybackFlow turns them into a Catchup through the repository. createSources resolves the
 * stream URI through a SourceRedirector, which must be initialized in onCreate and released in
 * onDestroy. When playback fails with a catch-up id error in simple EPG mode, onErrorOccurred
 * reloads the channel's EPG once per channel, swaps in the entry with the same start time and
 * calls onInvalidate so the caller can rebuild playback from the updated epg and mediaQueue.
 */
package tv.solvinia.mol3.vod.ui.playback.policy

import android.content.Context
import android.os.Parcelable
import android.util.Pair
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import timber.log.Timber
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.ChEpgMgr
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.epg.EpgReceiver
import tv.solvinia.mol3.live.epg.OnChEpgListener
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.SourceRedirector
import tv.solvinia.mol3.vod.player.model.Source
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo
import tv.solvinia.mol3.vod.ui.playback.model.Configuration
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOtt
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Catchup
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.source.CatchupSource
import tv.solvinia.stream.repository.StreamRepository

class CatchupPlaybackPolicy(
    private val repository: StreamRepository,
    private val savedStateHandle: SavedStateHandle,
    private val onInvalidate: () -> Unit
) : PlaybackPolicy {
    companion object {
        private const val TAG = "CatchupPlaybackPolicy"
        private const val EXTRA_SELECTED_EPG = "tv.solvinia.intent.extra.EXTRA_SELECTED_EPG"
        private const val EXTRA_EPG_CHANNEL_LOGO_URL = "tv.solvinia.intent.extra.EXTRA_EPG_CHANNEL_LOGO_URL"
        private const val EXTRA_EPG_CHANNEL_NAME = "tv.solvinia.intent.extra.EXTRA_EPG_CHANNEL_NAME"
        private const val EXTRA_EPG_MEDIA_QUEUE = "tv.solvinia.intent.extra.EXTRA_EPG_MEDIA_QUEUE"
        private const val EXTRA_EPG_PERSISTENCE = "tv.solvinia.intent.extra.EXTRA_EPG_PERSISTENCE"
    }

    /**
     * Assigned only in the redirect onReady callback, so reading it before the first successful
     * redirect throws.
     */
    private lateinit var source: Source

    /**
     * Channel of the last EPG reload; it is never cleared, so a second catch-up error on the same
     * channel is not retried.
     */
    private var attempt: Channel.Uid? = null

    init {
        Timber.d("initialized")
    }

    private val sourceRedirector = SourceRedirector()

    /**
     * A missing entry fails construction; it is a var because a successful retry replaces it.
     */
    private var epg: Epg = savedStateHandle.get<Epg>(EXTRA_SELECTED_EPG)
        ?: throw IllegalArgumentException("")

    /**
     * Logo and channel name default to empty and are copied into every CatchupSource built below.
     */
    private val logoUrl: String =
        savedStateHandle[EXTRA_EPG_CHANNEL_LOGO_URL] ?: ""
    private val channelName: String =
        savedStateHandle[EXTRA_EPG_CHANNEL_NAME] ?: ""

    /**
     * Stored as a Parcelable array, so each element is cast back to Epg; a missing key fails
     * construction.
     */
    private var mediaQueue: List<Epg> = savedStateHandle.get<Array<Parcelable>>(
        EXTRA_EPG_MEDIA_QUEUE
    )?.map { it as Epg } ?: throw IllegalArgumentException("")

    /**
     * Selects the EPG loader used on retry and the useQueue flag passed to the repository.
     */
    private val isPersistence: Boolean = savedStateHandle.get<Boolean>(
        EXTRA_EPG_PERSISTENCE
    ) ?: throw IllegalArgumentException("")

    override fun getUserAgent(): String {
            // Built from the current epg, so after a retry the user agent follows the replacement
            // entry.
            val identifier = asCatchup(epg).identifier
            return repository.findUserAgentByIdentifier(identifier)
        }

    override fun getActions(): Set<Configuration.Actions> = setOf(
            Configuration.Actions.Previous,
            Configuration.Actions.Rewind,
            Configuration.Actions.Pause,
            Configuration.Actions.Play,
            Configuration.Actions.Forward,
            Configuration.Actions.Next,
        )

    override fun getOptions(): Set<Configuration.Options> = setOf(
            Configuration.Options.AudioTrack,
            Configuration.Options.Subtitle,
            Configuration.Options.AspectRatio,
            Configuration.Options.JumpInterval,
            Configuration.Options.Info
        )


    override fun isBufferedProgressSupported(): Boolean = true
    override fun isClosedCaptionSupported(): Boolean = true
    override fun isUpNextAsked(): Boolean = false
    override fun isOnlineSubtitleSupported(): Boolean = false

    override fun onCreate(context: Context) {
        sourceRedirector.initialize()
    }

    override fun onDestroy() {
        sourceRedirector.release()
    }

    override fun getSourceInfo(playback: Playback): SourceInfo {
        // Matches isOnlineSubtitleSupported returning false.
        throw IllegalStateException("Catchup OnlineSubtitle Not Supported")
    }

    override fun createSources(
        src: Pair<Playback, String>,
        onCompletion: (List<Source>) -> Unit,
        onFailure: () -> Unit
    ) {
        // Only the URI in src.second is used; the Playback half of the pair is ignored.
        sourceRedirector.redirect(src.second, object : SourceRedirector.Listener {
            override fun onReady(requestUri: String, realUri: String) {
                source =
                    Source.Factory()
                        .setOriginalUri(requestUri)
                        .setRedirectUri(realUri)
                        .build()

                // The counter rises only when the redirect succeeds, just before the
                // single-element source list is delivered.
                PrefMgr.increaseReportCatchupPlay()
                onCompletion(listOf(source))
            }

            override fun onFailure() {
                onFailure.invoke()
            }
        })
    }

    override fun addSubtitleToSource(
        dirPath: String,
        fileName: String,
        language: String
    ): Source? {
        return null
    }

    override suspend fun recordHistory(
        playback: Playback,
        position: Long,
        duration: Long,
        timestamp: Long
    ): Boolean {
        // Catch-up playback keeps no history, so false is always reported.
        return false
    }

    override suspend fun onErrorOccurred(e: Throwable): Boolean {
        // Checks run in order: EPG mode, then the per-channel attempt, then the exception type;
        // any failing check returns false without reloading.
        if (!WrapperServerOtt.getEpgMode(epg.channelUid.serverId).isSimpleOnly()) {
            Clog.r(TAG, "** onErrorOccurred. but retry policy only supported on simple epg mode **")
            return false
        }

        attempt?.let {
            if (it == epg.channelUid) {
                Clog.r(TAG, "** onErrorOccurred. but this epg already attempt **")
                return false
            }
        }

        val ch = EpgMgrGetter.getCh()

        if (e !is StreamException.CatchupEpgIdException) {
            return false
        }

        // attempt is set when collection starts, so the channel counts as tried even if no
        // matching entry comes back; clearRequests drops pending requests before the loader issues
        // its own.
        val flow = callbackFlow<List<Epg>> {
            attempt = epg.channelUid

            ch.clearRequests()

            val onCompletion: (List<Epg>) -> Unit = { trySend(it) }

            val loader = if (isPersistence) {
                PersistEpgLoader(epg, ch, onCompletion)
            } else {
                NonPersistEpgLoader(epg, ch, onCompletion)
            }

            ch.registerListener(loader)
            loader.prepare()

            // Unregisters the loader when first() cancels the flow after the first list arrives.
            awaitClose { ch.unregisterListener(loader) }
        }

        // Suspends until the loader delivers a list.
        val epgs = flow.first()
        // Matches on start time, because the replacement differs in other fields such as
        // catchupId: with an old start of 1000 and a reloaded list starting at 1000 and 2000, the
        // 1000 entry is picked.
        val new = epgs.firstOrNull { it.startTimeMs == epg.startTimeMs }
        Clog.r(TAG, "** new epg updated prev: $epg / new: $new **")

        if (new != null) {
            // Both the entry and the queue are replaced so the next getPlaybackFlow call builds
            // from the reloaded data.
            epg = new
            mediaQueue = epgs
            onInvalidate()
        }

        return new != null
    }

    /**
     * prepare asks the subclass for its requests and hands them to the receiver; each subclass
     * decides when the results are complete and calls onCompletion.
     */
    private abstract class EpgLoader(
        protected val payload: Epg,
        protected val channelEpgManager: ChEpgMgr,
        protected val onCompletion: (List<Epg>) -> Unit
    ) :
        OnChEpgListener {

        /**
         * Lazy, so the subclass override of isOneDayFilterUsed is first called from prepare, after
         * construction has finished.
         */
        protected val receiver : EpgReceiver by lazy {
            EpgReceiver(isOneDayFilterUsed())
        }

        fun prepare() {
            val requests = onPrepare()
            receiver.prepare(requests)
        }

        protected abstract fun onPrepare(): ArrayList<ChEpgMgr.ReqDataSimple>

        protected abstract fun isOneDayFilterUsed(): Boolean
    }

    private class NonPersistEpgLoader(
        payload: Epg,
        channelEpgManager: ChEpgMgr,
        onFinished: (List<Epg>) -> Unit,
    ) : EpgLoader(payload, channelEpgManager, onFinished) {

        /**
         * The receiver returns a non-null list only once the results for the prepared requests are
         * complete; until then nothing is reported.
         */
        override fun onReceived(uid: Channel.Uid, requestedDate: String, list: ArrayList<Epg>?) {
            val epgs = receiver.received(uid, requestedDate, list)

            if (epgs != null) {
                onCompletion(epgs)
            }
        }

        override fun onPrepare(): ArrayList<ChEpgMgr.ReqDataSimple> {
            // Differs from the persistent loader's request only in its last argument.
            return channelEpgManager.reqGetSimple(
                payload.channelUid, payload.orgStartTimeMs,
                payload.offsetMs, 1, 1, true, true
            )
        }

        override fun isOneDayFilterUsed(): Boolean {
            return true
        }
    }

    private class PersistEpgLoader(
        payload: Epg,
        channelEpgManager: ChEpgMgr,
        onCompletion: (List<Epg>) -> Unit,
    ) : EpgLoader(payload, channelEpgManager, onCompletion) {

        /**
         * Here results are read from the EPG store after the update is reported, not from the
         * callback.
         */
        override fun onDbUpdated(uid: Channel.Uid, requestedDate: String) {
            if (receiver.received(uid, requestedDate)) {
                val timestamp = System.currentTimeMillis()

                val catchup = mutableListOf<Epg>()
                // payload 시작 이후부터 현재 시각 이전에 끝난 epg만 모은다.
                for (epg in Wrapper.epg.getEpg(uid, false, false)) {
                    // With a payload start of 1000 and a current time of 5000, entries ending at
                    // 900 or 6000 are skipped and one ending at 3000 is kept; the test uses end
                    // times, so an entry that starts before the payload but ends after its start
                    // is also kept.
                    if (payload.startTimeMs < epg.endTimeMs && epg.endTimeMs < timestamp) {
                        catchup.add(epg)
                    }
                }

                // Called even when no entry passes the filter, so the retry receives an empty list
                // and finds no match.
                onCompletion(catchup)
            }
        }

        override fun onPrepare(): ArrayList<ChEpgMgr.ReqDataSimple> {
            return channelEpgManager.reqGetSimple(
                payload.channelUid, payload.orgStartTimeMs,
                payload.offsetMs, 1, 1, true, false
            )
        }

        override fun isOneDayFilterUsed(): Boolean {
            return false
        }
    }

    /**
     * The handle argument is ignored; the current epg, queue and persistence flag are used.
     */
    override suspend fun getPlaybackFlow(handle: SavedStateHandle): Flow<Playback> {
        return toPlaybackFlow(
            asCatchup(epg, mediaQueue, isPersistence)
        )
    }

    private fun toPlaybackFlow(catchup: Catchup): Flow<Playback> {
        val action = catchup.action
        // Only the catch-up-to-playback action can produce a flow; any other action throws.
        if (action is Catchup.Action.ActionCatchupToPlayback) {
            return action.work()
        } else {
            throw IllegalArgumentException("this Episode action does not supported")
        }
    }

    /**
     * With the defaults, as in getUserAgent, the queue is empty and useQueue is true.
     */
    private fun asCatchup(
        epg: Epg,
        list: List<Epg> = emptyList(),
        persistence: Boolean = true
    ): Catchup {
        return repository.getCatchupBy(
            catchupSource = asCatchupSource(epg),
            mediaQueue = list.map { asCatchupSource(it) }, useQueue = persistence
        )
    }

    private fun asCatchupSource(epg: Epg): CatchupSource {
        // Protocol and stream type are fixed; only the EPG fields and the stored channel label
        // vary.
        return CatchupSource(
            protocol = Protocol.Stalker,
            serverId = epg.channelUid.serverId,
            groupId = epg.channelUid.groupId,
            channelId = epg.channelUid.channelId.toInt(),
            streamType = StreamType.Catchup,
            catchupId = epg.catchupId,
            name = epg.name,
            logoUrl = logoUrl,
            channelName = channelName,
            startTimeMs = epg.startTimeMs,
            endTimeMs = epg.endTimeMs,
            description = epg.description
        )
    }
}
