package tv.solvinia.stream.core

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.filter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.StreamServer
import tv.solvinia.stream.model.wrapper.CategoryWrapper

const val EMPTY = ""

const val DEV_DEBUG = true

const val UNSET = -1
const val UNSET_FLOAT = -1f
const val UNSET_DOUBLE = -1.0
const val TIME_UNSET = -1L

fun <T : Any> createPagerFlow(
    pageSize: Int = 14,
    initialLoadSize: Int = 14,
    enablePlaceholders: Boolean = false,
    maxSize: Int = PagingConfig.MAX_SIZE_UNBOUNDED,
    jumpThreshold: Boolean = false,
    pagingSourceFactory: () -> PagingSource<Int, T>,
): Flow<PagingData<T>> {
    return Pager(
        PagingConfig(
            pageSize = pageSize,
            enablePlaceholders = enablePlaceholders,
            initialLoadSize = initialLoadSize,
            maxSize = maxSize,
            jumpThreshold = if (jumpThreshold) pageSize * 3 else PagingSource.LoadResult.Page.COUNT_UNDEFINED,
        ),
        pagingSourceFactory = pagingSourceFactory,
    ).flow
        .flowOn(Dispatchers.IO)
}

/**
 * Creates a [callbackFlow] that runs its [block] on the IO dispatcher.
 *
 * Example:
 * ```
 * val fileContentsFlow: Flow<String> = createIoCallbackFlow {
 *     // This code runs on the IO dispatcher
 *     val fileContents = readFileAsync(file)
 *     // Emit the result and close the flow
 *     send(fileContents)
 *     close()
 * }
 * ```
 *
 * @param T The type of the items emitted by the flow.
 * @param block The suspending lambda to execute, which has access to a [ProducerScope]
 *              for emitting values.
 * @return A [Flow] that executes the given [block] on the IO dispatcher.
 */
fun <T> createIoCallbackFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> =
    callbackFlow(block).flowOn(Dispatchers.IO)

inline fun <reified T : OttServer> ServerProviderMgr.callWith(
    serverId: Int,
    onReady: (T) -> Unit,
    onFailure: (StreamException) -> Unit,
) {
    val server = getServer(serverId)
    if (server != null) {
        onReady(server as T)
    } else {
        onFailure(StreamException.UnexpectedArgumentException("server must not be null"))
    }
}

fun forwardRange(start: Int, end: Int): IntProgression {
    return start until end
}

fun backwardRange(start: Int, end: Int): IntProgression {
    return (start downTo end + 1)
}

fun PagingData<Stream>.filterBreadcrumbEnabled(
    database: VodDatabase,
    servers: List<StreamServer>,
): PagingData<Stream> = filter { item ->
    withContext(Dispatchers.IO) {
        val group = database.optGroupDao.getGroup(
            item.identifier.serverId,
            item.identifier.streamType.providerKey,
            item.identifier.categoryId,
        )

        val targetServerId = item.identifier.serverId
        val isServerEnabled = servers.find { it.identifier.serverId == targetServerId } != null
        val isHidden = group?.hidden == CategoryWrapper.HIDDEN

        isServerEnabled && !isHidden
    }
}
