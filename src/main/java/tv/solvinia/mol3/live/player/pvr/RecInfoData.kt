/*
 * Holds the details shown for one recording and matches it against a search key.
 */
package tv.solvinia.mol3.live.player.pvr

import androidx.annotation.Keep

@Keep
data class RecInfoData(
    val recName: String,
    val startTimeMs: Long,
    val channelName: String,
    val channelLogoUrl: String?,
    val epgDesc: String,
    val isLocked: Boolean,
) {

    /**
     * Case-sensitive; true when the key occurs in the recording name, channel name or EPG
     * description, checked in that order.
     */
    fun search(key: String): Boolean {
        var result = false
        if (recName.contains(key)) result = true else if (channelName.contains(key)) result = true else if(epgDesc.contains(key)) result = true
        return result
    }
}
