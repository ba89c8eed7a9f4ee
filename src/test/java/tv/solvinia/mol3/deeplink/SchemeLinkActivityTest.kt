package tv.solvinia.mol3.deeplink

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.MolService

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
}
