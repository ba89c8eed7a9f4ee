/*
 * Describes one row of the server category grid. The type selects a separator, an add entry, or a
 * server row. Status and the mutable flags drive the row's icons and progress indicators.
 */
package tv.solvinia.mol3.register.server

import tv.solvinia.mol3.live.server.Server

data class ServerCategoryItemData(

    val type: Int,

    val server: Server?,

    var status: Status?,
    var isRefreshing: Boolean = false,
    var isEpgUpdating: Boolean = false
) {
    companion object {
        const val TYPE_SEPARATOR = 0
        const val TYPE_ADD = 10
    }

    enum class Status {
        HIDE,
        ENABLED,
        DISABLED,
        UNREGISTERED,
        BLOCKED, SCANNED, TUNER_UNKNOWN
    }
}
