/*
 * Orders VodGroupWithOptionEntity items by the position that associated gives their payload
 * serverId.
 */
package tv.solvinia.stream.repository

import tv.solvinia.molprovider.module.db.vod.group.VodGroupWithOptionEntity

class StreamRepositoryAllCategoriesComparator(
    private val associated: Map<Int, Int?>,
) : Comparator<VodGroupWithOptionEntity> {

    override fun compare(o1: VodGroupWithOptionEntity, o2: VodGroupWithOptionEntity): Int {
        val leftPos = associated[o1.payload.serverId]
        val rightPos = associated[o2.payload.serverId]
        // compareValues sorts null positions, including unmapped server ids, before any numbered
        // position.
        return compareValues(leftPos, rightPos)
    }
}
