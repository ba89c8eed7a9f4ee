/*
 * Declares what each policy implementation must supply over a shared VodDatabase: turning stored
 * content entities into streams, paging streams by category, text, weak-stream and person
 * searches, and filter, sort, option and action lookups. Paging results come back as flows of
 * PagingData, while the configuration, filter-group, action and person-search calls suspend. The
 * nested Configuration turns an item count into a page count.
 */
package tv.solvinia.stream.repository.delegate

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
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

abstract class PolicyDelegate(val database: VodDatabase) {
    internal interface CatchupDelegate {
        /*
        * getCatchupBy
        * @catchupSource the catchup to build
        * @mediaQueue    the playback's media queue when isPersistence is false
        * @isPersistence true: the media queue is read from the EPG database for the catchup's stream.
        *                false: mediaQueue is paged as given.
        * */
        fun getCatchupBy(catchupSource: CatchupSource, mediaQueue: List<CatchupSource>, isPersistence: Boolean): Catchup
    }

    companion object {
        /**
         * CONTENT_PER_PAGE sets the page size, and CACHED_SIZE holds three pages, which is 42
         * items.
         */
        const val CONTENT_PER_PAGE = 14
        const val CACHED_SIZE = CONTENT_PER_PAGE * 3
    }

    data class Configuration(val totalItemCount: Int, val itemPerPage: Int) {
        /**
         * Ceiling division: 30 items at 14 per page gives 2 full pages plus 1 for the remainder,
         * so 3, while 28 gives exactly 2. itemPerPage must be non-zero.
         */
        val totalPageCount: Int get() = totalItemCount / itemPerPage + (if (totalItemCount % itemPerPage != 0) 1 else 0)

        /**
         * Written out so that totalPageCount, a body property, appears; the generated data-class
         * toString would list only the two constructor values.
         */
        override fun toString(): String =
            "Configuration(totalItemCount=$totalItemCount, itemPerPage=$itemPerPage, totalPageCount=$totalPageCount)"
    }

    /**
     * Builds a Stream from a stored content entity, with the identifying values and parental flag
     * passed alongside it.
     */
    internal abstract fun buildStream(
        protocol: Protocol,
        serverId: Int,
        streamType: StreamType,
        categoryId: String,
        streamId: String,
        parental: Boolean,
        entity: VodContentEntity,
    ): Stream

    abstract fun getFilterPayloads(idf: Identifier, filter: Option.Filter.Group): List<Option.Filter.Payload>
    internal abstract fun getSortOptions(streamType: StreamType): List<OptionWrapper>
    internal abstract fun getStreamByCategory(category: Category, defaultSrc: OptionSource): Flow<PagingData<Stream>>
    internal abstract fun search(query: String, server: StreamServer, streamType: StreamType): Flow<PagingData<Stream>>
    internal abstract fun searchByWeakStream(
        weakStream: WeakStream,
        server: StreamServer,
        streamType: StreamType,
    ): Flow<PagingData<Stream>>

    internal abstract suspend fun getFilterGroupOptions(
        streamType: StreamType,
        serverId: Int,
    ): List<OptionWrapper>

    internal abstract suspend fun configuration(wrapper: CategoryWrapper): Configuration
    /**
     * isSyncToRemote defaults to false when the caller omits it.
     */
    internal abstract suspend fun getStreamAction(stream: Stream, isSyncToRemote: Boolean = false): Stream.Action
    /**
     * Unlike search and searchByWeakStream, this suspends before handing back its flow.
     */
    internal abstract suspend fun searchByPerson(
        person: Person,
        server: StreamServer,
        streamType: StreamType,
    ): Flow<PagingData<Stream>>

    /**
     * getStreamByCategory takes an OptionSource as defaultSrc, and this supplies one for a given
     * identifier.
     */
    internal abstract fun getDefaultOptionSource(idf: Identifier): OptionSource
}
