/*
 * Result type that pairs one group row with its option and pin-option rows, matched on the shared
 * key column. Each option is null when no row has that key, and VodGroupDao loads this type inside
 * @Transaction queries.
 */
package tv.solvinia.molprovider.module.db.vod.group

import androidx.room.Embedded
import androidx.room.Relation
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity

data class VodGroupWithOptionEntity(
    @Embedded
    val payload: VodGroupEntity,
    @Relation(
        entity = VodOptGroupEntity::class,
        parentColumn = "key",
        entityColumn = "key",
    )
    val option: VodOptGroupEntity?,
    @Relation(
        entity = VodOptPinGroupEntity::class,
        parentColumn = "key",
        entityColumn = "key",
    )
    val pinOption: VodOptPinGroupEntity?,
)
