package tv.solvinia.mol3.vod.ui

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ixnolix.ShadowIxnolixJni
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ScreenPortal
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.header.DashboardHeaderFragment
import tv.solvinia.stream.core.StreamType

/** The film dashboard of StreamActivity, fed by a Stalker portal on a local HTTP server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class, shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class StreamActivityDashboardTest {
    private val portal = ScreenPortal { q ->
        if (q["action"] == "get_vod_categories") """[{"category_id":"12","category_name":"Sea","parent_id":0}]"""
        else if (q["action"] == "get_vod_streams") """[{"num":1,"name":"Iron Quay","stream_id":"701","category_id":"12","added":"1700000000"}]"""
        else if (q["action"] == "get_vod_info") """{"info":{"name":"Iron Quay","plot":"A ship comes in.","rating":"7.1","duration_secs":5400},
            "movie_data":{"stream_id":701,"name":"Iron Quay","category_id":"12","container_extension":"mkv"}}"""
        else if (q["type"] != "vod") null
        else if (q["action"] == "get_categories") """{"js":[{"id":"7","title":"Films"}]}"""
        else if (q["action"] != "get_ordered_list") null
        else """{"js":{"total_items":2,"max_page_items":14,"data":[
            {"id":"501","name":"Harbour","description":"Boats come home at dusk.","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"cmd":"/media/501.mpg","added":"2024-03-01"},
            {"id":"503","name":"Quay","category_id":"7","time":"90","censored":0,"status":1,"is_series":0,"cmd":"/media/503.mpg","added":"2024-01-01"}]}}"""
    }.also { it.prepareScreens() }

    @After
    fun tearDown() = portal.stop()

    /** StreamActivity's film dashboard with the portal's film category chosen in the header. */
    private fun filmsShown(serverId: Int, category: String = "Films", connect: (Int) -> Any = portal::connect): StreamActivity {
        connect(serverId)
        val intent = Intent(RuntimeEnvironment.getApplication(), StreamActivity::class.java)
            .putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", StreamType.Movie.key)
        val activity = Robolectric.buildActivity(StreamActivity::class.java, intent).setup().get()

        // The header lists the portal's film category (earlier tests' portals may list before it); once chosen,
        // the portal and its category show.
        val deadline = System.currentTimeMillis() + 20_000
        var position: Int? = null
        while (position == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val header = fragments(activity.supportFragmentManager).filterIsInstance<DashboardHeaderFragment>().singleOrNull() ?: continue
            position = (0 until header.stemObjectAdapter.size()).firstOrNull {
                (header.stemObjectAdapter[it] as? DashboardHostViewModel.CategoryState.Payload)?.payload?.category?.identifier?.serverId == serverId
            }?.also { header.stemSelectedPosition = it }
        }
        val shown = ScreenPortal.shownTexts(activity, listOf("portal$serverId", category))
        assertTrue("dashboard shows: $shown", shown.containsAll(listOf("portal$serverId", category)))
        return activity
    }

    @Test
    fun theDashboardShowsTheFilmsOfTheChosenCategory() {
        val films = ScreenPortal.shownTexts(filmsShown(611), listOf("Harbour", "Quay"))
        assertTrue("dashboard shows: $films", films.containsAll(listOf("Harbour", "Quay")))
    }

    private fun click(activity: StreamActivity, title: String) {
        ScreenPortal.shownTexts(activity, listOf(title))
        val grid = activity.findViewById<ViewGroup>(R.id.dashboard_content_grid_view)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.presenter_vertical_primary_title).text == title }.performClick()
    }

    @Test
    fun aFilmClickedOnTheDashboardOpensItsDetail() {
        val activity = filmsShown(612)
        click(activity, "Harbour")

        val expected = listOf("Harbour", "Boats come home at dusk.", RuntimeEnvironment.getApplication().getString(tv.solvinia.stream.R.string.watch))
        val detail = ScreenPortal.shownTexts(activity, expected)
        assertTrue("detail shows: $detail", detail.containsAll(expected))
    }

    @Test
    fun anXtreamFilmsDetailShowsTheServersRatingAndDuration() {
        val activity = filmsShown(613, "Sea", portal::connectXtream)
        click(activity, "Iron Quay")

        val expected = listOf("Iron Quay", "A ship comes in.", "71%", "1h 30m")
        val detail = ScreenPortal.shownTexts(activity, expected)
        assertTrue("detail shows: $detail", detail.containsAll(expected))
    }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
}
