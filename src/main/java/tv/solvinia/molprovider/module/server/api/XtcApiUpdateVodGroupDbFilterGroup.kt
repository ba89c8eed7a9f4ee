/*
 * Turns one XVodGroup into a VodGroupUpdateEntity for the server fixed at construction. Before
 * building the entity, it forms a composite group id and adjusts the name and parent for adult
 * content.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateEntity
import tv.solvinia.molprovider.module.model.xtc.XVodGroup
import tv.solvinia.molprovider.module.server.parser.OttParser

class XtcApiUpdateVodGroupDbFilterGroup(private val serverId: Int) : (XVodGroup, Int, Int) -> VodGroupUpdateEntity {
    override fun invoke(input: XVodGroup, sequenceNumber: Int, sqNumber: Int): VodGroupUpdateEntity {
        // Example: serverId 3, sequence 2 and category 45 yield "3_2_45".
        val groupId = "${serverId}_${sequenceNumber}_${input.category_id}"
        var categoryName = input.category_name
        var parentId = input.parent_id
        // Parent 1 marks adult groups: tag their names, or move adult-looking groups under it
        if (parentId == 1) {
            // The lowercase "xxx" check keeps a name from being tagged twice, and empty names stay
            // untagged.
            if (categoryName.isNotEmpty() && !categoryName.contains("xxx")) {
                categoryName += " (xxx)"
            }
        } else if (categoryName.isNotEmpty() && OttParser.isAdult(categoryName)) {
            parentId = 1
        }

        return VodGroupUpdateEntity(
            sqNumber,
            groupId,
            serverId,
            sequenceNumber,
            input.category_id,
            categoryName,
            parentId,
        )
    }
}
