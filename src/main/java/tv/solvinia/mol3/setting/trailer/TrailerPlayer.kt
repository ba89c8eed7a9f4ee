/*
 * Models the apps that can play a trailer as a closed set of singleton players, each with a
 * numeric id, a target package, and resource ids for its name and icon. Callers find a player
 * through the companion, check isAppInstalled, then call startTrailer with a video id.
 * startTrailer pins the intent to that package and shows a toast instead of throwing when the app
 * is missing.
 */
package tv.solvinia.mol3.setting.trailer

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.google.android.youtube.player.YouTubeIntents
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.stream.R

sealed class TrailerPlayer (
    val id: Int,
    val packageName: String,
    val displayNameResId: Int,
    val appIconResId: Int
) {

    object YouTubePlayer : TrailerPlayer(
        id = 5924,
        packageName = "com.google.android.youtube.tv",
        displayNameResId = R.string.youtube,
        appIconResId = tv.solvinia.mol3.real.R.drawable.ic_youtube
    ) {
        override fun isEmbeddedSystemApplication() = true

        override fun startTrailer(context: Context, videoId: String) {

            // The two true flags request full-screen playback and ask the player to finish when
            // the video ends.
            val intent = YouTubeIntents.createPlayVideoIntentWithOptions(
                context, videoId, true, true
            )

            // Pinning the package keeps other YouTube handlers from taking the intent, so an
            // absent TV app makes startActivity throw and the catch shows the toast.
            intent.setPackage(packageName)

            try {
                context.startActivity(intent)
            } catch(ex: ActivityNotFoundException) {
                MolUtils.showToast(context, "Not installed YouTube", 0)
            }
        }
    }

    object SmartTubePlayer : TrailerPlayer(
        id = 5925,
        packageName = "com.teamsmart.videomanager.tv",
        displayNameResId = R.string.smarttube,
        appIconResId = tv.solvinia.mol3.real.R.drawable.ic_smarttube
    ) {
        override fun isEmbeddedSystemApplication() = false

        override fun startTrailer(context: Context, videoId: String) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setPackage(packageName)
                // The video id travels in a vnd.youtube URI, and the pinned package means only
                // this player receives it.
                data = Uri.parse("vnd.youtube://$videoId")
            }

            try {
                context.startActivity(intent)
            } catch(ex: ActivityNotFoundException) {
                MolUtils.showToast(context, "Not installed SmartTube", 0)
            }
        }
    }

    abstract fun isEmbeddedSystemApplication() : Boolean

    abstract fun startTrailer(context: Context, videoId: String)

    fun isAppInstalled(pm: PackageManager): Boolean {

        // Embedded system apps are treated as always installed
        if (isEmbeddedSystemApplication()) {
            return true
        }

        // A null launch intent means the package is missing or has no launchable entry, so it
        // counts as not installed.
        return pm.getLaunchIntentForPackage(packageName) != null
    }

    companion object {

        fun values(): List<TrailerPlayer> = listOf(YouTubePlayer, SmartTubePlayer)

        val DEFAULT_TRAILER_PLAYER = YouTubePlayer

        /**
         * first throws NoSuchElementException when no player has this id, so callers must pass an
         * id taken from values().
         */
        fun findTrailerPlayerById(id: Int): TrailerPlayer = values().first {
            id == it.id
        }
    }
}
