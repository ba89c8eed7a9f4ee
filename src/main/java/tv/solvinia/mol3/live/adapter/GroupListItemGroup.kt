/*
 * Group row; displayServerId defaults to the wrapped group's own value.
 */
package tv.solvinia.mol3.live.adapter

import tv.solvinia.mol3.live.group.Group

data class GroupListItemGroup(
    val group: Group,
    val displayServerId: Int = group.displayServerId
) : GroupListItem
