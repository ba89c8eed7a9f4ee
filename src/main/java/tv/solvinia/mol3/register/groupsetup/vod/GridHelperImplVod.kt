/*
 * Loads a server's VOD categories for the stream type from getStreamType and turns them into
 * checkbox grid cells.
 */
package tv.solvinia.mol3.register.groupsetup.vod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.commongrid.ContentGridHelperImplVod
import tv.solvinia.mol3.register.commongrid.VodStreamListener
import tv.solvinia.mol3.register.groupsetup.GridHelper
import tv.solvinia.stream.repository.StreamRepository

abstract class GridHelperImplVod(repo: StreamRepository) : ContentGridHelperImplVod(repo)
    , GridHelper, VodStreamListener {
    /**
     * Blocks the caller until the repository query on Dispatchers.IO finishes, then keeps this
     * server's categories except the isAll entry, each wrapped as a checkbox cell.
     */
    override fun getGroupGridData(server: OttServer): ArrayList<GridData> = ArrayList<GridData>(runBlocking(Dispatchers.IO) {
        repo.getCategories(getStreamType(),
            { (it.category.identifier.serverId == server.id && !it.category.isAll) }).map {
            CheckBoxGridDataMovie(it)
        }
    })
}
