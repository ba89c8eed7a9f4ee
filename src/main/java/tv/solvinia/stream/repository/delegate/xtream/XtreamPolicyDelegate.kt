/*
 * Lets an Xtream server's VOD contents be browsed, sorted, searched and opened from the local VOD
 * database. Category browsing and text search build raw SQL over the contents table and hand it to
 * a pager. Each paged VodContentEntity row is then turned into a Stream through buildStream, with
 * the row's group checked to decide parental restriction. Person search first gathers matches
 * (TMDb movie ids for movies, the actor name for TV) and then reuses the same row-to-Stream
 * mapping. Opening a stream is deferred to a source the factory builds from the stream's native
 * entity.
 */
package tv.solvinia.stream.repository.delegate.xtream

import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.map
import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.createPagerFlow
import tv.solvinia.stream.core.isParental
import tv.solvinia.stream.core.parseTextToDiacritical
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
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.DiscoverMovieResponse

/**
 * The database goes to PolicyDelegate and is reached here as database for all DAO calls.
 * sourceFactory is used only when opening a stream, persistenceManager only in buildStream, and
 * tmDbRetriever only to collect a person's movie ids.
 */
class XtreamPolicyDelegate(
    database: VodDatabase,
    private val sourceFactory: XtreamStreamSourceFactory,
    private val persistenceManager: PersistenceManager,
    private val tmDbRetriever: TMDbRetriever
) : PolicyDelegate(database) {

    /**
     * The count runs on the IO dispatcher. An "all" category counts every content of the server
     * and stream type, while any other category also filters by its category id. The result is
     * paired with the fixed page size.
     */
    override suspend fun configuration(wrapper: CategoryWrapper): Configuration {
        return withContext(Dispatchers.IO) {
            val category = wrapper.category
            val contentDao = database.contentDao
            val identifier = category.identifier

            val contentCount = if (category.isAll) {
                contentDao.getContentCount(
                    identifier.serverId,
                    identifier.streamType.providerKey,
                )
            } else {
                contentDao.getContentCount(
                    identifier.serverId,
                    identifier.streamType.providerKey,
                    identifier.categoryId,
                )
            }
            Configuration(contentCount, CONTENT_PER_PAGE)
        }
    }

    /**
     * Number comes first, and it is also the sort getDefaultOptionSource returns.
     */
    override fun getSortOptions(streamType: StreamType): List<OptionWrapper> {
        return listOf(
            Option.Sort.Xtream.Number,
            Option.Sort.Xtream.NewlyAdded,
            Option.Sort.Xtream.ASC,
            Option.Sort.Xtream.DESC
        ).map { OptionWrapper(it) }
    }

    /**
     * Xtream offers no filter groups, so the arguments are ignored.
     */
    override suspend fun getFilterGroupOptions(
        type: StreamType,
        serverId: Int
    ): List<OptionWrapper> {
        return emptyList()
    }

    /**
     * No filter payloads exist for any identifier or group.
     */
    override fun getFilterPayloads(
        identifier: Identifier,
        filterGroup: Option.Filter.Group
    ): List<Option.Filter.Payload> {
        return emptyList()
    }

    override fun getDefaultOptionSource(identifier: Identifier): OptionSource {
        return OptionSource(Option.Sort.Xtream.Number)
    }

    override fun search(
        query: String,
        server: StreamServer,
        streamType: StreamType
    ): Flow<PagingData<Stream>> {
        // The query is normalized once, outside the factory lambda. Every paging source the lambda
        // creates then reuses the same text, but builds a new SimpleSQLiteQuery.
        val parsedText = parseTextToDiacritical(query)
        val pagingDataFlow = createPagerFlow {
            val simpleQuery = buildQuery(server, streamType, parsedText)
            database.contentDao.getContentsWithPaging(simpleQuery)
        }
        return pagingDataFlow.parseNativeToStream(server, streamType)
    }

    /**
     * Shared by every search path. Each row costs one group lookup on the IO dispatcher, and the
     * row's own serverId and vodType are used rather than the server argument's.
     */
    private fun Flow<PagingData<VodContentEntity>>.parseNativeToStream(
        server: StreamServer,
        streamType: StreamType
    ): Flow<PagingData<Stream>> {
        return map { pagingData ->
            pagingData.map { contentCache ->
                // contents without a group fall back to group "0"
                val groupId = contentCache.groupId ?: "0"
                // The lookup can return null, for example when nothing matches the "0" fallback.
                // The group part of parental is then false, and only the entity's own flag in
                // buildStream can still restrict the stream.
                val group = withContext(Dispatchers.IO) {
                    database.groupDao.getGroup(
                        contentCache.serverId,
                        contentCache.vodType,
                        groupId
                    )
                }

                buildStream(
                    protocol = server.identifier.protocol,
                    serverId = server.identifier.serverId,
                    streamType = streamType,
                    categoryId = groupId,
                    streamId = contentCache.vodId,
                    parental = (group != null && group.isParental()),
                    entity = contentCache
                )
            }
        }
    }

    override fun getStreamByCategory(
        category: Category,
        optionSource: OptionSource
    ): Flow<PagingData<Stream>> {
        val pagingDataFlow = createPagerFlow {
            val contentDao = database.contentDao
            // An Unset sort becomes NewlyAdded here. A category opened with an unset option
            // therefore lists newest first, even though the default option source is Number.
            val simpleQuery = buildQuery(
                category,
                optionSource.sort.takeIf { it !is Option.Sort.Unset }
                    ?: Option.Sort.Xtream.NewlyAdded
            )
            contentDao.getContentsWithPaging(simpleQuery)
        }
        // Each emitted page is mapped by Category.asStream, so parental state comes from the
        // category rather than from the server.
        return pagingDataFlow.map { category.asStream(it) }
    }

    override suspend fun searchByPerson(
        person: Person,
        server: StreamServer,
        type: StreamType
    ): Flow<PagingData<Stream>> {
        val contentDao = database.contentDao
        // Movie and TV take different matching routes. Any other stream type throws
        // IllegalArgumentException before a pager is created.
        val pagingSourceFactory = when (type) {
            is StreamType.Movie -> {
                // Every TMDb page for the person is fetched here, inside this suspend call, before
                // the flow is returned. The factory lambda only closes over the finished id list.
                val tmdbIds = person.getTmdbIdsByPersonStarred()
                val movieFactory = {
                    contentDao.searchByTmdbIds(
                        server.identifier.serverId,
                        type.providerKey,
                        tmdbIds
                    )
                }
                movieFactory
            }
            is StreamType.Tv -> {
                // A null person name is searched as an empty string.
                val tvFactory = {
                    contentDao.searchByActorName(
                        server.identifier.serverId,
                        type.providerKey,
                        person.name.orEmpty()
                    )
                }
                tvFactory
            }
            else -> {
                throw IllegalArgumentException("this stream type not be supported on search by actor: $type")
            }
        }
        val pagingDataFlow = createPagerFlow(pagingSourceFactory = pagingSourceFactory)
        return pagingDataFlow.parseNativeToStream(server, type)
    }

    override fun searchByWeakStream(
        weakStream: WeakStream,
        server: StreamServer,
        streamType: StreamType
    ): Flow<PagingData<Stream>> {
        // The weak stream's single TMDb id is wrapped in a list, so it goes through the same DAO
        // query as person search.
        val pagingDataFlow = createPagerFlow {
            database.contentDao.searchByTmdbIds(
                server.identifier.serverId,
                streamType.providerKey,
                listOf(weakStream.tmdbId)
            )
        }
        return pagingDataFlow.parseNativeToStream(server, streamType)
    }

    /**
     * Unlike parseNativeToStream, the group lookup here uses the category's serverId and provider
     * key rather than each row's own values.
     */
    private fun Category.asStream(data: PagingData<VodContentEntity>): PagingData<Stream> {
        return data.map { contentCache ->
            val groupId = contentCache.groupId ?: "0"
            // the "all" category spans groups, so parental state comes from each content's group
            val isParental = if (isAll) {
                withContext(Dispatchers.IO) {
                    database.groupDao
                        .getGroup(
                            identifier.serverId,
                            identifier.streamType.providerKey,
                            groupId
                        )
                        .isParental()
                }
            } else {
                // A specific category's parental flag applies to every content in it.
                this.isParental
            }
            buildStream(
                protocol = identifier.protocol,
                serverId = identifier.serverId,
                streamType = identifier.streamType,
                categoryId = groupId,
                streamId = contentCache.vodId,
                parental = isParental,
                entity = contentCache
            )
        }
    }

    /**
     * The group id becomes the identifier's categoryId. That same identifier keys the favorite and
     * history helpers, so a content listed under a different group yields a different identifier.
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
        val identifier = Identifier.Builder(
            protocol = protocol,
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

    override suspend fun getStreamAction(
        stream: Stream,
        isSyncToRemote: Boolean
    ): Stream.Action {
        // Throws IllegalArgumentException when the stream carries no native entity. The source is
        // built only when the returned action runs, not when the action is created.
        requireNotNull(stream.nativeStream)
        return Stream.Action.ActionStreamToDetail {
            val source = sourceFactory.build(stream.nativeStream)
            source.actionStreamToDetail(stream, stream.nativeStream)
        }
    }

    /**
     * The server id and provider key are written into the SQL as quoted literals. Only the group
     * id is bound. For serverId 3 and group "12", the result is WHERE server_id='3' AND
     * vod_type='<key>' AND group_id=? with args ["12"].
     */
    private fun buildQuery(category: Category, sort: Option.Sort): SimpleSQLiteQuery {
        val bindArgs = mutableListOf<Any>()
        val builderSql = StringBuilder()
        builderSql.append("SELECT ").append("*").append(" FROM ").append("contents")
            .append(" WHERE ").append("server_id").append("=")
            .append("'${category.identifier.serverId}'")
            .append(" AND ").append("vod_type").append("=")
            .append("'${category.identifier.streamType.providerKey}'")

        if (category.isAll.not()) {
            builderSql.append(" AND ").append("group_id").append("=").append("?")
            bindArgs += category.identifier.categoryId
        }

        val orderQuery = sort.query
        // An empty sort query leaves the row order unspecified, because no ORDER BY clause is
        // added.
        if (orderQuery.isNotEmpty()) {
            builderSql.append(" ORDER BY ").append(orderQuery)
        }
        return SimpleSQLiteQuery(builderSql.toString(), bindArgs.toTypedArray())
    }

    private fun buildQuery(
        server: StreamServer,
        streamType: StreamType,
        parsedText: String
    ): SimpleSQLiteQuery {
        val bindArgs = mutableListOf<Any>()
        // Each condition uses SQLite GLOB, which is case-sensitive. A match therefore depends on
        // how parseTextToDiacritical and the stored names are written.
        val builderSql = StringBuilder().apply {
            append("SELECT ").append("*").append(" FROM ").append("contents")
                .append(" WHERE ").append("server_id").append("=")
                .append("'${server.identifier.serverId}'")
                .append(" AND ").append("vod_type").append("=")
                .append("'${streamType.providerKey}'")

            // every word of the search text has to appear somewhere in the name
            if (parsedText.isNotBlank()) {
                // The text is split on single spaces only. "ab  cd" gives "ab", "", "cd", and the
                // empty token becomes the pattern "**", which adds no real constraint.
                parsedText.split(" ").forEach {
                    append(" AND ").append("vod_name")
                        .append(" GLOB ")
                        .append("'*'")
                        .append(" || ")
                        .append("?")
                        .append(" || ")
                        .append("'*'")
                    bindArgs += it
                }
            } else {
                append(" AND ").append("vod_name")
                    .append(" GLOB ")
                    .append("'*'")
                    .append(" || ")
                    .append("?")
                    .append(" || ")
                    .append("'*'")
                // Blank text still adds one condition, with the blank text itself bound between
                // the wildcards.
                bindArgs += parsedText
            }

            // Search results are always ordered by number ascending, whatever sort the user chose
            // elsewhere.
            append(" ORDER BY ").append("number").append(" ASC")
        }
        return SimpleSQLiteQuery(builderSql.toString(), bindArgs.toTypedArray())
    }

    /**
     * Starts at page 1 and keeps requesting pages while populate reports more are left. The first
     * failure ends the loop, and ids from earlier pages are kept.
     */
    private suspend fun Person.getTmdbIdsByPersonStarred(): List<Int> {
        var page = 1
        val movies = mutableListOf<kotlin.Int>()
        var runDone = false
        do {
            val response = tmDbRetriever.fetchMovieWithCast(page, castIdOnTmdb)
            // If totalPages is 3, pages 1, 2 and 3 are fetched. After page 3, the check 3 < 3 is
            // false, so the loop stops.
            runDone = populate(movies, response)
            page++
        } while (runDone)
        return movies
    }

    // adds the found movie ids and tells whether more pages are left
    private fun populate(
        movies: MutableList<kotlin.Int>,
        response: TMDbRetriever.Result<DiscoverMovieResponse>
    ): Boolean {
        // A failed response adds nothing and stops paging, so an error on page 1 returns an empty
        // list.
        return when (response) {
            is TMDbRetriever.Result.Succeed -> {
                movies += response.data.results.map { it.id }
                response.data.page < response.data.totalPages
            }
            is TMDbRetriever.Result.Failure -> false
        }
    }
}
