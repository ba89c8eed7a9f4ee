package tv.solvinia.mol3.deeplink

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.previewChannel.PreviewChannelManager

@RunWith(RobolectricTestRunner::class)
class SchemeLinkActivityTest {

    @Test
    fun filmPreviewProgrammeOpensFilmsThroughMolServiceAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        // the intent VodFavoriteChannel puts on a preview programme
        val link = Intent(app, SchemeLinkActivity::class.java)
            .putExtra("channel_type", 3)
            .putExtra("vod_unique_id", "portal_1_movie_7_42")
        val activity = Robolectric.buildActivity(SchemeLinkActivity::class.java, link).setup().get()

        val started = shadowOf(app).nextStartedService
        assertEquals(MolService::class.java.name, started.component!!.className)
        assertEquals("ACTION_STARTED_BY_RECENT_VOD", started.action)
        assertEquals("portal_1_movie_7_42", started.getStringExtra("vod_unique_id"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun liveFavouritesChannelLinkFromTheHomeScreenOpensTheLauncherScreen() {
        val app = RuntimeEnvironment.getApplication()
        // the app link PreviewChannelManager gives the live favourites preview channel
        val link = Uri.parse("https://${app.getString(tv.solvinia.mol3.real.R.string.host_name)}/channel/${PreviewChannelManager.ChannelType.LIVE_FAV.idx}")
        val view = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(view, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        assertEquals(SchemeLinkActivity::class.java.name, target.name)

        val activity = Robolectric.buildActivity(SchemeLinkActivity::class.java, view.setClassName(target.packageName, target.name)).setup().get()
        assertEquals(IntroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
