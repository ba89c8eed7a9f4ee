/*
 * Holds the current episode's TMDB id, season and episode as static values in the companion,
 * shared across the whole process; the private constructor keeps any instance from being made.
 */
package tv.solvinia.mol3.vod.skipintro

import android.util.Log

class SkipIntroDataHolder private constructor() {
    companion object {
        private var tmdbId = 0
        private var seasonNumber = 0
        private var episodeNumber = 0
        /**
         * Tells "never set" apart from "set to zeros": after setEpisodeData(0, 0, 0), hasData is
         * true while each getter returns 0.
         */
        private var isDataSet = false
        
        @JvmStatic
        fun setEpisodeData(tmdbId: Int, seasonNumber: Int, episodeNumber: Int) {
            Log.d("SkipIntroData", "setEpisodeData: tmdbId=$tmdbId, S${seasonNumber}E${episodeNumber}")
            this.tmdbId = tmdbId
            this.seasonNumber = seasonNumber
            this.episodeNumber = episodeNumber
            isDataSet = true
        }
        
        @JvmStatic
        fun getTmdbId(): Int = tmdbId
        
        @JvmStatic
        fun getSeasonNumber(): Int = seasonNumber
        
        @JvmStatic
        fun getEpisodeNumber(): Int = episodeNumber
        
        @JvmStatic
        fun hasData(): Boolean = isDataSet
        
        @JvmStatic
        fun clear() {
            tmdbId = 0
            seasonNumber = 0
            episodeNumber = 0
            isDataSet = false
            Log.d("SkipIntroData", "Data cleared")
        }
    }
}
