/*
 * Runs SportsProvider's team sports requests against an HttpServer started on a free local port,
 * checking both the query each request sends and how the canned JSON answer is parsed into
 * TeamSportsModel objects. setUp starts the server and points SportsApi at it, and each test fills
 * bodies with a status and body per endpoint path. Each test then registers a listener, fires one
 * request and waits on a CountDownLatch that the success and failure callbacks both count down.
 * The handler records every URI it serves in requests, so tests can assert that exactly one call
 * went out and what its query was. tearDown stops the server and resets the base URL to empty. Two
 * tests go beyond the match endpoints: one loads the default sports data from a custom-data file,
 * and one round-trips the favourite-team table through backup and restore.
 */
package tv.solvinia.molprovider.sports

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.RestoreDbMgr
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrHttp
import tv.solvinia.molprovider.sports.fav.TeamSportsTeamFavEntity
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.molprovider.sports.team.listener.TeamSportsMatchesDayListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsMatchesListener
import tv.solvinia.molprovider.sports.team.listener.TeamSportsTablesListener

/**
 * The team sports requests of the provider against a sports data server on 127.0.0.1: the base
 * URL is set through SportsApi.updateServerInfo, as the app sets it from its remote settings.
 */
@RunWith(RobolectricTestRunner::class)
class TeamSportsProviderTest {
    /**
     * Created fresh in setUp for each test and stopped in tearDown.
     */
    private lateinit var server: HttpServer
    /**
     * Synchronized because the HttpServer handler appends from the server's dispatcher thread,
     * while the test thread reads the list once its latch is released.
     */
    private val requests = Collections.synchronizedList(ArrayList<String>())
    /**
     * Maps a request path, without its query, to the status code and body served for it. Each test
     * fills it before issuing its request, and a path not in it gets a 404 with an empty body.
     */
    private val bodies = HashMap<String, Pair<Int, String>>()

    @Before
    fun setUp() {
        // MolProvider is initialised with the Robolectric application before any SportsProvider
        // call in these tests.
        MolProvider.init(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // base URL is built. A backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A single context at "/" catches every path. It logs the full URI with its query, but
        // answers by path alone.
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString())
            // The lookup uses only the path, so tests key bodies by endpoint and check the query
            // parameters separately through requests.
            val (code, body) = bodies[exchange.requestURI.path] ?: (404 to "")
            val bytes = body.toByteArray()
            // For HttpExchange a length of -1 means no body, while 0 would mean chunked. An empty
            // body, such as the 503 in serverErrorReachesTheListenerAsHttpError, therefore goes
            // out with -1.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            // Closing the response body completes the exchange.
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The base URL is scheme, host and the chosen port with no trailing slash. The endpoint
        // paths the provider appends begin with "/".
        SportsApi.updateServerInfo("http://127.0.0.1:${server.address.port}", "", "", "")
    }

    @After
    fun tearDown() {
        server.stop(0)
        SportsApi.updateServerInfo("", "", "", "")
    }

    /**
     * Header fields shared by every datasportsgroup answer, returned without braces so they can be
     * spliced among other fields. The raw string opens and closes with four quotes, the extra one
     * on each side being a literal JSON quote.
     */
    private fun head() = """"version":"1","sport":"soccer","lang":"en","generated_utc":"2026-12-15 10:00:00""""

    /**
     * One match object. Team ids are made by prefixing 1 and 2 to the match id, so id 81 gives 181
     * and 281. extra is spliced right after score_b, so it must start with a comma.
     */
    private fun match(id: String, a: String, b: String, status: String, extra: String = "") = """
        {"match_id":"$id","date":"2026-12-15","time":"20:00:00","date_utc":"2026-12-15","time_utc":"19:00:00",
         "team_a_id":"1$id","team_a_name":"$a","team_b_id":"2$id","team_b_name":"$b","status":"$status",
         "score_a":"2","score_b":"1"$extra}"""

    /**
     * Wraps matches in competition, season, discipline, gender and a one-element round array. The
     * ids are derived from id, so id 8 gives season s8, round r8 and name League 8.
     */
    private fun competition(id: String, matches: String) = """
        {"competition_id":"$id","name":"League $id","season":{"season_id":"s$id","title":"2026/2027",
         "discipline":{"gender":{"round":[{"round_id":"r$id","name":"Regular Season","match":[$matches]}]}}}}"""

    @Test
    fun matchesOfADayForOneLeague() {
        // The canned answer ignores the query and holds competitions 9 and 8. Because the result
        // below contains only competition 8, the provider is shown to keep just the competition
        // asked for.
        bodies["/api/v1/relay/team/get-matchesday"] = 200 to """{"datasportsgroup":{${head()},"competition":[
            ${competition("9", match("90", "Other A", "Other B", "Fixture"))},
            ${competition("8", match("81", "North FC", "South FC", "Playing") + "," + match("82", "East FC", "West FC", "Fixture"))}]}}"""
        // One count, released by either callback. On failure the wait ends early, day stays null,
        // and the !! below fails the test.
        val latch = CountDownLatch(1)
        var day: TeamSportsModel.GetMatchesDay? = null
        val listener = object : TeamSportsMatchesDayListener {
            override fun onSuccess(isPrevious: Boolean, teamId: String, isNext: Boolean, dayId: String, date: Date, matchesDay: TeamSportsModel.GetMatchesDay) {
                day = matchesDay; latch.countDown()
            }
            override fun onFail(error: ApiErr, isPrevious: Boolean, teamId: String, isNext: Boolean, dayId: String, date: Date) = latch.countDown()
        }
        // The listener is registered before the request, so the callback cannot arrive before it
        // is listening, and it is unregistered once the latch opens.
        SportsProvider.TEAM.registerListener(listener)
        // Date() is now, so the current-day endpoint is used rather than the -past one taken in
        // the next test.
        SportsProvider.TEAM.requestMatchesDay(SportsType.FOOTBALL, competitionId = "8", date = Date())
        // await returns false after 10 seconds without a callback, which fails the assertion.
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        SportsProvider.TEAM.unregisterListener(listener)

        // single() fails if the provider made no call or more than one.
        val query = requests.single()
        // SportsType.FOOTBALL is sent as s=soccer. The value of d is not checked here.
        assertTrue(query, query.startsWith("/api/v1/relay/team/get-matchesday?s=soccer&d="))
        // The competition id goes last, as i.
        assertTrue(query, query.endsWith("&i=8"))
        val competition = day!!.competitions.single()
        assertEquals("8", competition.getCompetitionId())
        val matches = competition.getSeasons().single().getRound().single().getMatches()
        // Matches keep their order in the answer, and match 90 of competition 9 is absent.
        assertEquals(listOf("North FC", "East FC"), matches.map { it.teamAName })
        // The status text "Playing" maps to MatchStatusType.PLAYING.
        assertEquals(TeamSportsConfig.MatchStatusType.PLAYING, matches[0].status)
        // timeMs is built from date_utc and time_utc joined by a space, not from the local date
        // and time fields, which here differ by an hour.
        assertEquals(SportsProvider.convertTextToTimeMs("2026-12-15 19:00:00"), matches[0].timeMs)
    }

    @Test
    fun anEarlierDayIsAskedOfThePastEndpoint() {
        // Here "competition" is a single object rather than an array, so the parser accepts both
        // forms.
        bodies["/api/v1/relay/team/get-matchesday-past"] = 200 to """{"datasportsgroup":{${head()},"competition":
            ${competition("8", match("71", "North FC", "South FC", "Played"))}}}"""
        val latch = CountDownLatch(1)
        var day: TeamSportsModel.GetMatchesDay? = null
        val listener = object : TeamSportsMatchesDayListener {
            override fun onSuccess(isPrevious: Boolean, teamId: String, isNext: Boolean, dayId: String, date: Date, matchesDay: TeamSportsModel.GetMatchesDay) {
                day = matchesDay; latch.countDown()
            }
            override fun onFail(error: ApiErr, isPrevious: Boolean, teamId: String, isNext: Boolean, dayId: String, date: Date) = latch.countDown()
        }
        // Three days before now in milliseconds, 3 × 86,400,000 = 259,200,000, computed as a Long.
        val threeDaysAgo = Date(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L)
        SportsProvider.TEAM.registerListener(listener)
        // An empty competitionId sends no i parameter, as checked below.
        SportsProvider.TEAM.requestMatchesDay(SportsType.FOOTBALL, competitionId = "", date = threeDaysAgo)
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        SportsProvider.TEAM.unregisterListener(listener)

        val query = requests.single()
        // The day's date text goes in d, followed by a t parameter whose value is not checked.
        assertTrue(query, query.startsWith("/api/v1/relay/team/get-matchesday-past?s=soccer&d=${SportsProvider.convertTimeMsToDateText(threeDaysAgo.time)}&t="))
        assertTrue(query, !query.contains("&i="))
        // The status text "Played" maps to PLAYED.
        assertEquals(TeamSportsConfig.MatchStatusType.PLAYED, day!!.competitions.single().getSeasons().single().getRound().single().getMatches().single().status)
    }

    @Test
    fun standingsOfARoundWithOneGroup() {
        // Builds one table row with the position, a team id of t plus the position, form as
        // comma-separated text, and a values object.
        val row = { pos: String, team: String, points: String ->
            """{"position":"$pos","team_id":"t$pos","team_name":"$team","live":"no","form":"W,D",
                "values":{"matches_total":"3","points":"$points"}}"""
        }
        // In this answer round and list are single objects, and list carries the group's
        // total.table array.
        bodies["/api/v1/relay/team/get-tables"] = 200 to """{"datasportsgroup":{${head()},"tour":{"tour_season":{"competition":{"season":{
            "round":{"round_id":"r1","name":"Group Stage","list":{"type":"group","id":"g1","name":"Group A",
            "total":{"table":[${row("1", "North FC", "7")},${row("2", "South FC", "4")}]}}}}}}}}}"""
        val latch = CountDownLatch(1)
        var tables: TeamSportsModel.GetTables? = null
        val listener = object : TeamSportsTablesListener {
            override fun onSuccess(roundId: String, tables0: TeamSportsModel.GetTables) { tables = tables0; latch.countDown() }
            override fun onFail(roundId: String, error: ApiErr) = latch.countDown()
        }
        SportsProvider.TEAM.registerListener(listener)
        // The second argument is the round id, sent as i.
        SportsProvider.TEAM.requestTables(SportsType.FOOTBALL, "r1")
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        SportsProvider.TEAM.unregisterListener(listener)

        // For tables the query carries only s and i.
        assertEquals("/api/v1/relay/team/get-tables?s=soccer&i=r1", requests.single())
        // The one list object in the answer becomes the single entry of roundList.
        val group = tables!!.roundList.single()
        assertEquals("Group A", group.name)
        assertEquals(listOf("North FC", "South FC"), group.total.map { it.teamName })
        // Points stay the string given in the answer.
        assertEquals("7", group.total[0].values!!.points)
        // The form text "W,D" is split on commas into a list.
        assertEquals(listOf("W", "D"), group.total[0].form)
    }

    @Test
    fun statisticsOfAPlayedMatch() {
        // Begins with a comma because match() splices extra directly after score_b.
        val stats = ""","team_stats":{"stat":[{"type":"possession","team_a":"61","team_b":"39"},
            {"type":"corners","team_a":"7","team_b":"2"}]}"""
        // Here round and list are objects, and list.match is a single match rather than an array.
        bodies["/api/v1/relay/team/get-matches-played"] = 200 to """{"datasportsgroup":{${head()},"tour":{"tour_season":{"competition":{
            "season":{"season_id":"s8","title":"2026/2027","discipline":{"gender":{"round":{"round_id":"r8","type":"table",
            "list":{"match":${match("81", "North FC", "South FC", "Played", stats)}}}}}}}}}}}"""
        val latch = CountDownLatch(1)
        var result: TeamSportsModel.GetMatchesMatch? = null
        val listener = object : TeamSportsMatchesListener {
            override fun onMatchSuccess(matchId: String, competitionId: String, matches: TeamSportsModel.GetMatchesMatch) {
                result = matches; latch.countDown()
            }
            override fun onMatchFail(matchId: String, competitionId: String, error: ApiErr) = latch.countDown()
        }
        SportsProvider.TEAM.registerListener(listener)
        // competitionId does not appear in the query below, which has only t=match and i with the
        // match id.
        SportsProvider.TEAM.requestMatchesMatch(SportsType.FOOTBALL, matchId = "81", competitionId = "8")
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        SportsProvider.TEAM.unregisterListener(listener)

        assertEquals("/api/v1/relay/team/get-matches-played?s=soccer&t=match&i=81", requests.single())
        // The single match object in the answer is read as a one-element list.
        val match = result!!.season.round.match.single()
        assertEquals(TeamSportsConfig.MatchStatusType.PLAYED, match.status)
        // Compared with equals, in the order of the stat array.
        assertEquals(
            listOf(TeamSportsModel.MatchTeamStats("possession", "61", "39"), TeamSportsModel.MatchTeamStats("corners", "7", "2")),
            match.teamStats
        )
    }

    @Test
    fun sportsDataLoadsThoughABestLeagueNamesATourTheServerLacks() {
        // An empty section for one team sport, repeated in the custom file for each sport named
        // below.
        val sports = """{"popular":[],"area":{"list":[],"modify_competition_area":[]},"competition":{"data":[]},"team":{"data":[]}}"""
        // An empty section for one individual sport, used for motorsports and golf.
        val tours = """{"people":[],"tour":[],"team":[],"area":[]}"""
        // The custom data's best leagues: a football league the server holds, and a golf tour it doesn't.
        bodies["/manage/26121601-sports_custom.json"] = 200 to """{"img_server_info":{"domain":"","img_base_path":""},
            "national_info":{"circle_img_list":[],"rect_img_list":[]},"best_league":[{"sports_name":"football","comp_id":"8"},
            {"sports_name":"golf","comp_id":"5"}],"team":{"fixed_stats_round_comp_id":[],""" +
            listOf("football", "baseball", "american_football", "ice_hockey", "basketball", "australian_football", "cricket")
                .joinToString(",") { "\"$it\":$sports" } + """},"individual":{"motorsports":$tours,"golf":$tours}}"""
        // The path holds an empty segment and must match exactly, since bodies is keyed by path.
        // The answer lists only football competition 8, so golf comp 5 has no counterpart.
        bodies["/api/v1/sports//0"] = 200 to """{"status":100,"data":{"individual":{},"team":{"football":{"competitions":[
            {"competition_id":"8","name":"Premier North","gender":"men","type":"club","format":"domestic_league","area_id":"68",
             "area_name":"England","season":[]}]}}}}"""
        // Registers the custom-data number and the URL of the canned file on the local server.
        SportsCustomMgr.updateFirebaseCustomInfo(26121601, "http://127.0.0.1:${server.address.port}/manage/26121601-sports_custom.json")
        SportsProvider.initialize(RuntimeEnvironment.getApplication().assets)
        SportsProvider.defaultCache = null
        // Released by the success callback and by both failure callbacks. onLoading does nothing.
        val latch = CountDownLatch(1)
        var loaded: SportsDefaultCache? = null
        val listener = object : SportsDefaultCacheListener {
            override fun onLoading() = Unit
            override fun onLoadSuccess(defaultCache: SportsDefaultCache) { loaded = defaultCache; latch.countDown() }
            override fun onLoadFail() = latch.countDown()
            override fun onLoadFailCustomCache() = latch.countDown()
        }
        // The finally block runs the cleanup even when the await times out or throws.
        try {
            SportsProvider.registerListener(listener)
            SportsProvider.requestSportsDefaultCache()
            assertTrue(latch.await(20, TimeUnit.SECONDS))
        } finally {
            SportsProvider.unregisterListener(listener)
            // Later tests load the sports data of their own servers, not the files kept here.
            SportsProvider.defaultCache = null
            SportsCustomMgr.updateFirebaseCustomInfo(0, "")
            // Deletes what the load wrote under FILE_ROOT/sports. listFiles returns null when the
            // directory does not exist, hence the safe call.
            File(MolProvider.FILE_ROOT, "sports").listFiles()?.forEach { it.delete() }
        }

        // The league is offered; the tour the server lacks is left out.
        assertEquals(listOf("Premier North"), loaded!!.bestLeagues.map { it.name })
    }

    @Test
    fun serverErrorReachesTheListenerAsHttpError() {
        // A 503 with no body, which the handler sends with length -1.
        bodies["/api/v1/relay/team/get-tables"] = 503 to ""
        val latch = CountDownLatch(1)
        var error: ApiErr? = null
        val listener = object : TeamSportsTablesListener {
            override fun onSuccess(roundId: String, tables: TeamSportsModel.GetTables) = latch.countDown()
            override fun onFail(roundId: String, error0: ApiErr) { error = error0; latch.countDown() }
        }
        SportsProvider.TEAM.registerListener(listener)
        // SportsType.BASKETBALL is sent as s=basketball.
        SportsProvider.TEAM.requestTables(SportsType.BASKETBALL, "r2")
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        SportsProvider.TEAM.unregisterListener(listener)

        assertEquals("/api/v1/relay/team/get-tables?s=basketball&i=r2", requests.single())
        // If onSuccess ran instead, error stays null and the cast fails the test.
        assertEquals(503, (error as ApiErrHttp).httpCode)
    }

    @Test
    fun favouriteTeamKeptThroughBackupAndRestore() = runBlocking(Dispatchers.IO) {
        val teams = SportsProvider.FAV_DB.teamSportsTeamDao()
        teams.insert(TeamSportsTeamFavEntity("661", SportsType.FOOTBALL.sportsName))
        // The backup is a JSON string taken while football team 661 is stored.
        val backup = SportsProvider.backupToGson()

        teams.deleteAll()
        // A different favourite replaces it, so the assertion below only holds if restore drops
        // team 12 and brings back 661.
        teams.insert(TeamSportsTeamFavEntity("12", SportsType.BASKETBALL.sportsName))
        // The backup string is parsed back into a JsonObject and restored through a fresh
        // RestoreDbMgr.
        SportsProvider.restore(RestoreDbMgr(), JsonParser.parseString(backup).asJsonObject)

        // The restore replaces the favourites with the backed-up ones.
        assertEquals(listOf(TeamSportsTeamFavEntity("661", "football")), teams.getAll())
        // The alarm table still answers a query after the restore.
        assertNotNull(SportsProvider.FAV_DB.sportsAlarmDao().getAll())
    }
}
