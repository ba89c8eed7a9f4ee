/*
 * Lists server kinds with stable integer values. It gives category checks and a reverse lookup
 * from the stored integer.
 */
package tv.solvinia.mol3.live.server

enum class ServerType(val value: Int) {
    NONE(0),
    PORTAL_UNKNOWN(1),  // undetermined Portal type (could be STK or XCAPI)
    PORTAL_STK(2),
    PORTAL_XTC(3),
    PLAYLIST(10),
    TUNER(20),
    CUSTOM(30);

    /**
     * Ranges follow declaration order, so isOtt covers PORTAL_UNKNOWN, PORTAL_STK, PORTAL_XTC and
     * PLAYLIST, and isPortal covers only the first three.
     */
    fun isOtt() = (this in PORTAL_UNKNOWN..PLAYLIST)
    fun isPortal() = (this in PORTAL_UNKNOWN..PORTAL_XTC)
    fun isStk() = (this == PORTAL_STK)
    fun isXtc() = (this == PORTAL_XTC)
    fun isPlaylist() = (this == PLAYLIST)
    fun isTuner() = (this == TUNER)
    fun isCustom() = (this == CUSTOM)

    companion object {
        @JvmStatic
        fun from(type: Int) = values().first { it.value == type }
    }

    /**
     * NONE and CUSTOM both fall through to "Unknown".
     */
    override fun toString(): String = when (this) {
        PORTAL_UNKNOWN -> "Unknown Portal"
        PORTAL_XTC -> "XCAPI"
        PORTAL_STK -> "Stalker"
        PLAYLIST -> "Playlist"
        TUNER -> "Tuner"
        else -> "Unknown"
    }
}
