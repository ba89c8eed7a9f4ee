/*
 * Data holder for a hidden flag keyed by server id, channel type and group id.
 */
package tv.solvinia.molprovider.module.model.live

data class LiveOptGroupHiddenSet(
    var serverId: Int,
    var channelType: Int,
    var groupId: Int,
    var hidden: Boolean
)
