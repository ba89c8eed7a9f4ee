/*
 * Wraps a server as a sticky header entry named after the server, with the server as its item.
 */
package tv.solvinia.mol3.register.managegroups.tv

import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.register.managegroups.showhide.StickyGridData

class StickyGridDataTv(private val server: OttServer) : StickyGridData {
	override val name: String
		get() = server.name
	override val item: Any
		get() = server
}
