/*
 * Holds fixed setting values for the player and playback: switch strings, style names, start
 * modes, and option arrays for OSD timeout, retry and playback limit.
 */
package tv.solvinia.settings

class SettingConfig {

    companion object {
        const val SWITCH_ON = "on"
        const val SWITCH_OFF = "off"

        const val VALUE_CLASSIC = "Classic"
        const val VALUE_NORMAL = "Normal"

        const val PLAYER_RESUME = 0
        const val PLAYER_START_OVER = 1
        const val PLAYER_ASK_AT_STARTUP = 2
        const val CONFIG_VALUE_SUBTITLE_OFF = -1

        @JvmField
        val OSD_TIMEOUT_VALUES = intArrayOf(0, 1, 2, 3, 5, 10, 20)

        @JvmField
        val RETRY_INTERVAL_SEC = intArrayOf(2, 5, 10)
        @JvmField
        val RETRY_INTERVAL_SEC_DEFAULT = RETRY_INTERVAL_SEC[1]

        @JvmField
        val RETRY_COUNT = intArrayOf(1, 5, -1)
        const val RETRY_COUNT_UNLIMITED = -1
        /**
         * Takes index 1 of RETRY_COUNT, which is 5; the array's -1 entry equals
         * RETRY_COUNT_UNLIMITED.
         */
        @JvmField
        val RETRY_COUNT_DEFAULT = RETRY_COUNT[1]

        @JvmField
        val PLAYBACK_LIMIT_VALUES = intArrayOf(0, 1, 2, 3, 4)
    }
}
