package tv.solvinia.mol3.register.managegroups.vod

import tv.solvinia.mol3.register.managegroups.showhide.StickyGridData
import tv.solvinia.stream.model.StreamServer

/**
 * Server header row. getItem returns the StreamServer itself.
 */
class StickyGridDataVod(private val payload: StreamServer) : StickyGridData {
    override fun getName(): String {
        return payload.serverName
    }

    override fun getItem(): Any {
        return payload
    }
}
