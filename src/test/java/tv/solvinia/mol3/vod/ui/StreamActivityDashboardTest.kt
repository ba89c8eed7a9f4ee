package tv.solvinia.mol3.vod.ui

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.ixnolix.ShadowIxnolixJni
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ScreenPortal
import tv.solvinia.stream.core.StreamType

/** The film dashboard of StreamActivity, fed by a Stalker portal on a local HTTP server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class, shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class StreamActivityDashboardTest {
    private val portal = ScreenPortal { q ->
        if (q["type"] != "vod") null
        else if (q["action"] == "get_categories") """{"js":[{"id":"7","title":"Films"}]}"""
        else if (q["action"] != "get_ordered_list") null
        else """{"js":{"total_items":2,"max_page_items":14,"data":[
            {"id":"501","name":"Harbour","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"cmd":"/media/501.mpg","added":"2024-03-01"},
            {"id":"503","name":"Quay","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"cmd":"/media/503.mpg","added":"2024-01-01"}]}}"""
    }.also { it.prepareScreens() }

    @After
    fun tearDown() = portal.stop()

    @Test
    fun theDashboardShowsThePortalsFilmCategory() {
        portal.connect(611)
        val intent = Intent(RuntimeEnvironment.getApplication(), StreamActivity::class.java)
            .putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", StreamType.Movie.key)
        val activity = Robolectric.buildActivity(StreamActivity::class.java, intent).setup().get()

        // The dashboard's first content: the portal and its film category. (The films' cards of the
        // category do not show their titles yet: see the report of round 2.)
        val shown = ScreenPortal.shownTexts(activity, listOf("portal611", "Films"))
        assertTrue("dashboard shows: $shown", shown.containsAll(listOf("portal611", "Films")))
    }
}
