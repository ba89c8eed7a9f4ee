/*
 * Sorts VodGroupWithOptionEntity items by the position that associated maps their payload serverId
 * to.
 */
package tv.solvinia.stream.repository

import tv.solvinia.molprovider.module.db.vod.group.VodGroupWithOptionEntity

class StreamRepositoryCategoriesComparator(
    private val associated: Map<Int, Int?>,
) : Comparator<VodGroupWithOptionEntity> {

    override fun compare(o1: VodGroupWithOptionEntity, o2: VodGroupWithOptionEntity): Int {

        val leftPos = associated[o1.payload.serverId]
        val rightPos = associated[o2.payload.serverId]

        // Null positions, from missing or null map entries, come before every non-null position.
        return compareValues(leftPos, rightPos)
    }
}
