package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity
import tv.solvinia.molprovider.module.model.live.LiveOptGroupHiddenSet
import tv.solvinia.molprovider.util.MClog

suspend fun setOptGroupHiddenAll(datas: List<LiveOptGroupHiddenSet>) {
    MClog.d("LiveDbMgr", "setOptGroupHiddenAll start")
    // The delete and insert share one transaction, so a failed insert rolls back the delete.
    MolProvider.getLiveDb().runInTransaction {
        // This replaces rather than merges: groups absent from datas or not marked hidden become
        // visible, and an empty list hides nothing.
        MolProvider.getLiveDb().optGroupHiddenDao.deleteAll()
        val dbHidden: MutableList<LiveOptGroupHiddenEntity> = ArrayList()
        for (set in datas.filter { it.hidden }) {
            val optGroupHiddenEntity = LiveOptGroupHiddenEntity(0, set.serverId, set.channelType, set.groupId)
            dbHidden.add(optGroupHiddenEntity)
        }
        MolProvider.getLiveDb().optGroupHiddenDao.insert(dbHidden)
    }
    MClog.d("LiveDbMgr", "setOptGroupHiddenAll end")
}
