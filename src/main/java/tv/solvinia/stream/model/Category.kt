package tv.solvinia.stream.model

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.source.OptionSource

/**
 * A group of films or series of one server. The group id "*" is the server's "All" group, which
 * spans every other group of the same type.
 */
data class Category(
    val identifier: Identifier,
    val categoryName: String? = "",
    val isParental: Boolean = false,
) {
    constructor(
        server: StreamServer,
        streamType: StreamType,
        groupId: String,
        groupName: String?,
        isParental: Boolean,
    ) : this(
        identifier = Identifier.Builder(
            protocol = server.identifier.protocol,
            serverId = server.identifier.serverId,
            categoryId = groupId,
            streamType = streamType,
        ).build(),
        categoryName = groupName,
        isParental = isParental,
    ) {
        serverName = server.serverName
    }

    val isAll: Boolean
        get() = identifier.categoryId == ALL_GROUP_ID

    lateinit var action: Action
        internal set

    sealed class Action {
        class ActionCategoryToStream(val work: (OptionSource) -> Flow<PagingData<Stream>>) : Action()
    }

    override fun toString(): String = "Category(identifier=$identifier, categoryName=$categoryName)"

    companion object {
        const val ALL_GROUP_ID = "*"
    }

    /** Name of the server the category was built from; empty when built from an identifier alone. */
    var serverName: String? = ""
        internal set
}
