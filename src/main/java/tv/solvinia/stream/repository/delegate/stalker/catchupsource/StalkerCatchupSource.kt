/*
 * Builds catchup items for a Stalker-type server and turns each one, on demand, into a playback
 * and a paged queue of neighbouring programmes. getCatchupBy copies a CatchupSource into a Catchup
 * whose action, when run, calls buildPlaybackFlow. That yields one Playback whose own action
 * resolves a stream URI, and whose media queue comes from either the in-memory list or the EPG
 * database, depending on isPersistence. URI resolution registers a CatchupUriCallback with the
 * shared listener before sending the server request, so the reply reaches the flow through that
 * listener, which is removed when the flow closes.
 */
package tv.solvinia.stream.repository.delegate.stalker.catchupsource

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import timber.log.Timber
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.molprovider.util.DatePattern
import tv.solvinia.stream.core.FlexiblePagingSource
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.core.createPagerFlow
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Catchup
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.source.CatchupSource
import tv.solvinia.stream.repository.delegate.callback.CatchupUriCallback

/**
 * datePattern formats the day line, api sends server requests, manager resolves servers by id,
 * callback is the shared listener hub that delivers replies, and epgDatabase supplies stored
 * programmes for the persistent queue.
 */
class StalkerCatchupSource(
    private val datePattern: DatePattern,
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    private val epgDatabase: EpgDatabase,
) {
    /**
     * No network or database work happens here; mediaQueue and isPersistence are only captured in
     * the action lambda and used when its work runs.
     */
    fun getCatchupBy(
        catchupSource: CatchupSource,
        mediaQueue: List<CatchupSource>,
        isPersistence: Boolean,
    ): Catchup {
        val catchup =
            Catchup(
                protocol = catchupSource.protocol,
                serverId = catchupSource.serverId,
                channelName = catchupSource.channelName,
                name = catchupSource.name,
                logoUrl = catchupSource.logoUrl,
                catchupId = catchupSource.catchupId,
                groupId = catchupSource.groupId,
                channelId = catchupSource.channelId,
                streamType = catchupSource.streamType,
                startTimeMs = catchupSource.startTimeMs,
                endTimeMs = catchupSource.endTimeMs,
                description = catchupSource.description,
            ).apply {
                // Inside apply, this is the Catchup being built, so the playback later created
                // uses this same object as its breadcrumb.
                action =
                    Catchup.Action.ActionCatchupToPlayback(
                        work = {
                            buildPlaybackFlow(this, mediaQueue, isPersistence)
                        },
                    )
            }

        Timber.d("** Catchup ${catchup.name} created **")

        return catchup
    }

    /**
     * Returns a single-item flow whose playback summaries come from the catchup's own start and
     * end times.
     */
    private fun buildPlaybackFlow(
        catchup: Catchup,
        mediaQueue: List<CatchupSource>,
        isPersistence: Boolean,
    ): Flow<Playback> {
        val playback =
            Playback(
                breadcrumb = catchup,
                primarySummary = asPrimarySummary(catchup.startTimeMs),
                secondarySummary =
                    asSecondarySummary(
                        timeMs = Pair(catchup.startTimeMs, catchup.endTimeMs),
                    ),
                description = catchup.description,
            ).apply {
                // Here this is the Playback, so the URI request uses the playback's identifier,
                // including any catchupId given to it.
                this.action =
                    Playback.Action.ActionPlaybackToUri(
                        work = {
                            buildPlaybackToUriFlow(this)
                        },
                    )
                // buildMediaQueueFlow picks the queue source from isPersistence.
                this.mediaQueueFlow = buildMediaQueueFlow(catchup, mediaQueue, isPersistence)
            }

        Timber.d("** Playback $playback created ** ")

        return flowOf(playback)
    }

    /**
     * The URI is not the return value of api.catchupEpgUrl; it arrives later through the
     * registered listener and is sent into this flow.
     */
    private fun buildPlaybackToUriFlow(playback: Playback): Flow<String> =
        createIoCallbackFlow {
            // onCompletion sends the URI to the collector, and onFailure cancels the producer with
            // the reported error.
            val catchupUriCallback =
                CatchupUriCallback(
                    identifier = playback.identifier,
                    onCompletion = { trySend(it) },
                    onFailure = { cancel(it) },
                )

            // Registered before the request is sent, so a reply that arrives at once still finds a
            // listener.
            callback.registerListener(catchupUriCallback)

            // A missing server or one that is not an StkServer cancels the flow with
            // UnexpectedArgumentException instead of sending a request.
            val server = manager.getServer(playback.identifier.serverId)

            if (server != null) {
                when (server) {
                    is StkServer -> {
                        // The identifier's category and stream ids are converted to Int and Long
                        // for the request.
                        api.catchupEpgUrl(
                            server,
                            playback.identifier.categoryId.toInt(),
                            playback.identifier.streamId.toLong(),
                            playback.identifier.catchupId,
                        )
                    }
                    else -> {
                        cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
                    }
                }
            } else {
                cancel(StreamException.UnexpectedArgumentException("server must not be null"))
            }

            // Suspends until the collector stops or the producer is cancelled, then unregisters
            // the listener, on success and on both cancel paths above.
            awaitClose {
                callback.unregisterListener(catchupUriCallback)
            }
        }

    /**
     * Pages over the caller's list and builds one Playback per surviving entry, all sharing the
     * original catchup as breadcrumb.
     */
    private fun buildNonPersistMediaQueueFlow(
        catchup: Catchup,
        mediaQueue: List<CatchupSource>,
    ): Flow<PagingData<Playback>> {
        // nowTimeMs is read once per PagingData emission. Example: catchup starting 20:00 with now
        // at 21:00 keeps a programme ending 20:30, drops one ending 19:59, and drops one ending
        // 21:15 because it has not finished yet.
        return createPagerFlow(
            pagingSourceFactory = {
                FlexiblePagingSource(mediaQueue)
            },
        ).map { data ->
            val nowTimeMs = System.currentTimeMillis()

            // Keep only programs ending after the catchup start that have already finished
            data.filter { catchupSource ->
                catchup.startTimeMs < catchupSource.endTimeMs && catchupSource.endTimeMs < nowTimeMs
            }.map {
                // Every queued item keeps the parent catchup's server, group and channel and takes
                // its own programme id as catchupId, which buildPlaybackToUriFlow then requests.
                Playback(
                    breadcrumb = catchup,
                    catchupName = it.name,
                    catchupId = it.catchupId,
                    primarySummary = asPrimarySummary(it.startTimeMs),
                    secondarySummary = asSecondarySummary(Pair(it.startTimeMs, it.endTimeMs)),
                    description = it.description,
                ).apply {
                    // Each queued playback resolves its own URI lazily when its action runs.
                    this.action =
                        Playback.Action.ActionPlaybackToUri(
                            work = {
                                buildPlaybackToUriFlow(this)
                            },
                        )
                }.also {
                    Timber.d("** NonPersist MediaQueue Playback $it created ** ")
                }
            }
        }
    }

    /**
     * Same filtering as the in-memory queue, but it pages over the stored EPG rows for the
     * catchup's server id and stream id.
     */
    private fun buildPersistMediaQueueFlow(catchup: Catchup): Flow<PagingData<Playback>> =
        createPagerFlow(
            pagingSourceFactory = {
                FlexiblePagingSource(
                    epgDatabase.epgDao.getFullEpgs(
                        serverId = catchup.identifier.serverId,
                        streamId = catchup.identifier.streamId.toLong(),
                    ),
                )
            },
        ).map { data ->
            val nowTimeMs = System.currentTimeMillis()

            // Keep only programs ending after the catchup start that have already finished
            data.filter { epgEntity ->
                catchup.startTimeMs < epgEntity.endTimeMs && epgEntity.endTimeMs < nowTimeMs
            }.map {
                // epgName, epgServerId and epgDesc map to the playback's name, catchupId and
                // description, so the URI request asks for that EPG entry.
                Playback(
                    breadcrumb = catchup,
                    catchupName = it.epgName,
                    catchupId = it.epgServerId,
                    primarySummary = asPrimarySummary(it.startTimeMs),
                    secondarySummary = asSecondarySummary(Pair(it.startTimeMs, it.endTimeMs)),
                    description = it.epgDesc,
                ).apply {
                    this.action =
                        Playback.Action.ActionPlaybackToUri(
                            work = {
                                buildPlaybackToUriFlow(this)
                            },
                        )
                }.also {
                    Timber.d("** Persist MediaQueue Playback $it created ** ")
                }
            }
        }

    /**
     * When isPersistence is true, mediaQueue is ignored and the database is read instead.
     */
    private fun buildMediaQueueFlow(
        catchup: Catchup,
        mediaQueue: List<CatchupSource>,
        isPersistence: Boolean,
    ): Flow<PagingData<Playback>> {
        return if (isPersistence) {
            buildPersistMediaQueueFlow(catchup)
        } else {
            buildNonPersistMediaQueueFlow(catchup, mediaQueue)
        }
    }

    private fun asPrimarySummary(timeMs: Long): String = datePattern.format(timeMs)

    private fun asSecondarySummary(timeMs: Pair<Long, Long>): String {
        // Example: start 20:00 and end 21:30 give "20:00 PM - 21:30 PM (90Min)"; the minute count
        // comes from toMinute on end minus start.
        return "${toTimeFormat(timeMs.first)} - ${toTimeFormat(timeMs.second)} (${toMinute(timeMs.second - timeMs.first)}Min)"
    }

    private fun toTimeFormat(timeMs: Long): String {
        // A fresh formatter is made on each call, so no SimpleDateFormat instance is shared;
        // Locale.US fixes the AM/PM text and the default time zone applies.
        val dateFormat = SimpleDateFormat("HH:mm a", Locale.US)
        return dateFormat.format(timeMs)
    }

    /**
     * Integer division truncates, so 90,500 ms gives 1, and an end before the start gives a
     * negative count.
     */
    private fun toMinute(timeMs: Long): Long = timeMs / 60 / 1_000
}
