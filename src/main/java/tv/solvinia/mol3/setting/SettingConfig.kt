/*
 * Holds static option tables for settings choices, exposed to Java as static fields through
 * @JvmField, and maps a color theme key to its style resource.
 */
package tv.solvinia.mol3.setting

import tv.solvinia.mol3.real.R

class SettingConfig {
    companion object {
        @JvmField
        val OSD_TIMEOUT_VALUES = intArrayOf(0, 1, 2, 3, 5, 10, 20)
        @JvmField
        val RETRY_INTERVAL_SEC = intArrayOf(2, 5, 10)
        @JvmField
        val RETRY_INTERVAL_SEC_DEFAULT = RETRY_INTERVAL_SEC[1]
        @JvmField
        val RETRY_COUNT = intArrayOf(1, 3, 5, -1)
        @JvmField
        val RETRY_COUNT_DEFAULT = RETRY_COUNT[1]
        @JvmField
        val RETRY_COUNT_LIMITED_MAX = RETRY_COUNT[RETRY_COUNT.size - 2]
        @JvmField
        val PLAYBACK_LIMIT_VALUES = intArrayOf(0, 1, 2, 3, 4)
        /**
         * Keys in display order; each one is resolved to a style by getMolThemeStyleId.
         */
        @JvmField
        val UI_COLOR_THEME_KEYS =
            intArrayOf(0, 7, 6, 5, 2, 1, 4, 3, 8, 9)

        /**
         * Keys 1 to 9 map to the custom style with the same number; 0 and any other key fall back
         * to the default style.
         */
        @JvmStatic
        fun getMolThemeStyleId(key: Int): Int {
            return when (key) {
                1 -> {
                    R.style.MolColorTheme_Custom_1
                }
                2 -> {
                    R.style.MolColorTheme_Custom_2
                }
                3 -> {
                    R.style.MolColorTheme_Custom_3
                }
                4 -> {
                    R.style.MolColorTheme_Custom_4
                }
                5 -> {
                    R.style.MolColorTheme_Custom_5
                }
                6 -> {
                    R.style.MolColorTheme_Custom_6
                }
                7 -> {
                    R.style.MolColorTheme_Custom_7
                }
                8 -> {
                    R.style.MolColorTheme_Custom_8
                }
                9 -> {
                    R.style.MolColorTheme_Custom_9
                }
                else -> {
                    R.style.MolColorTheme_Default
                }
            }
        }
    }
}
