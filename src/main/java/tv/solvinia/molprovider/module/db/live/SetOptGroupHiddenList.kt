/*
 * Applies each hidden flag in list order through LiveDbMgr.setOptGroupHidden, one call per entry,
 * with no wrapping transaction here.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.model.live.LiveOptGroupHiddenSet

suspend fun setOptGroupHidden(datas: List<LiveOptGroupHiddenSet>) {
    for (set in datas) {
        LiveDbMgr.setOptGroupHidden(set.serverId, set.channelType, set.groupId, set.hidden)
    }
}
