/*
 * Reports whether a filter group has no stored filters by querying the Stalker filter table with
 * the server id, the stream type's provider key and the group id.
 */
package tv.solvinia.stream.repository.delegate.stalker

import kotlinx.coroutines.CoroutineScope

import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Option

internal class StalkerFilterGroupEmptyCheck(
    private val delegate: StalkerPolicyDelegate,
    private val serverId: Int,
    private val streamType: StreamType,
    private val group: Option.Filter.Group,
) {

    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        val filters = delegate.database.stkFilterDao.getFilters(
            serverId,
            streamType.providerKey,
            group.id.toInt()
        )
        return filters.isEmpty()
    }
}
