/*
 * Turns one stored VOD entity into a Stream for a given category. It settles the hidden flag, has
 * the delegate build the Stream, then asks the delegate to persist that Stream's identifier
 * against the entity.
 */
package tv.solvinia.stream.repository.delegate.stalker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Stream

internal class StalkerAsStreamMapper(
    private val category: Category,
    private val delegate: StalkerPolicyDelegate,
) {

    suspend operator fun invoke(entity: VodContentEntity): Stream {
        // A null group becomes group "0", and that same id is used both for the parental lookup
        // and for the built stream.
        val groupId = entity.groupId ?: "0"

        // The "all" category mixes groups, so the parental state is looked up per group
        val hidden = if (!category.isAll) {
            category.isParental
        } else {
            withContext(Dispatchers.IO) {
                delegate.checkParental(category, groupId)
            }
        }

        val stream = delegate.buildStream(
            category.identifier.protocol,
            category.identifier.serverId,
            category.identifier.streamType,
            groupId,
            entity.vodId,
            hidden,
            entity
        )

        delegate.updatePersistence(stream.identifier, entity)

        return stream
    }
}
