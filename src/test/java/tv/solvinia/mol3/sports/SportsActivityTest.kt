package tv.solvinia.mol3.sports

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.taskBasedOn
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.molprovider.sports.SportsApi
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsProvider

/**
 * The sports screen started against a sports data server on 127.0.0.1: the server and custom-data
 * addresses are set as the app sets them from its remote settings (SportsApi.updateServerInfo,
 * SportsCustomMgr.updateFirebaseCustomInfo); the screen loads both and shows the popular leagues.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class SportsActivityTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() {
        server.stop(0)
        SportsApi.updateServerInfo("", "", "", "")
        SportsCustomMgr.updateFirebaseCustomInfo(0, "")
    }

    private fun serve(path: String, body: String) = server.createContext(path) { exchange ->
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsThePopularLeaguesOfTheServer() {
        val app = RuntimeEnvironment.getApplication()
        // The live player takes its audio codec from files/library, copied there from the assets on
        // a first run; this build packs no assets, so the copy is in place as after that run.
        java.io.File(app.filesDir, "library").apply { mkdirs() }.resolve("audio_codec_rtk_10.zip").createNewFile()
        // The device's own TV service is not on this system: binding it fails, as on such a box.
        shadowOf(app).declareActionUnbindable("tv.solvinia.service.BIND_TV_SERVICE_MOL")
        LiveMgr.get().init(app)
        LiveMgr.get().initLivePlayer(app)
        val teamSports = """{"popular":["8"],"area":{"list":[],"modify_competition_area":[]},"competition":{"data":[]},"team":{"data":[]}}"""
        val individual = """{"people":[],"tour":[],"team":[],"area":[]}"""
        serve("/manage/", """{"img_server_info":{"domain":"","img_base_path":""},
            "national_info":{"circle_img_list":[],"rect_img_list":[]},"best_league":[{"sports_name":"football","comp_id":"8"}],
            "team":{"fixed_stats_round_comp_id":[],""" +
            listOf("football", "baseball", "american_football", "ice_hockey", "basketball", "australian_football", "cricket")
                .joinToString(",") { "\"$it\":$teamSports" } +
            """},"individual":{"motorsports":$individual,"golf":$individual}}""")
        serve("/api/v1/sports/", """{"status":100,"data":{"individual":{},"team":{"football":{"competitions":[
            {"competition_id":"8","name":"Premier North","gender":"men","type":"club","format":"domestic_league",
             "area_id":"68","area_name":"England","season":[{"season_id":"s8","title":"2026/2027",
             "original_name":"Premier North","start_date":"2026-08-01","end_date":"2027-05-30",
             "round":[{"round_id":"r8","name":"Regular Season","type":"table"}]}]}]}}}}""")
        val day = SportsProvider.convertTimeMsToDateText(System.currentTimeMillis())
        serve("/api/v1/relay/team/get-matchesday", """{"datasportsgroup":{"version":"1","sport":"soccer","lang":"en","generated_utc":"$day 10:00:00",
            "competition":{"competition_id":"8","name":"Premier North","season":{"season_id":"s8","title":"2026/2027",
            "discipline":{"gender":{"round":[{"round_id":"r8","name":"Regular Season","match":[{"match_id":"81",
            "date":"$day","time":"20:00:00","date_utc":"$day","time_utc":"19:00:00","team_a_id":"181",
            "team_a_name":"North FC","team_a_short_name":"North FC","team_b_id":"281","team_b_name":"South FC","team_b_short_name":"South FC","status":"Fixture"}]}]}}}}}}""")
        serve("/api/v1/relay/team/get-tables", """{"datasportsgroup":{"version":"1","sport":"soccer","lang":"en","generated_utc":"$day 10:00:00",
            "tour":{"tour_season":{"competition":{"season":{"round":{"round_id":"r8","name":"Regular Season","list":{"type":"table",
            "total":{"table":[{"position":"1","team_id":"281","team_name":"South Rovers","live":"no","values":{"matches_total":"3","points":"7"}}]}}}}}}}}}""")
        server.start()
        val address = "http://127.0.0.1:${server.address.port}"
        SportsApi.updateServerInfo(address, "", "", "")
        SportsCustomMgr.updateFirebaseCustomInfo(26121501, "$address/manage/26121501-sports_custom.json")

        // Robolectric connects a bound service only when it knows its binder: each declared one is
        // created and its binder handed to bindService, as the system would.
        for (info in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services!!) {
            @Suppress("UNCHECKED_CAST") val cls = Class.forName(info.name) as Class<Service>
            val binder = Robolectric.buildService(cls).create().get().onBind(Intent(app, cls)) ?: continue
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, cls), binder)
        }
        // As for a launch from the home screen, the launcher is the base activity of the task.
        taskBasedOn(ComponentName(app, IntroActivity::class.java))

        val activity = Robolectric.buildActivity(SportsActivity::class.java, Intent(app, SportsActivity::class.java)).setup().get()
        assertShown(activity.window.decorView, "Premier North")

        // The league's schedule asks the server for the matches of the day and lists them.
        click(activity.window.decorView, "Premier North")
        click(activity.window.decorView, "Schedule")
        assertShown(activity.window.decorView, "North FC vs. South FC")
        // Its standings, asked of the server for the season's round.
        activity.onBackPressed()
        click(activity.window.decorView, "Standings")
        assertShown(activity.window.decorView, "South Rovers")
    }

    private fun textView(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView -> root.takeIf { it.text.toString() == text }
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    /** Lets the main thread and the program's background work run until the text is shown. */
    private fun assertShown(root: View, text: String): View {
        val deadline = System.currentTimeMillis() + 20_000
        while (textView(root, text) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return textView(root, text) ?: throw AssertionError("\"$text\" not in ${texts(root)}")
    }

    private fun click(root: View, text: String) {
        var view: View? = assertShown(root, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }
}
