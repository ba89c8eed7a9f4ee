/*
 * Row data for the server list: a Server plus a mutable selected-group flag.
 */
package tv.solvinia.mol3.live.adapter

import tv.solvinia.mol3.live.server.Server

data class ServerListItem(val server: Server, var isSelectedGroupServer: Boolean = false)
