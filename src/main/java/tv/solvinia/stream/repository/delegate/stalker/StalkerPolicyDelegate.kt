/*
 * Adapts a Stalker-style server provider to the shared PolicyDelegate contract. It supplies sort
 * and filter options, builds paged stream lists from category browsing and text search, and turns
 * each VodContentEntity into a Stream through buildStream, which attaches favorite, history and
 * newly-config helpers from the persistence manager. One-off work such as configuration, internal
 * search, filter-emptiness checks and detail actions is handed to producer or action objects that
 * receive this delegate and use its api, manager, databases and factory. Catchup lookups go to a
 * new StalkerCatchupSource on each call.
 */
package tv.solvinia.stream.repository.delegate.stalker

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.molprovider.util.DatePattern
import tv.solvinia.stream.R
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.copy
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.core.createPagerFlow
import tv.solvinia.stream.core.isParental
import tv.solvinia.stream.model.Catchup
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Option
import tv.solvinia.stream.model.OptionWrapper
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.StreamServer
import tv.solvinia.stream.model.WeakStream
import tv.solvinia.stream.model.source.CatchupSource
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.model.wrapper.CategoryWrapper
import tv.solvinia.stream.repository.delegate.PolicyDelegate
import tv.solvinia.stream.repository.delegate.stalker.catchupsource.StalkerCatchupSource
import tv.solvinia.stream.repository.persistence.PersistenceManager

class StalkerPolicyDelegate(
    internal val api: ServerProviderReq,
    internal val manager: ServerProviderMgr,
    private val listener: ServerProviderListener,
    internal val vodDatabase: VodDatabase,
    private val epgDatabase: EpgDatabase,
    internal val streamSourceFactory: StalkerStreamSourceFactory,
    private val persistenceManager: PersistenceManager,
    internal val callback: ServerProviderListener,
    private val datePattern: DatePattern
) : PolicyDelegate(vodDatabase), PolicyDelegate.CatchupDelegate {

    internal var runningJob: Job? = null

    /**
     * The producer runs inside a callback flow and gets the flow's scope to emit into; first()
     * suspends until the first emitted configuration arrives and then stops collecting.
     */
    override suspend fun configuration(wrapper: CategoryWrapper): PolicyDelegate.Configuration =
        createIoCallbackFlow<PolicyDelegate.Configuration> {
            StalkerConfigurationProducer(wrapper.category, this@StalkerPolicyDelegate)(this)
        }.first()

    /**
     * AddedTime comes first, matching the sort used by getDefaultOptionSource. OnAir is added only
     * for Tv, so Tv gets four options and every other stream type gets three.
     */
    override fun getSortOptions(streamType: StreamType): List<OptionWrapper> {
        return mutableListOf<Option.Sort.Stalker>().apply {
            add(Option.Sort.Stalker.AddedTime)
            add(Option.Sort.Stalker.Rating)
            add(Option.Sort.Stalker.Title)
            if (streamType == StreamType.Tv) {
                add(Option.Sort.Stalker.OnAir)
            }
        }.map { OptionWrapper(it) }
    }

    /**
     * Each PagingData emission from the pager is mapped through Category.asStream, which resolves
     * the parental flag per entity.
     */
    override fun getStreamByCategory(
        category: Category,
        optionSource: OptionSource
    ): Flow<PagingData<Stream>> =
        createPagerFlow(pagingSourceFactory = StalkerStreamPagingSourceFactory(category, this, optionSource))
            .map { category.asStream(it) }

    /**
     * Search results have no category context, so the entity's groupId is used as the category id,
     * with "0" when it is null. The parental argument is always false here, so restriction comes
     * only from the entity's own flag.
     */
    override fun search(query: String, server: StreamServer, streamType: StreamType): Flow<PagingData<Stream>> =
        createPagerFlow(pagingSourceFactory = StalkerSearchPagingSourceFactory(query, server, streamType, this))
            .map { data ->
                data.map { entity ->
                    buildStream(server.identifier.protocol, server.identifier.serverId, streamType, entity.groupId ?: "0", entity.vodId, false, entity)
                }
            }

    /**
     * Keeps only exact name matches on top of the plain search. Pages are still loaded at full
     * size, so a page can end up with fewer items, or none, after filtering.
     */
    override fun searchByWeakStream(
        weakStream: WeakStream,
        server: StreamServer,
        streamType: StreamType
    ): Flow<PagingData<Stream>> =
        search(weakStream.streamName, server, streamType)
            .map { data -> data.filter { it.streamName == weakStream.streamName } }

    /**
     * The three database-backed groups are checked one after another on the IO dispatcher, and a
     * group is disabled when StalkerFilterGroupEmptyCheck reports it empty. HDOnly is always
     * enabled.
     */
    override suspend fun getFilterGroupOptions(streamType: StreamType, serverId: Int): List<OptionWrapper> {
        return listOf(
            Option.Filter.Group.Genre,
            Option.Filter.Group.Year,
            Option.Filter.Group.FirstLetter,
            Option.Filter.Group.HDOnly
        ).map {
            when (it) {
                Option.Filter.Group.FirstLetter,
                Option.Filter.Group.Genre,
                Option.Filter.Group.Year -> OptionWrapper(
                    option = it,
                    isDisabled = withContext(Dispatchers.IO) { StalkerFilterGroupEmptyCheck(this@StalkerPolicyDelegate, serverId, streamType, it)(this) }
                )
                Option.Filter.Group.HDOnly -> OptionWrapper(it)
                // Unset is never in the list above; this branch exists only to make the when
                // exhaustive.
                Option.Filter.Group.Unset -> throw IllegalArgumentException()
            }
        }
    }

    override fun getFilterPayloads(
        identifier: Identifier,
        filterGroup: Option.Filter.Group
    ): List<Option.Filter.Payload> {
        return when (filterGroup) {
            Option.Filter.Group.FirstLetter,
            Option.Filter.Group.Genre,
            Option.Filter.Group.Year -> {
                // Filters are stored per server and provider key, and the group id is parsed to
                // Int for the query. Each row becomes a payload carrying the row's id and title.
                database.stkFilterDao.getFilters(identifier.serverId, identifier.streamType.providerKey, filterGroup.id.toInt())
                    .map { Option.Filter.Payload(filterGroup, it.filterId, it.filterTitle) }
            }
            // HDOnly has a fixed pair of payloads whose ids are the query fragments "&hd=0" and
            // "&hd=1", so no database lookup is needed.
            Option.Filter.Group.HDOnly -> {
                listOf(
                    Option.Filter.Payload(filterGroup, "&hd=0", "All", R.string.all),
                    Option.Filter.Payload(filterGroup, "&hd=1", "HD Only", R.string.hd_only)
                )
            }
            else -> emptyList()
        }
    }

    /**
     * Each group defaults to its first payload, or to Payload.EMPTY when the group has no rows.
     * For example, an empty Genre table gives genre = EMPTY. HDOnly always resolves to "&hd=0"
     * (All) because its list is fixed.
     */
    override fun getDefaultOptionSource(identifier: Identifier): OptionSource {
        val genre = getFilterPayloads(identifier, Option.Filter.Group.Genre).getOrElse(0) { Option.Filter.Payload.EMPTY }
        val year = getFilterPayloads(identifier, Option.Filter.Group.Year).getOrElse(0) { Option.Filter.Payload.EMPTY }
        val firstLetter = getFilterPayloads(identifier, Option.Filter.Group.FirstLetter).getOrElse(0) { Option.Filter.Payload.EMPTY }
        val hdOnly = getFilterPayloads(identifier, Option.Filter.Group.HDOnly).getOrElse(0) { Option.Filter.Payload.EMPTY }

        return OptionSource(Option.Sort.Stalker.AddedTime, genre, year, firstLetter, hdOnly)
    }

    /**
     * Uses the same callback-flow pattern as configuration: StalkerPolicySearchProducer emits the
     * matching entities and the first list is returned.
     */
    internal suspend fun searchInternal(stream: Stream): List<VodContentEntity> {
        return createIoCallbackFlow<List<VodContentEntity>> {
            StalkerPolicySearchProducer(stream, this@StalkerPolicyDelegate)(this)
        }.first()
    }

    override suspend fun searchByPerson(person: Person, server: StreamServer, streamType: StreamType): Flow<PagingData<Stream>> {
        // A person without a name searches with an empty query.
        return search(person.name ?: "", server, streamType)
    }

    /**
     * The category id comes from the browsed category, not from the entity's own groupId.
     */
    private fun Category.asStream(data: PagingData<VodContentEntity>): PagingData<Stream> {
        return data.map { entity ->
            val groupId = entity.groupId
            // A stream is parental when its group is locked
            val parental = withContext(Dispatchers.IO) {
                database.groupDao.getGroup(
                    identifier.serverId,
                    identifier.streamType.providerKey,
                    groupId.orEmpty()
                ).isParental()
            }
            buildStream(identifier.protocol, identifier.serverId, identifier.streamType, identifier.categoryId, entity.vodId, parental, entity)
        }
    }

    override fun buildStream(
        protocol: Protocol,
        serverId: Int,
        streamType: StreamType,
        categoryId: String,
        streamId: String,
        parental: Boolean,
        entity: VodContentEntity
    ): Stream {
        // Builds the identifier first because the favorite and history helpers below are keyed by
        // it.
        val identifier = Identifier.Builder(
            protocol,
            serverId = serverId,
            categoryId = categoryId,
            streamType = streamType,
            streamId = streamId
        ).build()
        return Stream(
            nativeStream = entity,
            identifier = identifier,
            streamName = entity.vodName,
            poster = entity.poster,
            year = entity.year,
            genre = entity.genres,
            isRestricted = parental || entity.isParental(),
            favoriteHelper = persistenceManager.buildFavoriteHelper(identifier, entity),
            historyHelper = persistenceManager.buildMovieHistoryHelper(identifier, entity),
            newlyConfigHelper = persistenceManager.buildNewlyConfigHelper()
        )
    }

    override suspend fun getStreamAction(stream: Stream, isSyncToRemote: Boolean): Stream.Action {
        // Throws IllegalArgumentException when the stream has no native entity, before any action
        // is built.
        requireNotNull(stream.nativeStream)
        // Only a reference to invoke is wrapped, so the detail work runs when the action is
        // triggered, not here.
        return Stream.Action.ActionStreamToDetail(StalkerStreamAction(isSyncToRemote, this, stream)::invoke)
    }

    override fun getCatchupBy(catchupSource: CatchupSource, mediaQueue: List<CatchupSource>, isPersistence: Boolean): Catchup
        = StalkerCatchupSource(datePattern, api, manager, listener, epgDatabase).getCatchupBy(catchupSource, mediaQueue, isPersistence)

    internal suspend fun updatePersistence(identifier: Identifier, entity: VodContentEntity) {
        // Copies fresh entity data into stored records on IO, using the full identifier (protocol
        // key, server, category, provider key and stream id) as the lookup key.
        withContext(Dispatchers.IO) {
            with(database) {
                // Updates the favorite row only when one exists for this identifier.
                favoriteDao.getFavoriteBy(
                    identifier.protocol.key,
                    identifier.serverId,
                    identifier.categoryId,
                    identifier.streamType.providerKey,
                    identifier.streamId
                )?.also { favoriteDao.update(it.copy(entity)) }

                // Every history row matching the identifier is updated, so duplicates all receive
                // the same entity data.
                historyDao.getHistories(
                    identifier.protocol.key,
                    identifier.serverId,
                    identifier.categoryId,
                    identifier.streamType.providerKey,
                    identifier.streamId
                )
                .forEach { historyDao.update(it.copy(entity)) }
            }
        }
    }
}
