/*
 * Server header row, marked as not selectable in the grid.
 */
package tv.solvinia.mol3.live.adapter

data class GroupListItemHeader(
    val serverName: String
) : GroupListItem, LiveVerticalGridView.NonSelectableItem
