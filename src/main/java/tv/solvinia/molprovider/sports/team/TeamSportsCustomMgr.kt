/*
 * Holds one shared, mutable map from string keys to YouTube channel lookups split into competition
 * and team maps.
 */
package tv.solvinia.molprovider.sports.team

import java.util.HashMap

class TeamSportsCustomMgr {
    companion object {
        var youTubeInfoMap: HashMap<String, YouTubeChannelInfo> = HashMap()
    }

    data class YouTubeChannelInfo(
        val compMap: HashMap<String, String>,
        val teamMap: HashMap<String, String>)
}
