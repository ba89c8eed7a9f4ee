/*
 * Serves streams from locally stored favorites and watch history rather than from one provider,
 * turning stored rows back into Stream objects. Paged category reads and single lookups go through
 * the favorite, history and group DAOs of the VodDatabase. Each row is then passed to buildStream,
 * which picks the Xtream, Stalker or Playlist delegate from the row's stored protocol and lets
 * that delegate build the Stream. getStreamAction routes the same way, using the stream's
 * identifier protocol. The search, sort and filter overrides return empty flows, empty lists or a
 * default OptionSource, so this delegate offers none of those options.
 */
package tv.solvinia.stream.repository.delegate.persistance

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.createPagerFlow
import tv.solvinia.stream.core.isParental
import tv.solvinia.stream.core.toContentEntity
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Option
import tv.solvinia.stream.model.OptionWrapper
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.StreamServer
import tv.solvinia.stream.model.WeakStream
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.model.wrapper.CategoryWrapper
import tv.solvinia.stream.repository.delegate.PolicyDelegate
import tv.solvinia.stream.repository.delegate.playlist.PlaylistPolicyDelegate
import tv.solvinia.stream.repository.delegate.stalker.StalkerPolicyDelegate
import tv.solvinia.stream.repository.delegate.xtream.XtreamPolicyDelegate

/**
 * Holds one delegate per supported protocol, and both buildStream and getStreamAction use them, so
 * a given protocol is always routed to the same object.
 */
class MixedPolicyDelegate(
    database: VodDatabase,
    private val xtreamPolicyDelegate: XtreamPolicyDelegate,
    private val stalkerPolicyDelegate: StalkerPolicyDelegate,
    private val playlistPolicyDelegate: PlaylistPolicyDelegate
) : PolicyDelegate(database) {

    override suspend fun configuration(wrapper: CategoryWrapper): Configuration {
        TODO("Not yet implemented")
    }

    /**
     * Each search variant returns flowOf() with no PagingData emission, so collectors see an empty
     * flow that completes at once.
     */
    override fun search(
        query: String,
        server: StreamServer,
        streamType: StreamType
    ): Flow<PagingData<Stream>> = flowOf()

    override suspend fun searchByPerson(
        person: Person,
        server: StreamServer,
        type: StreamType
    ): Flow<PagingData<Stream>> = flowOf()

    override fun searchByWeakStream(
        weakStream: WeakStream,
        server: StreamServer,
        streamType: StreamType
    ): Flow<PagingData<Stream>> = flowOf()

    override fun getSortOptions(streamType: StreamType): List<OptionWrapper> = listOf()

    override suspend fun getFilterGroupOptions(
        type: StreamType,
        serverId: Int
    ): List<OptionWrapper> = listOf()

    /**
     * Each call returns a fresh OptionSource built with its default constructor.
     */
    override fun getDefaultOptionSource(identifier: Identifier): OptionSource =
        OptionSource()

    override fun getFilterPayloads(
        identifier: Identifier,
        filterGroup: Option.Filter.Group
    ): List<Option.Filter.Payload> = listOf()

    override fun getStreamByCategory(
        category: Category,
        optionSource: OptionSource
    ): Flow<PagingData<Stream>> {
        // Only the provider key of the category's stream type is passed to the paging DAOs; the
        // category's server and category id play no part in which rows are paged.
        val streamType = category.identifier.streamType.providerKey

        // The category id acts as a marker: "favorite" and "history" select the stored lists, and
        // each emitted page is converted item by item by the matching parse method.
        return when (category.identifier.categoryId) {
            "favorite" -> createPagerFlow(pageSize = Int.MAX_VALUE) {
                database.favoriteDao.getFavoritesPagingSource(streamType)
            }.map(::parseFavoriteToStream)
            "history" -> createPagerFlow(pageSize = Int.MAX_VALUE) {
                database.historyDao.getHistoriesPagingSource(streamType)
            }.map(::parseHistoryToStream)
            else -> TODO("implements Recnet Category Not Yet")
        }
    }

    /**
     * Looks up one stored row for the identifier in the list named by customCategoryId and
     * rebuilds it as a Stream. Returns null when no row matches or when the id is neither
     * "favorite" nor "history".
     */
    fun getStreamByIdentifier(
        customCategoryId: String,
        streamIdentifier: Identifier
    ): Stream? = when (customCategoryId) {
        "favorite" -> {
            // A favorite matches on protocol key, server id, category id, provider key and stream
            // id, and favorites are always built with parental set to false.
            database.favoriteDao.getFavoriteBy(
                streamIdentifier.protocol.key,
                streamIdentifier.serverId,
                streamIdentifier.categoryId,
                streamIdentifier.streamType.providerKey,
                streamIdentifier.streamId
            )?.let { favorite ->
                buildStream(
                    protocol = Protocol.from(favorite.protocol),
                    serverId = favorite.serverId,
                    streamType = StreamType.from(favorite.streamType),
                    categoryId = favorite.categoryId,
                    streamId = favorite.streamId,
                    parental = false,
                    entity = favorite.toContentEntity()
                )
            }
        }
        "history" -> {
            // The parental flag comes from the group for the identifier's server, stream type and
            // category. It is read before the history lookup, so the group query runs even when no
            // history row exists.
            val isParental = database.groupDao.getGroup(
                streamIdentifier.serverId,
                streamIdentifier.streamType.providerKey,
                streamIdentifier.categoryId
            ).isParental()
            // History rows also match on season and episode id, so two rows of one series that
            // differ only by episode are told apart.
            database.historyDao.getHistoryBy(
                streamIdentifier.protocol.key,
                streamIdentifier.serverId,
                streamIdentifier.categoryId,
                streamIdentifier.streamType.providerKey,
                streamIdentifier.streamId,
                streamIdentifier.seasonId,
                streamIdentifier.episodeId
            )?.let { history ->
                buildStream(
                    protocol = Protocol.from(history.protocol),
                    serverId = history.serverId,
                    streamType = StreamType.from(history.streamType),
                    categoryId = history.categoryId,
                    streamId = history.streamId,
                    parental = isParental,
                    entity = history.toContentEntity()
                )
            }
        }
        else -> null
    }

    /**
     * Rows are compared on stream type, category id and server id.
     */
    fun hasPersistent(category: Category): Boolean {
        // Both tables are loaded whole for the provider key and then filtered in memory. For
        // example, a favorite with the same category id on server 2 does not count for a category
        // on server 1.
        val providerKey = category.identifier.streamType.providerKey
        val favorites = database.favoriteDao.getFavorites(providerKey)
            .filter {
                it.categoryId == category.identifier.categoryId &&
                    it.serverId == category.identifier.serverId
            }
        val histories = database.historyDao.getHistories(providerKey)
            .filter {
                it.categoryId == category.identifier.categoryId &&
                    it.serverId == category.identifier.serverId
            }
        // True as soon as either the favorites or the histories have a match; both lists are still
        // built first.
        return favorites.isNotEmpty() || histories.isNotEmpty()
    }

    /**
     * Deletes the favorite rows, then the history rows, for the category's server id, provider key
     * and category id, using two separate DAO calls.
     */
    fun removePersistentByCategory(category: Category) {
        database.favoriteDao.deleteByCategory(
            category.identifier.serverId,
            category.identifier.streamType.providerKey,
            category.identifier.categoryId
        )
        database.historyDao.deleteByCategory(
            serverId = category.identifier.serverId,
            streamType = category.identifier.streamType.providerKey,
            categoryId = category.identifier.categoryId
        )
    }

    /**
     * Maps each favorite row of a page to a Stream through buildStream, with parental fixed to
     * false. The row's stored protocol key decides which delegate builds it.
     */
    fun parseFavoriteToStream(data: PagingData<VodFavoriteEntity>): PagingData<Stream> =
        data.map { entity ->
            buildStream(
                protocol = Protocol.from(entity.protocol),
                serverId = entity.serverId,
                streamType = StreamType.from(entity.streamType),
                categoryId = entity.categoryId,
                streamId = entity.streamId,
                parental = false,
                entity = entity.toContentEntity()
            )
        }

    /**
     * Unlike favorites, each history row's parental flag is looked up from its group, so every
     * item in a page costs one group query. PagingData.map takes a suspending lambda, which is
     * what allows withContext here.
     */
    fun parseHistoryToStream(data: PagingData<VodHistoryEntity>): PagingData<Stream> =
        data.map { entity ->
            // The group lookup hits the database, so it runs on the IO dispatcher
            val parental = withContext(Dispatchers.IO) {
                entity.run {
                    database.groupDao.getGroup(serverId, streamType, categoryId).isParental()
                }
            }
            buildStream(
                protocol = Protocol.from(entity.protocol),
                serverId = entity.serverId,
                streamType = StreamType.from(entity.streamType),
                categoryId = entity.categoryId,
                streamId = entity.streamId,
                parental = parental,
                entity = entity.toContentEntity()
            )
        }

    /**
     * Routes building to the delegate of the given protocol and passes every argument through
     * unchanged. A protocol other than Xtream, Stalker or Playlist throws
     * UnexpectedArgumentException, which then surfaces from whichever paging map or identifier
     * lookup called this method.
     */
    override fun buildStream(
        protocol: Protocol,
        serverId: Int,
        streamType: StreamType,
        categoryId: String,
        streamId: String,
        parental: Boolean,
        entity: VodContentEntity
    ): Stream {
        val delegate = when (protocol) {
            Protocol.Xtream -> xtreamPolicyDelegate
            Protocol.Stalker -> stalkerPolicyDelegate
            Protocol.Playlist -> playlistPolicyDelegate
            else -> throw StreamException.UnexpectedArgumentException(
                "this protocol does not supported $protocol"
            )
        }
        return delegate.buildStream(
            protocol, serverId, streamType, categoryId, streamId, parental, entity
        )
    }

    override suspend fun getStreamAction(
        stream: Stream,
        isSyncToRemote: Boolean
    ): Stream.Action {
        // Uses the same protocol routing as buildStream, keyed by the stream's identifier, and has
        // the same exception for unsupported protocols.
        val delegate = when (stream.identifier.protocol) {
            Protocol.Xtream -> xtreamPolicyDelegate
            Protocol.Stalker -> stalkerPolicyDelegate
            Protocol.Playlist -> playlistPolicyDelegate
            else -> throw StreamException.UnexpectedArgumentException(
                "this protocol does not supported ${stream.identifier.protocol}"
            )
        }
        // The sync flag is derived from the stream's own protocol (only Stalker streams sync), so
        // the isSyncToRemote argument passed in is not used.
        return delegate.getStreamAction(stream, stream.identifier.protocol is Protocol.Stalker)
    }
}
