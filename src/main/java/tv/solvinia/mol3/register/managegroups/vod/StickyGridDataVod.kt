/*
 * Wraps one stream server as a sticky header row, exposing the server as the item and its name.
 */
package tv.solvinia.mol3.register.managegroups.vod

import tv.solvinia.mol3.register.managegroups.showhide.StickyGridData
import tv.solvinia.stream.model.StreamServer

class StickyGridDataVod(private val payload: StreamServer) : StickyGridData {
    override val name: String? get() {
        return payload.serverName
    }

    override val item: Any get() {
        return payload
    }
}
