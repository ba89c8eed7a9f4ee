/*
 * Pins or unpins a category by inserting or deleting its pin-group row, keyed by server id, the
 * stream type's provider key and category id.
 */
package tv.solvinia.stream.repository

import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity
import tv.solvinia.stream.model.wrapper.CategoryWrapper

internal suspend fun setCategoryPinnedBlock(
    wrapper: CategoryWrapper,
    repository: StreamRepository,
    pinned: Boolean,
) = with(wrapper.category.identifier) {
    val optPinGroupDao = repository.database.optPinGroupDao
    if (pinned) {
        // A new pin goes one past the highest existing position for that provider key, or 0 when
        // none exist; positions 0 and 3 give 4.
        optPinGroupDao.insert(
            VodOptPinGroupEntity(
                profileId = repository.getKeyOfProvider(wrapper.category),
                serverId = serverId,
                streamTypeProvider = streamType.providerKey,
                categoryId = categoryId,
                position = optPinGroupDao.getPinGroups(streamType.providerKey).maxByOrNull { it.position }?.position?.plus(1) ?: 0,
            ),
        )
    } else {
        val optEntity =
            optPinGroupDao.getPinGroup(serverId, streamType.providerKey, categoryId)
        // Unpinning a category that has no row does nothing.
        optEntity?.let { optPinGroupDao.delete(it) }
    }
}
