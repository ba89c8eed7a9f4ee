/*
 * Maps server kinds to integer codes.
 */
package tv.solvinia.molprovider.module.server.config

enum class ServerType(val value: Int) {
    NONE(0),
    STK(2),
    XTC(3),
    PLAYLIST(4),
    PORTAL(1);

    companion object {
        /**
         * Matches type against each entry's ordinal, not its value: 1 gives STK, 2 XTC, 3
         * PLAYLIST, 4 PORTAL, and anything else NONE.
         */
        fun getServerType(type: Int): ServerType =
            when (type) {
                STK.ordinal -> STK
                XTC.ordinal -> XTC
                PLAYLIST.ordinal -> PLAYLIST
                PORTAL.ordinal -> PORTAL
                else -> NONE
            }
    }
}
