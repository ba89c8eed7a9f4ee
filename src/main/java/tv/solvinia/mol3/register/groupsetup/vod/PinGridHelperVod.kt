/*
 * Loads a server's VOD categories for the stream type from getStreamType and turns them into
 * pinned-group cells, blocking until the query completes.
 */
package tv.solvinia.mol3.register.groupsetup.vod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.commongrid.ContentGridHelperImplVod
import tv.solvinia.mol3.register.commongrid.VodStreamListener
import tv.solvinia.mol3.register.groupsetup.GridHelper
import tv.solvinia.mol3.register.managegroups.vod.PinnedGroupDataVod
import tv.solvinia.stream.repository.StreamRepository

abstract class PinGridHelperVod(repo: StreamRepository) : ContentGridHelperImplVod(repo)
    , GridHelper, VodStreamListener {
    override fun getGroupGridData(server: OttServer): ArrayList<GridData> = ArrayList<GridData>(runBlocking(Dispatchers.IO) {
        // Unlike the checkbox grid, this also requires isVisible, so hidden categories are left
        // out; the isAll entry and other servers' categories are dropped too.
        repo.getCategories(getStreamType(),
            { (it.category.identifier.serverId == server.id && !it.category.isAll && it.isVisible)})
            .map { PinnedGroupDataVod(it) }
    })
}
