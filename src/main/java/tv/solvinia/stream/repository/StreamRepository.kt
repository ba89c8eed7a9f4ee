/*
 * Routes stream, category, search and option requests to a protocol delegate (Stalker, Xtream,
 * Playlist, or the mixed delegate for anything else), and keeps category visibility, pin and order
 * choices in the VOD database. The server list comes from the server manager, limited to enabled
 * servers, and its order decides how categories are sorted. Every paged stream result passes
 * through a map that stamps each stream with its server's play user agent. Each built category
 * carries an action closure that calls back into the delegate chosen by its protocol when streams
 * are requested.
 */
package tv.solvinia.stream.repository

import android.text.TextUtils
import androidx.paging.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.group.VodGroupEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.isParental
import tv.solvinia.stream.di.MemCachingPolicy
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Option
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.StreamServer
import tv.solvinia.stream.model.WeakStream
import tv.solvinia.stream.model.source.CatchupSource
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.model.wrapper.CategoryWrapper
import tv.solvinia.stream.repository.delegate.PolicyDelegate
import tv.solvinia.stream.repository.delegate.other.ExternalPolicyDelegate
import tv.solvinia.stream.repository.delegate.other.ExternalSource
import tv.solvinia.stream.repository.delegate.persistance.MixedPolicyDelegate
import tv.solvinia.stream.repository.delegate.playlist.PlaylistPolicyDelegate
import tv.solvinia.stream.repository.delegate.stalker.StalkerPolicyDelegate
import tv.solvinia.stream.repository.delegate.xtream.XtreamPolicyDelegate
import tv.solvinia.stream.tmdb.TMDbRetriever

/**
 * StreamRepository provides access to various data sources,
 * allowing you to retrieve and manage data.
 */
class StreamRepository constructor(
    internal val database: VodDatabase,
    private val manager: ServerProviderMgr,
    private val stalker: StalkerPolicyDelegate,
    private val xtream: XtreamPolicyDelegate,
    private val playlist: PlaylistPolicyDelegate,
    private val mixed: MixedPolicyDelegate,
    private val external: ExternalPolicyDelegate,
    internal val memCachingPolicy: MemCachingPolicy,
    private val tmdbRetriever: TMDbRetriever
) {
    /**
     * Recomputed from the manager on every access. Two stable sorts run in a row, so the result is
     * grouped by server type, with ascending serverId inside each type. Any enabled server whose
     * type is not XTC, STK or PLAYLIST makes the whole getter throw, so every caller of servers
     * fails with it.
     */
    val servers: List<StreamServer>
        get() = manager.getServers()
            .filter { it.isServerEnable }
            .sortedBy { it.serverId }
            .sortedBy { it.type }
            .map { server ->
                val protocol = when (server.type) {
                    ServerType.XTC -> Protocol.Xtream
                    ServerType.STK -> Protocol.Stalker
                    ServerType.PLAYLIST -> Protocol.Playlist
                    else -> throw StreamException.UnexpectedArgumentException("this protocol does not supported: " + server.type)
                }
                // The identifier is built from protocol and serverId, and categories later match
                // servers by that serverId.
                StreamServer(protocol, server.serverId, serverName = server.serverName)
            }

    /**
     * 주어진 identifier 에 해당하는 stream play 용 UserAgent 를 반환합니다.
     */
    fun findUserAgentByIdentifier(identifier: Identifier): String {
        // Searches all servers from the manager, including disabled ones, so a stream from a
        // disabled server still gets its configured agent.
        val userAgent = manager.getServers().firstOrNull {
            it.serverId == identifier.serverId
        }?.playUserAgent ?: ""
        // A missing server gives null and then "", and a blank configured agent gives "" as well;
        // both fall back to DEFAULT_USER_AGENT.
        return if (TextUtils.isEmpty(userAgent)) DEFAULT_USER_AGENT else userAgent
    }

    /**
     * The chosen option source is handed to memCachingPolicy before the action runs, so
     * getDefaultOptionSource can read it back later for Xtream identifiers. The resulting paging
     * flow is mapped and collected on Dispatchers.IO.
     */
    fun getStreamFlowBy(
        categoryWrapper: CategoryWrapper,
        optionSource: OptionSource
    ) = when (val action = categoryWrapper.category.action) {
        is Category.Action.ActionCategoryToStream -> {
            // Must happen before work() so the cached option matches the page request being
            // started.
            memCachingPolicy.onOptionChanged(categoryWrapper, optionSource)
            action.work(optionSource)
        }
    }.map { pagingData ->
        pagingData.map { stream -> stream.apply { userAgent = findUserAgentByIdentifier(identifier) } }
    }.flowOn(Dispatchers.IO)

    /**
     * 지정한 type(LIVE, VOD, SERIES)에 대해서, custom category + favorite/recent/history/dummy 리스트를 반환.
     */
    suspend fun getStreamFlowOnCustom(
        type: StreamType,
        @CustomCategory customId: String
    ) = withContext(Dispatchers.IO) {
        // Builds a bare Category from only the custom id and stream type, and passes a default
        // OptionSource. The mixed delegate therefore decides what history, favorite, recent or
        // dummy means.
        mixed.getStreamByCategory(
            Category(
                Identifier.Builder(categoryId = customId, streamType = type).build()
            ),
            OptionSource()
        )
    }.map { pagingData ->
        pagingData.map { stream -> stream.apply { userAgent = findUserAgentByIdentifier(identifier) } }
    }.flowOn(Dispatchers.IO)

    /**
     * The delegate is picked from the server's protocol, not from the type, so one server is
     * searched per call.
     */
    suspend fun search(
        query: String,
        server: StreamServer,
        type: StreamType
    ) = getPolicyByProtocol(server.identifier.protocol)
        .search(query, server, type)
        .map { pagingData ->
            pagingData.map { stream -> stream.apply { userAgent = findUserAgentByIdentifier(identifier) } }
        }
        .flowOn(Dispatchers.IO)

    /**
     * Same routing and user agent stamping as search, but matched by person.
     */
    suspend fun searchByPerson(
        person: Person,
        server: StreamServer,
        type: StreamType
    ) = getPolicyByProtocol(server.identifier.protocol)
        .searchByPerson(person, server, type)
        .map { pagingData ->
            pagingData.map { stream -> stream.apply { userAgent = findUserAgentByIdentifier(identifier) } }
        }
        .flowOn(Dispatchers.IO)

    /**
     * Same routing and user agent stamping as search, but matched by a WeakStream.
     */
    suspend fun searchByWeakStream(
        stream: WeakStream,
        server: StreamServer,
        type: StreamType
    ) = getPolicyByProtocol(server.identifier.protocol)
        .searchByWeakStream(stream, server, type)
        .map { pagingData ->
            pagingData.map { stream -> stream.apply { userAgent = findUserAgentByIdentifier(identifier) } }
        }
        .flowOn(Dispatchers.IO)

    /**
     * Returns the categories of all enabled servers in server order. Each one is marked visible
     * unless its option row says HIDDEN, marked pinned when a pin row exists, and given the pin
     * position or Int.MAX_VALUE. Playlist and Xtream categories are dropped when their delegate
     * reports no items, and then the optional caller filter runs.
     */
    suspend fun getCategories(
        type: StreamType,
        filter: ((CategoryWrapper) -> Boolean)? = null
    ): List<CategoryWrapper> {
        return withContext(Dispatchers.IO) {
            // Maps serverId to its index in servers; with servers ids [7, 2] this gives {7→0,
            // 2→1}, so server 7's groups sort before server 2's.
            val sequence = servers
                .withIndex()
                .associate { it.value.identifier.serverId to it.index }

            // Reads servers a second time, which queries the manager again.
            database.groupDao
                .getGroupWithOptions(servers.map { it.identifier.serverId }, type.providerKey)
                .sortedBy { sequence[it.payload.serverId] }
        }.map { CategoryWrapper(buildCategory(type, it.payload), !(it.option?.hidden == CategoryWrapper.HIDDEN), it.pinOption != null, it.pinOption?.position ?: Int.MAX_VALUE) }
        .filter {
            // Stalker categories and other protocols skip the count check and are always kept.
            when(it.category.identifier.protocol) {
                // One configuration call is made for each Playlist or Xtream category, so cost
                // grows with the category count.
                Protocol.Playlist, Protocol.Xtream -> getPolicyByProtocol(it.category.identifier.protocol).configuration(it).totalItemCount > 0
                else -> true
            }
        }
        .let { if (filter == null) it else it.filter(filter) }
    }

    /**
     * Returns one "All" category per server, in server order, without the hidden or item count
     * filters used by getCategories.
     */
    suspend fun getAllCategories(
        type: StreamType
    ): List<CategoryWrapper> {
        val sequence = servers
            .withIndex()
            .associate { it.value.identifier.serverId to it.index }

        return withContext(Dispatchers.IO) { database.groupDao
                .getGroupWithOptions(servers.map { it.identifier.serverId }, type.providerKey)
        }.sortedBy { sequence[it.payload.serverId] }
        .map { CategoryWrapper(buildCategory(type, it.payload), !(it.option?.hidden == CategoryWrapper.HIDDEN), it.pinOption != null, it.pinOption?.position ?: Int.MAX_VALUE) }
        .filter { it.category.isAll }
        .toMutableList()
        .also {
            // A server with no "All" row gets a dummy inserted at its own index. With servers [X,
            // Y, Z] and rows only for X and Z, the list [X, Z] becomes [X, Y-dummy, Z].
            servers.forEachIndexed { index, server ->
                if (it.find { it.category.identifier.serverId == server.identifier.serverId } == null) {
                    // The dummy uses groupId "0" and name "All", is not parental, is visible and
                    // unpinned, and takes the same Int.MAX_VALUE position as unpinned rows.
                    val dummy = CategoryWrapper(buildCategory(type, server.identifier.serverId, "0", "All", false), true, false, Int.MAX_VALUE)
                    Timber.w("dummy category created. this server($server) not contains 'All' category. for newly added")
                    it.add(index, dummy)
                }
            }
        }
    }

    /**
     * Both persistence calls are passed straight to the mixed delegate.
     */
    suspend fun hasPersistent(category: Category) = mixed.hasPersistent(category)

    suspend fun removePersistentByCategory(category: Category) {
        mixed.removePersistentByCategory(category)
    }

    /**
     * Parental status comes from the stored group entity.
     */
    private fun buildCategory(type: StreamType, entity: VodGroupEntity): Category {
        return buildCategory(type, entity.serverId, entity.groupId, entity.groupName, entity.isParental())
    }

    private fun buildCategory(
        type: StreamType,
        serverId: Int,
        groupId: String,
        groupName: String,
        parental: Boolean
    ): Category {
        // A serverId that matches no enabled server gets an Unknown-protocol server with id -1,
        // and getPolicyByProtocol sends that to the mixed delegate.
        val actualServer = servers.find { server ->
            server.identifier.serverId == serverId
        } ?: StreamServer(Protocol.Unknown, serverId = -1, serverName = "")

        return Category(
            actualServer,
            type,
            groupId,
            groupName,
            parental
        ).also {
            // The closure captures this category, and its delegate is chosen only when work()
            // runs, from the identifier's protocol.
            it.action = Category.Action.ActionCategoryToStream { optionSource ->
                getPolicyByProtocol(it.identifier.protocol).getStreamByCategory(it, optionSource).flowOn(Dispatchers.IO)
            }
        }
    }

    /**
     * Only Stalker supports catchup. Any other protocol throws right away at the call, not inside
     * a flow.
     */
    fun getCatchupBy(
        catchupSource: CatchupSource,
        mediaQueue: List<CatchupSource> = emptyList(),
        useQueue: Boolean = true
    ) = if (catchupSource.protocol == Protocol.Stalker) {
        stalker.getCatchupBy(catchupSource, mediaQueue, useQueue)
    } else {
        throw IllegalArgumentException("catchup protocol must be Stalker")
    }

    /**
     * Live and recording lookups are passed straight to the external delegate.
     */
    suspend fun getExternalByLive(
        type: StreamType,
        categoryId: String,
        streamId: String
    ) = external.getExternalByLive(type, categoryId, streamId)

    suspend fun getExternalByRecording(
        type: StreamType,
        categoryId: String,
        streamId: String,
        config: ExternalSource.RecordingConfiguration
    ) = external.getExternalByRecording(type, categoryId, streamId, config)

    /**
     * Returns the delegate's configuration for the category, the same object whose totalItemCount
     * filters getCategories.
     */
    suspend fun getCountPerCategory(categoryWrapper: CategoryWrapper) =
        getPolicyByProtocol(categoryWrapper.category.identifier.protocol)
            .configuration(categoryWrapper)

    /**
     * updates CategoryWrapper by changing hidden option
     */
    suspend fun setCategoryVisible(
        wrapper: CategoryWrapper,
        visible: Boolean
    ): Long = withContext(Dispatchers.IO) { when {
        // The pin table holds no hidden flag, so pinned and other categories alike store it in
        // the group option table: 0 means shown and 1 means hidden.
        else -> database.optGroupDao.insert(
            VodOptGroupEntity(
                getKeyOfProvider(wrapper.category),
                wrapper.category.identifier.serverId,
                wrapper.category.identifier.streamType.providerKey,
                wrapper.category.identifier.categoryId,
                if (visible) CategoryWrapper.SHOWN else CategoryWrapper.HIDDEN,
                CategoryWrapper.UNLOCK
            )
        )
    }.toLong() }

    /**
     * updates CategoryWrapper by changing hidden option
     */
    suspend fun setCategoryVisible(
        wrappers: List<CategoryWrapper>,
        shown: Boolean
    ): List<Long> = withContext(Dispatchers.IO) { database.optGroupDao
        .insert(
            wrappers.map {
                // Each row is keyed by getKeyOfProvider, and the lock field is written as UNLOCK
                // for every wrapper in the list.
                VodOptGroupEntity(
                    getKeyOfProvider(it.category),
                    it.category.identifier.serverId,
                    it.category.identifier.streamType.providerKey,
                    it.category.identifier.categoryId,
                    if (shown) CategoryWrapper.SHOWN else CategoryWrapper.HIDDEN,
                    CategoryWrapper.UNLOCK
                )
            }
        )
    }

    /**
     * updates CategoryWrapper by changing pinned option
     */
    suspend fun setCategoryPinned(wrapper: CategoryWrapper, pinned: Boolean): Any = withContext(Dispatchers.IO) {
        // The return type is Any because the two branches produce different results.
        when {
            // A new pin gets Int.MAX_VALUE, the same value unpinned wrappers receive, until
            // setPinnedCategoryOrder gives it a real position.
            pinned -> database.optPinGroupDao.insert(VodOptPinGroupEntity(
                key = getKeyOfProvider(wrapper.category),
                serverId = wrapper.category.identifier.serverId,
                vodType = wrapper.category.identifier.streamType.providerKey,
                vodGroupId = wrapper.category.identifier.categoryId,
                position = Int.MAX_VALUE
            ))
            else -> database.runInTransaction {
                // Deleting the pin and writing the hidden flag back into the group option table
                // run in one transaction, so either both are applied or neither is.
                database.optPinGroupDao.delete(wrapper.category.identifier.serverId, wrapper.category.identifier.streamType.providerKey, wrapper.category.identifier.categoryId)
                // Writes back the visibility held by the wrapper in memory, not a value read from
                // the database.
                database.optGroupDao.updateHidden(wrapper.category.identifier.serverId, wrapper.category.identifier.streamType.providerKey, wrapper.category.identifier.categoryId, hidden = if (wrapper.isVisible) CategoryWrapper.SHOWN else CategoryWrapper.HIDDEN)
            }
        }
    }

    /**
     * Only the pin table holds a position, so this changes nothing for categories that are not
     * pinned.
     */
    suspend fun setPinnedCategoryOrder(wrapper: CategoryWrapper, toPosition: Int) {
        withContext(Dispatchers.IO) {
            database.optPinGroupDao.updatePosition(wrapper.category.identifier.serverId, wrapper.category.identifier.streamType.providerKey, wrapper.category.identifier.categoryId, toPosition)
        }
    }

    /**
     * Not suspending; the sort options come from the delegate without a thread switch.
     */
    fun getSortOption(protocol: Protocol, streamType: StreamType) =
        getPolicyByProtocol(protocol).getSortOptions(streamType)

    /**
     * Runs on the caller's context, unlike getFilterPayload, which switches to IO.
     */
    suspend fun getFilterOption(
        protocol: Protocol,
        streamType: StreamType,
        serverId: Int
    ) = getPolicyByProtocol(protocol).getFilterGroupOptions(streamType, serverId)

    suspend fun getFilterPayload(
        identifier: Identifier,
        group: Option.Filter.Group
    ) = withContext(Dispatchers.IO) {
        // Payloads are loaded for one filter group of the given identifier's protocol.
        getPolicyByProtocol(identifier.protocol).getFilterPayloads(identifier, group)
    }

    suspend fun getDefaultOptionSource(
        identifier: Identifier = Identifier.Builder().build()
    ) = withContext(Dispatchers.IO) {
        // Xtream identifiers use the option source last chosen for an Xtream category when there
        // is one; otherwise the protocol policy supplies the default.
        (if (identifier.protocol == Protocol.Xtream) memCachingPolicy.optionSource else null)
            ?: getPolicyByProtocol(identifier.protocol).getDefaultOptionSource(identifier)
    }

    /**
     * With ignoreProtocol set, Protocol.Unknown routes the stream to the mixed delegate whatever
     * its own protocol is.
     */
    suspend fun getStreamAction(stream: Stream, ignoreProtocol: Boolean): Stream.Action
        = getPolicyByProtocol(if (ignoreProtocol) Protocol.Unknown else stream.identifier.protocol)
        .getStreamAction(stream)

    /**
     * customId is expected to be one of the CUSTOM_CATEGORY constants, resolved by the mixed
     * delegate.
     */
    suspend fun getStreamByIdentifier(@CustomCategory customId: String, identifier: Identifier) = withContext(Dispatchers.IO) {
        mixed.getStreamByIdentifier(customId, identifier)
    }

    /**
     * Unknown and any other protocol not listed fall through to the mixed delegate.
     */
    internal fun getPolicyByProtocol(protocol: Protocol): PolicyDelegate = when(protocol) {
        Protocol.Stalker -> stalker
        Protocol.Playlist -> playlist
        Protocol.Xtream -> xtream
        else -> mixed
    }

    /**
     * Joins serverId, providerKey and categoryId with underscores; serverId 3 with categoryId "12"
     * gives "3_", then the providerKey, then "_12". The option and pin rows use this key.
     */
    internal fun getKeyOfProvider(category: Category) = "${category.identifier.serverId}_${category.identifier.streamType.providerKey}_${category.identifier.categoryId}"

    /**
     * The decision is left entirely to the TMDb retriever.
     */
    fun isMetadataApiSupported(detail: Detail): Boolean {
        return tmdbRetriever.isMetadataApiSupported(detail)
    }

    /**
     * Unlike most writes here, this is not wrapped in withContext(Dispatchers.IO).
     */
    suspend fun deleteHistoriesByStreamType(type: StreamType) {
        database.historyDao.deleteByStreamType(type.providerKey)
    }

    companion object {
        /**
         * Used by findUserAgentByIdentifier when a server has no play user agent set.
         */
        private const val DEFAULT_USER_AGENT = "Lavf/56.40.101"

        /**
         * Custom category ids accepted by getStreamFlowOnCustom and getStreamByIdentifier.
         */
        const val CUSTOM_CATEGORY_HISTORY = "history"
        const val CUSTOM_CATEGORY_FAVORITE = "favorite"
        const val CUSTOM_CATEGORY_RECENT = "recent"
        const val CUSTOM_CATEGORY_DUMMY = "dummy"

        /**
         * With SOURCE retention the compiler discards the annotation, so it only marks parameters
         * for readers and does no check at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class CustomCategory
    }
}
