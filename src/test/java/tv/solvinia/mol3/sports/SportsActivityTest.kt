package tv.solvinia.mol3.sports

import android.app.AlarmManager
import android.content.Intent
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.views
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmActivity
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.mol3.sports.league.schedule.GridItemViewCalender
import tv.solvinia.molprovider.sports.SportsApi
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

/**
 * "Game day" from the main menu, against a sports data server on 127.0.0.1 that the app learns of
 * through its remote settings: the Remote Config stand-in fetches them from the address in the
 * system property remote.config.url when the app starts, and FirebaseMgr points the sports screens
 * at the server they name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class SportsActivityTest {
    companion object {
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        /** A fixture a few minutes on: its game-centre alarm can still be set. */
        private val kickOff = (System.currentTimeMillis() / 60_000 + 5) * 60_000
        private val utc = { pattern: String -> SimpleDateFormat(pattern).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(kickOff)) }

        /** Race teams and their colours; drivers, their names and teams. */
        private val teams = listOf("Red" to "#E10600", "Blue" to "#0044CC", "Gold" to "#FFB000")
        private val drivers = listOf(Triple("91", "Ann Speed", "Red"), Triple("92", "Bob Turner", "Blue"), Triple("93", "Cyd Lap", "Gold"))

        private fun serve(path: String, body: String) = server.createContext(path) { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }

        @BeforeClass
        @JvmStatic
        fun serveSportsData() {
            val address = "http://127.0.0.1:${server.address.port}"
            // The remote settings: the sports data server and its custom data.
            serve("/remote-config", """{"sport_cache":{"server_info":{"domain":"$address","main_cache_path":"",
                "api_cache_path":"","agent":"","custom":{"ver":"26121501","url":"$address/manage/26121501-sports_custom.json"}}}}""")
            val teamSports = """{"popular":["8"],"area":{"list":[],"modify_competition_area":[]},"competition":{"data":[]},"team":{"data":[]}}"""
            val individual = """{"people":[],"tour":[],"team":[],"area":[]}"""
            // The race teams' colours.
            val motorSports = """{"people":[],"tour":[],"area":[],"team":[""" + teams.joinToString(",") { (id, colour) ->
                """{"id":"$id","color":"$colour","name":"","f_name":""}""" } + "]}"
            serve("/manage/", """{"img_server_info":{"domain":"","img_base_path":""},
                "national_info":{"circle_img_list":[],"rect_img_list":[]},"best_league":[{"sports_name":"football","comp_id":"8"},
                {"sports_name":"motorsports","comp_id":"7"}],
                "team":{"fixed_stats_round_comp_id":[],""" +
                listOf("football", "baseball", "american_football", "ice_hockey", "basketball", "australian_football", "cricket")
                    .joinToString(",") { "\"$it\":$teamSports" } +
                """},"individual":{"motorsports":$motorSports,"golf":$individual}}""")
            // A race tour whose season holds one Grand Prix, finished, its drivers in their teams.
            serve("/api/v1/sports/", """{"status":100,"data":{"individual":{"motorsports":{"tour":[{"tour_id":"7","name":"Formula X",
                "tour_season":[{"tour_season_id":"26","title":"2026","name":"Formula X 2026","logo":"","season":{"season_id":"71",
                "title":"2026","original_name":"Harbour Grand Prix","start_date":"2026-03-01","end_date":"2026-03-03","logo":"",
                "season_extra":{"status":"Finished","competition":{"competition_id":"71","competition_name":"Harbour Grand Prix",
                "area_id":"","area_name":"Harbourland"},"city":{"city_id":"1","city_name":"Port City"},
                "venue":{"venue_id":"1","venue_name":"Harbour Ring","venue_image":""}},"contestant":[""" +
                drivers.joinToString(",") { (id, _, team) -> """{"people_id":"$id","team_id":"$team","team_name":"$team Racing","short_name":"$team"}""" } +
                """]}}]}]}},"team":{"football":{"competitions":[
                {"competition_id":"8","name":"Premier North","gender":"men","type":"club","format":"domestic_league",
                 "area_id":"68","area_name":"England","season":[{"season_id":"s8","title":"2026/2027",
                 "original_name":"Premier North","start_date":"2026-08-01","end_date":"2027-05-30",
                 "team":[{"team_id":"181","team_name":"North FC","short_name":"North FC","tla_name":"NFC","team_area_id":"68",
                 "team_area_code":"ENG","team_area_name":"England"}],"round":[{"round_id":"r8","name":"Regular Season","type":"table"}]}]}]}}}}""")
            val head = """"version":"1","sport":"soccer","lang":"en","generated_utc":"${utc("yyyy-MM-dd")} 10:00:00""""
            val match = { id: String, a: String, b: String, status: String, at: String ->
                """{"match_id":"$id","date":"${at.substringBefore(' ')}","time":"${at.substringAfter(' ')}","date_utc":"${at.substringBefore(' ')}",
                "time_utc":"${at.substringAfter(' ')}","team_a_id":"181","team_a_name":"$a","team_a_short_name":"$a","team_b_id":"281",
                "team_b_name":"$b","team_b_short_name":"$b","status":"$status","score_a":"2","score_b":"1"}"""
            }
            serve("/api/v1/relay/team/get-matchesday", """{"datasportsgroup":{$head,"competition":{"competition_id":"8","name":"Premier North",
                "season":{"season_id":"s8","title":"2026/2027","discipline":{"gender":{"round":[{"round_id":"r8","name":"Regular Season",
                "match":[${match("81", "North FC", "South FC", "Fixture", utc("yyyy-MM-dd HH:mm:ss"))}]}]}}}}}}""")
            serve("/api/v1/relay/team/get-team", """{"datasportsgroup":{$head,"team":{"team_id":"181","team_name":"North FC",
                "short_name":"North FC","type":"club","team_extra":{"primary_venue_name":"North Park","nicknames":"The Owls","founded":"1889"}}}}""")
            serve("/api/v1/relay/team/get-tables", """{"datasportsgroup":{$head,"tour":{"tour_season":{"competition":{"season":{"round":{
                "round_id":"r8","name":"Regular Season","list":{"type":"table","total":{"table":[{"position":"1","team_id":"281",
                "team_name":"South Rovers","live":"no","values":{"matches_total":"3","points":"7"}}]}}}}}}}}}""")
            serve("/api/v1/relay/team/get-rankings", """{"datasportsgroup":{$head,"people":[{"position":"1","people_id":"9",
                "first_name":"Ada","last_name":"Striker","short_name":"A. Striker","common_name":"Ada Striker","count":"9",
                "team_id":"181","team_name":"North FC","team_short_name":"North FC","active":"yes"}]}}""")
            serve("/api/v1/relay/team/get-head2head", """{"datasportsgroup":{$head,"head2head":{"team":[
                {"team_id":"181","team_name":"North FC","stats":[{"type":"total","matches":"1","wins":"1","draws":"0","losses":"0"}]},
                {"team_id":"281","team_name":"South FC","stats":[{"type":"total","matches":"1","wins":"0","draws":"0","losses":"1"}]}]},
                "head2head_matches":{"match":[${match("71", "North FC", "South FC", "Played", "2026-03-01 19:00:00")}]}}}""")
            // The Grand Prix's race: its three drivers' results.
            serve("/api/v1/relay/individual/", """{"datasportsgroup":{$head,"tour":{"tour_id":"7","name":"Formula X","tour_season":{
                "tour_season_id":"26","title":"2026","name":"Formula X 2026","logo":"","competition":{"competition_id":"71",
                "name":"Harbour Grand Prix","type":"","format":"","area_id":"","area_name":"Harbourland","season":{"season_id":"71",
                "title":"2026","original_name":"Harbour Grand Prix","start_date":"2026-03-01","end_date":"2026-03-03","logo":"",
                "discipline":{"discipline_id":"1","name":"","type":"","gender":{"round":{"round_id":"701","name":"Race","type":"",
                "start_date_utc":"2026-03-03","start_time_utc":"13:00:00","end_date_utc":"2026-03-03","end_time_utc":"15:00:00",
                "list":{"contestants":{"contestant":[""" + drivers.mapIndexed { i, (id, name) ->
                    """{"position":"${i + 1}","people_id":"$id","common_name":"$name","tla_name":"${name.take(3).uppercase()}",
                    "driver_number":"${i + 4}","laps":"57","points":"${25 - 7 * i}","time":"1:31:4$i.742","status":""}""" }.joinToString(",") +
                """]}}}}}}}}}}}""")
            server.start()
            // Read by the Remote Config stand-in when the app starts.
            System.setProperty("remote.config.url", "$address/remote-config")
        }

        @AfterClass
        @JvmStatic
        fun stopServing() {
            System.clearProperty("remote.config.url")
            server.stop(0)
            // The remote settings fetched are the app's until the next fetch: later tests start without them.
            (FirebaseRemoteConfig::class.java.getDeclaredField("active").apply { isAccessible = true }
                .get(FirebaseRemoteConfig.getInstance()) as MutableMap<*, *>).clear()
            SportsApi.updateServerInfo("", "", "", "")
            SportsCustomMgr.updateFirebaseCustomInfo(0, "")
        }
    }

    private val portal = XtreamPortal()

    @Before
    fun setUp() {
        // SportsAlarmMgr is one a process, tied to an earlier test's service: unbound, as in a new process.
        SportsAlarmMgr::class.java.getDeclaredField("service").apply { isAccessible = true }.set(SportsAlarmMgr.get(), null)
        portal.start()
        alarmService = portal.services[SportsAlarmService::class.java] as SportsAlarmService
    }

    @After
    fun tearDown() = portal.stop()

    /** A server registered from the launcher, back on live; the menu key opens the main menu, whose "Game day" starts the sports screen. */
    private fun openGameDay(): SportsActivity {
        val live = portal.register()
        portal.chooseInMainMenu(live, "Game day")
        val started = shadowOf(live).nextStartedActivity
        assertEquals(SportsActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(SportsActivity::class.java, started).setup().get()
    }

    private lateinit var alarmService: SportsAlarmService

    /** From the league's screen to its match of the day, its detail open. */
    private fun openMatch(activity: SportsActivity) {
        val root = activity.window.decorView
        click(root, "Schedule")
        click(root, "North FC vs. South FC")
        // The match detail: the fixture, and the two teams' earlier meeting.
        assertShown(root, "2 - 1")
    }

    @Test
    fun gameDayShowsTheLeaguesMatchesStandingsStatisticsAndAMatch() {
        val activity = openGameDay()
        val root = activity.window.decorView
        assertShown(root, "Premier North")
        click(root, "Premier North")
        // Each of the league's rows has its title above its items.
        val discover = assertShown(root, "Discover")
        assertAbove(discover, generateSequence(discover) { it.parent as? View }.filterIsInstance<GridItemViewVertical>().first().gridView)
        // The league's schedule asks the server for the matches of the day and lists them.
        click(root, "Schedule")
        assertShown(root, "North FC vs. South FC")
        // Its calendar shows the month's days, each centred in its box; picking today lists its matches again.
        activity.findViewById<View>(R.id.schedule_calender_btn_container).performClick()
        val today = { views(root).filterIsInstance<GridItemViewCalender>().firstOrNull { it.dateView.text == "Today" } }
        assertTrue(portal.idleUntil { today() != null })
        portal.shown(activity, "1", "28")
        val day = today()!!
        val (text, box) = listOf(day.dateView, day.container).map { IntArray(2).also(it::getLocationOnScreen) }
        assertTrue("day ${text.toList()} in its box ${box.toList()}", text[0] > box[0] && text[1] > box[1] &&
            text[0] + day.dateView.width < box[0] + day.container.width && text[1] + day.dateView.height < box[1] + day.container.height)
        day.performClick()
        assertShown(root, "North FC vs. South FC")
        activity.onBackPressed()
        // Its standings, asked of the server for the season's round, and its players' statistics.
        click(root, "Standings")
        assertShown(root, "South Rovers")
        activity.onBackPressed()
        click(root, "Stats")
        assertShown(root, "A. Striker")
        activity.onBackPressed()
        // Its team's page: the name above its ground and nickname, and the year it was founded.
        click(root, "North FC")
        portal.shown(activity, "North FC", "Established 1889")
        val desc = activity.findViewById<TextView>(R.id.team_desc)
        assertEquals("North Park${activity.getString(R.string.dot_group_name)}The Owls", desc.text.toString())
        assertAbove(activity.findViewById(R.id.team_name), desc)
        assertAbove(desc, activity.findViewById(R.id.team_establishment))
        activity.onBackPressed()
        openMatch(activity)
    }

    @Test
    fun gameCentreAlarmSetOnAMatchOpensItsPromptWhenItFires() {
        val activity = openGameDay()
        click(activity.window.decorView, "Premier North")
        openMatch(activity)
        // The match's alarm button sets its game-centre alarm.
        activity.findViewById<View>(tv.solvinia.mol3.real.R.id.match_detail_sports_alarm_btn).performClick()
        assertEquals(true, SportsAlarmMgr.get().hasAlarm(81))

        // Scheduled one minute before the kick-off; firing it sends its broadcast to SportsAlarmReceiver.
        val app = RuntimeEnvironment.getApplication()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(kickOff - 60_000L, alarm.triggerAtTime)
        shadowOf(app).clearStartedServices()
        // the screens started before (as the registration's refresh prompt) are no part of it
        while (shadowOf(app).nextStartedActivity != null) Unit
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(SportsAlarmService::class.java.name, started.component!!.className)
        alarmService.onStartCommand(started, 0, 1)
        // The service's work thread opens the prompt.
        val deadline = System.currentTimeMillis() + 10_000
        var prompt = shadowOf(app).nextStartedActivity
        while (prompt == null && System.currentTimeMillis() < deadline) { Thread.sleep(20); prompt = shadowOf(app).nextStartedActivity }
        assertEquals(SportsAlarmActivity::class.java.name, prompt!!.component!!.className)
        val shown = Robolectric.buildActivity(SportsAlarmActivity::class.java, prompt).setup().get()
        assertEquals("North FC vs. South FC", shown.findViewById<TextView>(tv.solvinia.mol3.real.R.id.alarm_notify_channel).text.toString())
        SportsAlarmMgr.get().deleteAlarm(81)
    }

    @Test
    fun anAlarmPromptClosesWhenTheScreenTurnsOff() {
        val app = RuntimeEnvironment.getApplication()
        val alarm = SportsAlarmEntity(81, "s8", "8", kickOff, "181", "NFC", "North FC", "281", "SFC", "South FC",
            "North Park", "", "Premier North", "North FC vs. South FC", "Fixture", "football")
        val prompt = Robolectric.buildActivity(SportsAlarmActivity::class.java,
            Intent(app, SportsAlarmActivity::class.java).putExtra("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM", alarm)).setup().get()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prompt.isFinishing)
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land") // a TV's screen
    fun aRaceRoundsResultsShowItsTopThreeInTheirTeamColours() {
        val activity = openGameDay()
        val root = activity.window.decorView
        // The race tour from the popular leagues, and its Grand Prix from the tour's completed ones.
        click(root, "Formula X")
        click(root, "Harbour Grand Prix")
        // The race's rows on screen under the podium: each driver with the team's name.
        val lastRow = assertShown(root, "Cyd Lap")
        assertShown(root, "Gold")
        assertAbove(activity.findViewById(R.id.racing_ranking_container), lastRow)
        assertTrue(IntArray(2).also(lastRow::getLocationOnScreen)[1] + lastRow.height <= root.height)
        // Above them the podium: the top three drivers, each in the team's colour, and no loading bar left.
        val names = listOf(R.id.ranking_num_one_name, R.id.ranking_num_two_name, R.id.ranking_num_three_name)
        assertEquals(listOf("ANN", "BOB", "CYD"), names.map { activity.findViewById<TextView>(it).text.toString() })
        val icons = listOf(R.id.ranking_num_one_team, R.id.ranking_num_two_team, R.id.ranking_num_three_team).map { activity.findViewById<ImageView>(it) }
        assertTrue(portal.idleUntil { icons.all { it.isShown && it.width > 0 } })
        assertEquals(teams.map { Color.parseColor(it.second) }, icons.map { drawnColour(it) })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.competition_loading).visibility)
    }

    /** The colour the image's shape is drawn in: its fill, or the tint laid over it. */
    private fun drawnColour(image: ImageView): Int? {
        var colour: Int? = null
        image.drawable.draw(object : Canvas() {
            override fun drawRect(rect: RectF, paint: Paint) {
                colour = (paint.colorFilter as? BlendModeColorFilter)?.color ?: paint.color
            }
        })
        return colour
    }

    /** [upper] ends on screen where [lower] begins, or above; both take room. */
    private fun assertAbove(upper: View, lower: View) {
        val (u, l) = listOf(upper, lower).map { IntArray(2).also(it::getLocationOnScreen)[1] }
        assertTrue("$upper at $u, ${upper.height} high, above $lower at $l", upper.height > 0 && lower.height > 0 && u + upper.height <= l)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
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
