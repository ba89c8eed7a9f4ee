/*
 * Groups the live-TV preferences stored through MolPref, with each property reading and writing
 * its own key and default. ChannelList and Playback take part in reset, backup and restore, which
 * run in list order. Epg is outside those lists and is left untouched by them.
 */
package tv.solvinia.mol3.live

import com.google.gson.JsonObject
import tv.solvinia.core.MolPref

object LivePref {
    private const val PREFIX = "PREF_KEY_LIVE_"

    // Processed in declaration order.
    private val resetPrefList: ArrayList<MolPref.ResetPref> = arrayListOf(
        ChannelList,
        Playback,
    )

    // Processed in declaration order.
    private val backupPrefList: ArrayList<MolPref.BackupPref> = arrayListOf(
        ChannelList,
        Playback
    )

    fun reset() {
        resetPrefList.forEach {
            it.reset()
        }
    }

    /**
     * Appends each entry's toBackupString output with a comma between entries but none after the
     * last, so two entries give A,B.
     */
    fun backup(buffer: StringBuffer) {
        backupPrefList.forEachIndexed { index, pref ->
            buffer.append(pref.toBackupString())
            if (index < backupPrefList.size - 1)
                buffer.append(",")
        }
    }

    /**
     * Each object reads its own keys from the shared JSON object, so these must match the keys its
     * onBackup returns.
     */
    fun restore(jsonObj: JsonObject) {
        backupPrefList.forEach {
            it.onRestore(jsonObj)
        }
    }

    /**
     * Holds the sort orders for the live and favourite lists and the favourite-only filter. Unlike
     * the other keys here, these do not use PREFIX.
     */
    object ChannelList : MolPref.BackupPref, MolPref.ResetPref {
        private const val KEY_SORT_LIVE = "pref_sort_live"
        private const val DEFAULT_SORT_LIVE = 0

        @JvmStatic
        var sortLive: Int
            get() = MolPref.get(KEY_SORT_LIVE, DEFAULT_SORT_LIVE)
            set(value) = MolPref.put(KEY_SORT_LIVE, value)

        private const val KEY_SORT_FAV = "pref_fav_sort"
        private const val DEFAULT_SORT_FAV = 3

        @JvmStatic
        var sortFav: Int
            get() = MolPref.get(KEY_SORT_FAV, DEFAULT_SORT_FAV)
            set(value) = MolPref.put(KEY_SORT_FAV, value)

        private const val KEY_FAV_FILTER_ENABLED = "pref_only_favorite_filter"
        private const val DEFAULT_FAV_FILTER_ENABLED = false

        @JvmStatic
        var isFavFilterEnabled: Boolean
            get() = MolPref.get(KEY_FAV_FILTER_ENABLED, DEFAULT_FAV_FILTER_ENABLED)
            set(value) = MolPref.put(KEY_FAV_FILTER_ENABLED, value)

        override fun reset() {
            sortLive = DEFAULT_SORT_LIVE
            sortFav = DEFAULT_SORT_FAV

            isFavFilterEnabled = DEFAULT_FAV_FILTER_ENABLED
        }

        /**
         * Values are stored as strings, and onRestore reads them back with asInt and asBoolean.
         */
        override fun onBackup(): List<MolPref.BackupData> {
            val list = ArrayList<MolPref.BackupData>()
            list.add(MolPref.BackupData(KEY_SORT_LIVE, sortLive.toString()))
            list.add(MolPref.BackupData(KEY_SORT_FAV, sortFav.toString()))
            list.add(MolPref.BackupData(KEY_FAV_FILTER_ENABLED, isFavFilterEnabled.toString()))
            return list
        }

        override fun onRestore(jsonObj: JsonObject) {
            // If a key is missing, the lookup returns null and the accessor call throws, so the
            // values after it are not restored.
            sortLive = jsonObj[KEY_SORT_LIVE].asInt
            sortFav = jsonObj[KEY_SORT_FAV].asInt

            isFavFilterEnabled = jsonObj[KEY_FAV_FILTER_ENABLED].asBoolean
        }
    }

    object Epg {
        private const val PREFIX_EPG = "${PREFIX}EPG_"

        /**
         * Expands to PREF_KEY_LIVE_EPG_REQUESTER_SIZE.
         */
        private const val KEY_REQUESTER_SIZE = "${PREFIX_EPG}REQUESTER_SIZE"
        private const val DEFAULT_REQUESTER_SIZE = 7

        @JvmStatic
        var epgRequesterSize: Int
            get() = MolPref.get(KEY_REQUESTER_SIZE, DEFAULT_REQUESTER_SIZE)
            set(value) = MolPref.put(KEY_REQUESTER_SIZE, value)
    }

    /**
     * Holds the subtitle and aspect-ratio settings. reset restores both, but only ratio is backed
     * up and restored, so a restore leaves the subtitle setting as it was.
     */
    object Playback : MolPref.BackupPref, MolPref.ResetPref {
        private const val PREFIX_PLAYBACK = "${PREFIX}PLAYBACK_"

        private const val KEY_SUBTITLE_ENABLED = PREFIX_PLAYBACK + "SUBTITLE_ENABLED"
        private const val DEFAULT_SUBTITLE_ENABLED = false

        var isSubtitleEnabled: Boolean
            get() = MolPref.get(KEY_SUBTITLE_ENABLED, DEFAULT_SUBTITLE_ENABLED)
            set(value) = MolPref.put(KEY_SUBTITLE_ENABLED, value)

        // Video aspect ratio option
        const val KEY_RATIO = "pref_live_video_format"
        private const val DEFAULT_RATIO = 2

        var ratio: Int
            get() = MolPref.get(KEY_RATIO, DEFAULT_RATIO)
            set(value) = MolPref.put(KEY_RATIO, value)

        override fun reset() {
            ratio = DEFAULT_RATIO
            isSubtitleEnabled = DEFAULT_SUBTITLE_ENABLED
        }

        override fun onBackup(): List<MolPref.BackupData> {
            val list = ArrayList<MolPref.BackupData>()
            list.add(MolPref.BackupData(KEY_RATIO, ratio.toString()))

            return list
        }

        override fun onRestore(jsonObj: JsonObject) {
            ratio = jsonObj[KEY_RATIO].asInt
        }
    }
}
