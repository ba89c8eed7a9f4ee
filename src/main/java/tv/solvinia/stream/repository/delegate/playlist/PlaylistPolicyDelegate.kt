/*
 * Serves paged VOD content from the local VodDatabase contents table for a playlist-type server,
 * turning each VodContentEntity row into a Stream. Searches and category browsing both build a raw
 * SQLite query, hand it to contentDao through createPagerFlow, then map every page item through
 * buildStream. A row's group is looked up to decide the parental flag wherever the caller cannot
 * supply it. Person and weak-stream lookups reuse the name search, no filters are offered, and
 * configuration reports the row count used for paging.
 */
package tv.solvinia.stream.repository.delegate.playlist

import androidx.paging.PagingData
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

/**
 * persistenceManager is passed into every Stream built here and into each PlaylistSource created
 * for detail actions.
 */
class PlaylistPolicyDelegate(
    database: VodDatabase,
    val persistenceManager: PersistenceManager,
) : PolicyDelegate(database) {
    /**
     * Offers the same four sort choices whatever the streamType, in the order listed, each wrapped
     * with no extra settings.
     */
    override fun getSortOptions(streamType: StreamType): List<OptionWrapper> {
        return listOf(
            Option.Sort.Xtream.Number,
            Option.Sort.Xtream.NewlyAdded,
            Option.Sort.Xtream.ASC,
            Option.Sort.Xtream.DESC,
        ).map {
            OptionWrapper(
                option = it,
            )
        }
    }

    /**
     * Number is also the fallback getStreamByCategory uses when the stored sort is Unset, so both
     * paths start from the same ordering.
     */
    override fun getDefaultOptionSource(identifier: Identifier): OptionSource {
        return OptionSource(
            sort = Option.Sort.Xtream.Number,
        )
    }

    override fun search(
        query: String,
        server: StreamServer,
        streamType: StreamType,
    ): Flow<PagingData<Stream>> {
        // The raw text goes through parseTextToDiacritical once here, before buildQuery splits it
        // into words.
        val normalizedQuery = parseTextToDiacritical(query)

        // buildQuery runs inside the factory lambda, so the SQL is rebuilt from the same captured
        // arguments each time the lambda is invoked.
        return createPagerFlow {
            database.contentDao.getContentsWithPaging(
                query = buildQuery(
                    server = server,
                    streamType = streamType,
                    query = normalizedQuery,
                )
            )
        }.map { pagingData ->
            pagingData.map {
                // Rows with no group are treated as group "0", both for the group lookup and as
                // the category id in the resulting Stream's identifier.
                val groupId = it.groupId ?: DEFAULT_GROUP_ID
                // PagingData.map takes a suspending transform, so each item runs one group lookup
                // on the IO dispatcher. A group that is not found counts as not parental.
                val group = withContext(Dispatchers.IO) {
                    database.groupDao.getGroup(
                        serverId = it.serverId,
                        vodType = it.vodType,
                        groupId = groupId,
                    )
                }

                buildStream(
                    protocol = server.identifier.protocol,
                    serverId = server.identifier.serverId,
                    streamType = streamType,
                    categoryId = groupId,
                    streamId = it.vodId,
                    parental = group?.isParental() ?: false,
                    entity = it
                )
            }
        }
    }

    override fun getStreamByCategory(
        category: Category,
        optionSource: OptionSource,
    ): Flow<PagingData<Stream>> {
        return createPagerFlow {
            database.contentDao.getContentsWithPaging(
                query = buildQuery(
                    category = category,
                    sort = optionSource.sort.takeIf {
                        it !is Option.Sort.Unset
                    } ?: Option.Sort.Xtream.Number,
                )
            )
        }.map {
            it.asStream(category = category)
        }
    }

    /**
     * Person search is a plain name search. A null name becomes an empty query, which buildQuery
     * turns into a match-all pattern, so every named row of that server and type comes back.
     */
    override suspend fun searchByPerson(
        person: Person,
        server: StreamServer,
        type: StreamType,
    ): Flow<PagingData<Stream>> {
        return search(
            query = person.name.orEmpty(),
            server = server,
            streamType = type,
        )
    }

    /**
     * Matches on the weak stream's name only, using the same word-by-word rules as search.
     */
    override fun searchByWeakStream(
        weakStream: WeakStream,
        server: StreamServer,
        streamType: StreamType,
    ): Flow<PagingData<Stream>> {
        return search(
            query = weakStream.streamName,
            server = server,
            streamType = streamType,
        )
    }

    /**
     * This source supports no filters, so both filter methods return empty lists.
     */
    override fun getFilterPayloads(
        identifier: Identifier,
        filterGroup: Option.Filter.Group,
    ): List<Option.Filter.Payload> {
        return emptyList()
    }

    override suspend fun getFilterGroupOptions(
        type: StreamType,
        serverId: Int,
    ): List<OptionWrapper> {
        return emptyList()
    }

    /**
     * Counts rows on the IO dispatcher with the same scoping as the category query. The "all"
     * category counts every row of the server and type; any other category also filters on its
     * group id. For example, a group holding 230 rows gives totalItemCount 230.
     */
    override suspend fun configuration(wrapper: CategoryWrapper): Configuration {
        return withContext(Dispatchers.IO) {
            val category = wrapper.category
            val identifier = category.identifier

            val contentCount = if (category.isAll) {
                database.contentDao.getContentCount(
                    serverId = identifier.serverId,
                    vodType = identifier.streamType.providerKey,
                )
            } else {
                database.contentDao.getContentCount(
                    serverId = identifier.serverId,
                    vodType = identifier.streamType.providerKey,
                    groupId = identifier.categoryId,
                )
            }

            Configuration(
                totalItemCount = contentCount,
                itemPerPage = CONTENT_PER_PAGE,
            )
        }
    }

    override suspend fun getStreamAction(
        stream: Stream,
        isSyncToRemote: Boolean
    ): Stream.Action {
        // Throws IllegalArgumentException when the Stream was not built from a database row,
        // before any action is created.
        requireNotNull(stream.nativeStream)

        // PlaylistSource is constructed inside the lambda, so a new one is built each time the
        // action runs, not when the action is returned.
        return Stream.Action.ActionStreamToDetail {
            PlaylistSource(
                persistenceManager = persistenceManager
            ).actionStreamToDetail(
                stream = stream,
                entity = stream.nativeStream,
            )
        }
    }

    /**
     * Builds the search query: server and type first, then one GLOB condition per word on
     * vod_name, ordered by number ascending.
     */
    private fun buildQuery(
        server: StreamServer,
        streamType: StreamType,
        query: String,
    ): SimpleSQLiteQuery {
        val sqlBuilder = StringBuilder()
        val bindArgs = mutableListOf<Any?>()

        // Server id and provider key are written into the SQL text between single quotes. Search
        // words go into bindArgs in the same order as their ? markers.
        sqlBuilder
            .append("SELECT ")
            .append(ALL_FIELDS)
            .append(" FROM ")
            .append(QUERY_TABLE_NAME)
            .append(" WHERE ")
            .append(QUERY_COLUMN_SERVER_ID)
            .append(QUERY_OPERATOR_EQ)
            .append(QUERY_VALUE_DELIMITER)
            .append(server.identifier.serverId)
            .append(QUERY_VALUE_DELIMITER)
            .append(QUERY_KEYWORD_AND)
            .append(QUERY_COLUMN_VOD_TYPE)
            .append(QUERY_OPERATOR_EQ)
            .append(QUERY_VALUE_DELIMITER)
            .append(streamType.providerKey)
            .append(QUERY_VALUE_DELIMITER)

        // Every space separated word has to appear in the name
        if (query.isNotBlank()) {
            // Each word adds its own AND-joined GLOB clause. For example, "star wars" yields
            // vod_name GLOB '*' || ? || '*' twice with args "star" and "wars", so both words must
            // appear, in any order. SQLite GLOB is case-sensitive. Two consecutive spaces yield an
            // empty word whose pattern '**' matches any name.
            query.split(" ").forEach {
                sqlBuilder
                    .append(QUERY_KEYWORD_AND)
                    .append(QUERY_COLUMN_VOD_NAME)
                    .append(QUERY_OPERATOR_GLOB)
                    .append(QUERY_PATTERN_WILDCARD)
                    .append(QUERY_OPERATOR_CONCAT)
                    .append(QUERY_BIND_PARAMETER)
                    .append(QUERY_OPERATOR_CONCAT)
                    .append(QUERY_PATTERN_WILDCARD)
                bindArgs.add(it)
            }
        } else {
            // A query that is blank still binds one argument. For "" the pattern reduces to '**',
            // which matches every non-null name, so the result lists the whole server and type.
            sqlBuilder
                .append(QUERY_KEYWORD_AND)
                .append(QUERY_COLUMN_VOD_NAME)
                .append(QUERY_OPERATOR_GLOB)
                .append(QUERY_PATTERN_WILDCARD)
                .append(QUERY_OPERATOR_CONCAT)
                .append(QUERY_BIND_PARAMETER)
                .append(QUERY_OPERATOR_CONCAT)
                .append(QUERY_PATTERN_WILDCARD)
            bindArgs.add(query)
        }

        // Apply sorting
        sqlBuilder.append(QUERY_ORDER_BY)
            .append(QUERY_COLUMN_NUMBER)
            .append(QUERY_ORDER_ASC)

        return SimpleSQLiteQuery(sqlBuilder.toString(), bindArgs.toTypedArray())
    }

    /**
     * Builds the browsing query: it always filters on server and type, adds the group only for a
     * category that is not "all", then appends the sort's own query text.
     */
    private fun buildQuery(
        category: Category,
        sort: Option.Sort,
    ): SimpleSQLiteQuery {
        val sqlBuilder = StringBuilder()
        val bindArgs = mutableListOf<Any?>()

        sqlBuilder
            .append("SELECT ")
            .append(ALL_FIELDS)
            .append(" FROM ")
            .append(QUERY_TABLE_NAME)
            .append(" WHERE ")
            .append(QUERY_COLUMN_SERVER_ID)
            .append(QUERY_OPERATOR_EQ)
            .append(QUERY_VALUE_DELIMITER)
            .append(category.identifier.serverId)
            .append(QUERY_VALUE_DELIMITER)

            .append(QUERY_KEYWORD_AND)

            .append(QUERY_COLUMN_VOD_TYPE)
            .append(QUERY_OPERATOR_EQ)
            .append(QUERY_VALUE_DELIMITER)
            .append(category.identifier.streamType.providerKey)
            .append(QUERY_VALUE_DELIMITER)

        // The group id is the only bind argument this query can have; "all" categories leave
        // bindArgs empty.
        if (category.isAll.not()) {
            sqlBuilder
                .append(QUERY_KEYWORD_AND)
                .append(QUERY_COLUMN_GROUP_ID)
                .append(QUERY_OPERATOR_EQ)
                .append(QUERY_BIND_PARAMETER)
            bindArgs.add(category.identifier.categoryId)
        }

        val orderBy = sort.query

        // With an empty sort query no ORDER BY is added, so SQLite returns rows in its own order.
        if (orderBy.isNotEmpty()) {
            sqlBuilder
                .append(QUERY_ORDER_BY)
                .append(orderBy)
        }

        return SimpleSQLiteQuery(sqlBuilder.toString(), bindArgs.toTypedArray())
    }

    /**
     * For a single category every row takes the category's own parental flag. For "all", each item
     * runs a group lookup on the IO dispatcher, keyed by the category's server and type and the
     * row's group id, with "0" when that id is null.
     */
    private fun PagingData<VodContentEntity>.asStream(
        category: Category,
    ): PagingData<Stream> {
        return this.map {
            val groupId = it.groupId ?: DEFAULT_GROUP_ID
            // A single category carries its own parental flag; "all" has to look up each group
            val parental = if (category.isAll.not()) {
                category.isParental
            } else {
                withContext(Dispatchers.IO) {
                    database.groupDao.getGroup(
                        serverId = category.identifier.serverId,
                        vodType = category.identifier.streamType.providerKey,
                        groupId = groupId,
                    )?.isParental() ?: false
                }
            }

            buildStream(
                protocol = category.identifier.protocol,
                serverId = category.identifier.serverId,
                streamType = category.identifier.streamType,
                categoryId = groupId,
                streamId = it.vodId,
                parental = parental,
                entity = it
            )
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
        // categoryId comes from the caller. Under "all" it is the row's own group rather than the
        // browsed category's id.
        val identifier = Identifier.Builder(
            protocol = protocol,
            serverId = serverId,
            categoryId = categoryId,
            streamType = streamType,
            streamId = streamId,
        ).build()

        // isRestricted is true when either the passed-in group or category flag or the entity's
        // own isParental() is set. Favorite and history helpers receive the same identifier and
        // entity.
        return Stream(
            nativeStream = entity,
            identifier = identifier,
            streamName = entity.vodName,
            poster = entity.poster,
            year = entity.year,
            genre = entity.genres,
            isRestricted = parental || entity.isParental(),
            favoriteHelper = persistenceManager.buildFavoriteHelper(
                identifier = identifier,
                nativeStream = entity
            ),
            historyHelper = persistenceManager.buildMovieHistoryHelper(
                identifier = identifier,
                nativeStream = entity
            ),
            newlyConfigHelper = persistenceManager.buildNewlyConfigHelper()
        )
    }

    companion object {
        /**
         * Group id substituted for rows whose groupId is null, in both lookups and identifiers.
         */
        private const val DEFAULT_GROUP_ID = "0"
        private const val ALL_FIELDS = "*"
        private const val QUERY_TABLE_NAME = "contents"
        private const val QUERY_COLUMN_SERVER_ID = "server_id"
        private const val QUERY_COLUMN_VOD_TYPE = "vod_type"
        private const val QUERY_COLUMN_GROUP_ID = "group_id"
        private const val QUERY_COLUMN_VOD_NAME = "vod_name"
        private const val QUERY_COLUMN_NUMBER = "number"
        private const val QUERY_OPERATOR_EQ = "="
        private const val QUERY_OPERATOR_GLOB = " GLOB "
        /**
         * Wraps the server id and provider key as SQL string literals, so those columns are
         * compared against quoted text.
         */
        private const val QUERY_VALUE_DELIMITER = "'"
        private const val QUERY_BIND_PARAMETER = "?"
        private const val QUERY_KEYWORD_AND = " AND "
        private const val QUERY_ORDER_BY = " ORDER BY "
        private const val QUERY_ORDER_ASC = " ASC"
        /**
         * Carries its own quotes, so with QUERY_OPERATOR_CONCAT it forms the SQL expression '*' ||
         * ? || '*', a GLOB pattern that matches the bound word anywhere in the name.
         */
        private const val QUERY_PATTERN_WILDCARD = "'*'"
        private const val QUERY_OPERATOR_CONCAT = " || "
    }
}
