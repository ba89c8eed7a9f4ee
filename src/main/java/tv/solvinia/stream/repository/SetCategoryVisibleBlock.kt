/*
 * Records a category's visibility by inserting a group-option row, and returns the Long that the
 * insert gives back.
 */
package tv.solvinia.stream.repository

import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity
import tv.solvinia.stream.model.wrapper.CategoryWrapper

internal suspend fun setCategoryVisibleBlock(
    wrapper: CategoryWrapper,
    repository: StreamRepository,
    shown: Boolean,
): Long = with(wrapper.category.identifier) {
    // Shown stores visible = 0 and hidden stores 1, and disableBreadcrumb is always written as 0.
    repository.database.optGroupDao
        .insert(
            VodOptGroupEntity(
                profileId = repository.getKeyOfProvider(wrapper.category),
                serverId = serverId,
                streamTypeProvider = streamType.providerKey,
                categoryId = categoryId,
                visible = if (shown) 0 else 1,
                disableBreadcrumb = 0,
            ),
        )
}
