/*
 * Tests how SchemeLinkActivity routes the intents that home-screen programmes, global search and
 * app links deliver. Each test builds such an intent, starts SchemeLinkActivity with it and checks
 * what it asks Android to start next: MolService or a screen. When the link goes through
 * MolService, follow() runs that service by hand, because Robolectric only records service starts.
 * The launcher tests register a fake Xtream server through XtreamPortal and drive the live and
 * films screens with simulated D-pad keys. Every screen they open is kept in a list that tearDown
 * destroys before it stops the server.
 */
package tv.solvinia.mol3.deeplink

import android.content.Intent
import android.net.Uri
import android.app.Activity
import android.view.KeyEvent
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Identifier

@RunWith(RobolectricTestRunner::class)
class SchemeLinkActivityTest {
    /** The server the launcher tests register; it answers a film's detail. */
    private var portal: XtreamPortal? = null
    /**
     * Controllers of every screen built by follow() and open(), in the order they were opened, so
     * tearDown can take them down.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        // The newest screen goes first, and runCatching keeps one screen that is already finished
        // or destroyed from stopping the teardown of the rest.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // The server is stopped only after the screens, so none of them is still talking to it
        // while they are destroyed.
        portal?.stop()
    }

    /** Each film's name and plot, by its id. */
    private val vodInfo = mapOf("201" to ("Fast Road" to "A car goes fast."), "202" to ("Last Train" to "A train leaves late."))

    /**
     * Builds the server the film tests use and starts it, remembering it for tearDown. For
     * example, a query with vod_id=201 returns Fast Road's detail with stream_id 201, category 11
     * and an mp4 container.
     */
    private fun registered(): XtreamPortal = XtreamPortal { path, q ->
        val film = vodInfo[q["vod_id"]]
        // Any other path, any other action, or an id missing from vodInfo gets null.
        if (path != "/player_api.php" || q["action"] != "get_vod_info" || film == null) null
        else """{"info":{"name":"${film.first}","plot":"${film.second}","rating":"7.1","duration_secs":5400},
            "movie_data":{"stream_id":${q["vod_id"]},"name":"${film.first}","category_id":"11","container_extension":"mp4"}}"""
    }.also { portal = it; it.start() }

    /** The home screen starts [link] (SchemeLinkActivity), which hands it to MolService, run as Android runs a started service; the screens it starts. */
    private fun follow(portal: XtreamPortal, link: Intent): List<Intent> {
        // Robolectric's record of the starts the application asked for; reading next* pops entries
        // off it.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the starts already queued, so the reads below see only what this link causes.
        while (app.nextStartedActivity != null || app.nextStartedService != null) Unit
        // setup() takes SchemeLinkActivity through create, start and resume, where it reacts to
        // the link.
        screens += Robolectric.buildActivity(SchemeLinkActivity::class.java, link).setup()
        // Pops started services until the one naming MolService and throws if none was started.
        // Any other service started before it is discarded.
        val service = generateSequence { app.nextStartedService }.first { it.component?.className == MolService::class.java.name }
        // Runs the portal's MolService instance on that intent with start id 1, as Android would
        // after startService.
        portal.services.getValue(MolService::class.java).onStartCommand(service, 0, 1)
        // Lets background work and the main looper run, with a bound of 5, until some screen start
        // is queued.
        portal.idleUntil(5) { app.peekNextStartedActivity() != null }
        // (the latest comes first)
        return generateSequence { app.nextStartedActivity }.toList().reversed()
    }

    /** The screen [intent] asks for, started as Android starts it. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().also { screens += it }.get()

    /**
     * With MyTvOnlineApp as the application, registration brings live up on Evening News. Each
     * link must then switch live to the channel it names.
     */
    @Test
    @Config(application = MyTvOnlineApp::class)
    fun liveHistoryProgrammeAndGlobalSearchResultOpenLiveOnTheirChannel() {
        // Starts the fake server, which answers film details only; registration relies on
        // XtreamPortal's own channels.
        val portal = registered()
        // Register opens live, whose first channel is Evening News.
        portal.register()
        assertEquals("Evening News", LiveMgr.get().liveChannel?.name)
        val app = RuntimeEnvironment.getApplication()
        // single() fails the test if no channel, or more than one, carries the name.
        fun channel(name: String) = LiveMgr.get().getAllChannels(tv.solvinia.mol3.live.StreamType.TV).single { it.name == name }

        // the intent LiveHistoryChannel puts on a recent channel's programme
        val matchDay = channel("Match Day")
        // A history programme's link gives the channel's uid and its group's uid as string extras.
        val history = Intent(app, SchemeLinkActivity::class.java)
            .putExtra("channel_type", PreviewChannelManager.ChannelType.LIVE_HISTORY.idx)
            .putExtra("unique_channel_id", matchDay.uid.toString())
            .putExtra("group_id", matchDay.groupUid.toString())
        // single() requires that the link starts exactly one screen.
        val live = follow(portal, history).single()
        assertEquals(LiveActivity::class.java.name, live.component!!.className)
        open<LiveActivity>(live)
        // A condition that is never true makes the wait run its whole bound, so live has time to
        // switch channels.
        portal.idleUntil(5) { false }
        assertEquals("Match Day", LiveMgr.get().liveChannel?.name)

        // a global search result: its link names the channel alone
        val morningNews = channel("Morning News")
        // A search result gives only the channel's uid in the query, with no group, and must still
        // find the channel.
        val search = Intent(Intent.ACTION_VIEW, Uri.parse("tvsearch://live?source=TvSearch&uniqueId=${morningNews.uid}"))
            .setClass(app, SchemeLinkActivity::class.java)
        open<LiveActivity>(follow(portal, search).single())
        portal.idleUntil(5) { false }
        assertEquals("Morning News", LiveMgr.get().liveChannel?.name)
    }

    /**
     * Marks both films as favourites through the films screen, then checks that each favourite
     * programme's link opens live and, on top of it, that film's detail.
     */
    @Test
    @Config(application = MyTvOnlineApp::class)
    fun filmFavouriteProgrammesOpenTheirFilmsOverLive() {
        val portal = registered()
        // Outside touch mode, views take focus from keys, which the D-pad navigation below needs.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val live = portal.register()
        // the films made favourites on their detail, the newest last: main menu, films, its category, the film, the star after Watch, back
        portal.chooseInMainMenu(live, live.getString(tv.solvinia.stream.R.string.vod))
        val films = open<StreamActivity>(shadowOf(live).nextStartedActivity)
        portal.shown(films, "Action")
        // Moves down until the focused row shows the category Action.
        moveTo(portal, films, KeyEvent.KEYCODE_DPAD_DOWN, "Action")
        press(portal, films, KeyEvent.KEYCODE_DPAD_CENTER)
        val watch = films.getString(tv.solvinia.stream.R.string.watch)
        // mapOf keeps insertion order, so Fast Road is marked first and Last Train last.
        for ((name, _) in vodInfo.values) {
            moveTo(portal, films, KeyEvent.KEYCODE_DPAD_RIGHT, name)
            press(portal, films, KeyEvent.KEYCODE_DPAD_CENTER)
            portal.shown(films, name, watch)
            // RIGHT moves the focus from Watch to the favourite star.
            press(portal, films, KeyEvent.KEYCODE_DPAD_RIGHT)
            // The star is kept before the press, because pressing it may move the focus elsewhere.
            val star = films.window.decorView.findFocus()!!
            press(portal, films, KeyEvent.KEYCODE_DPAD_CENTER)
            // The star shows it is on only once the favourite has been saved.
            assertTrue(portal.idleUntil(5) { star.isActivated })
            press(portal, films, KeyEvent.KEYCODE_BACK)
        }
        // The films screen is finished so that the links below start a new one.
        films.finish()

        // the intent VodFavoriteChannel puts on each film's programme, the older first: it opens that film's detail
        for ((id, film) in vodInfo) {
            // The identifier uses the live channel's server id and category 11, the same values
            // the fake server gave the film.
            val identifier = Identifier.Builder(Protocol.Xtream, serverId = LiveMgr.get().liveChannel!!.serverId,
                streamType = StreamType.Movie, categoryId = "11", streamId = id).build().serialize()
            val link = Intent(RuntimeEnvironment.getApplication(), SchemeLinkActivity::class.java)
                .putExtra("channel_type", PreviewChannelManager.ChannelType.VOD_FAV.idx)
                .putExtra("vod_id", id)
                .putExtra("vod_unique_id", identifier)
            // The starts come back oldest first: live, then the films screen above it.
            val started = follow(portal, link)
            assertEquals(listOf(LiveActivity::class.java.name, StreamActivity::class.java.name), started.map { it.component!!.className })
            open<LiveActivity>(started[0])
            // the films screen on its favourites, on the film's detail
            portal.shown(open<StreamActivity>(started[1]), "Favorite", film.first, film.second, watch)
        }
    }

    /** A key pressed on [activity]; a direction key it leaves moves the focus, as the window's input stage does. */
    private fun press(portal: XtreamPortal, activity: Activity, code: Int) {
        // Only DOWN and RIGHT have a fallback direction; other keys get null and never move the
        // focus here.
        val direction = mapOf(KeyEvent.KEYCODE_DPAD_DOWN to android.view.View.FOCUS_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT to android.view.View.FOCUS_RIGHT)[code]
        // dispatchKeyEvent returns false when no view handled the key; only then is the focus
        // moved by search.
        if (!activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != null) {
            val focused = activity.window.decorView.findFocus()
            // takeIf skips the request when the search returns the view that already has focus.
            focused?.focusSearch(direction)?.takeIf { it != focused }?.requestFocus(direction)
        }
        // The key-up is sent whether or not the key-down was handled.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        // A short idle lets focus changes and posted work settle before the next press.
        portal.idleUntil(1) { false }
    }

    /**
     * Runs under the default application, with no server registered. The link must go to
     * MolService with its identifier unchanged and close SchemeLinkActivity.
     */
    @Test
    fun filmPreviewProgrammeOpensFilmsThroughMolServiceAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        // the intent VodFavoriteChannel puts on a preview programme
        val link = Intent(app, SchemeLinkActivity::class.java)
            .putExtra("channel_type", 3)
            .putExtra("vod_unique_id", "portal_1_movie_7_42")
        // setup() runs the activity through resume, where it handles the link.
        val activity = Robolectric.buildActivity(SchemeLinkActivity::class.java, link).setup().get()

        // Robolectric records startService calls without running the service, so the intent can be
        // inspected here.
        val started = shadowOf(app).nextStartedService
        assertEquals(MolService::class.java.name, started.component!!.className)
        assertEquals("ACTION_STARTED_BY_RECENT_VOD", started.action)
        assertEquals("portal_1_movie_7_42", started.getStringExtra("vod_unique_id"))
        // isFinishing shows the activity closed itself after handing over the link.
        assertTrue(activity.isFinishing)
    }

    /**
     * Checks the manifest routing as well as the handling: the package manager must resolve the
     * app link to SchemeLinkActivity.
     */
    @Test
    fun liveFavouritesChannelLinkFromTheHomeScreenOpensTheLauncherScreen() {
        val app = RuntimeEnvironment.getApplication()
        // the app link PreviewChannelManager gives the live favourites preview channel
        val link = Uri.parse("https://${app.getString(tv.solvinia.mol3.real.R.string.host_name)}/channel/${PreviewChannelManager.ChannelType.LIVE_FAV.idx}")
        val view = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
        // MATCH_DEFAULT_ONLY, together with the BROWSABLE category, matches only activities whose
        // filters take both, as Android does for a link opened from outside.
        val target = app.packageManager.resolveActivity(view, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        assertEquals(SchemeLinkActivity::class.java.name, target.name)

        // The resolved component is set explicitly, so the activity gets the same ACTION_VIEW
        // intent and URI.
        val activity = Robolectric.buildActivity(SchemeLinkActivity::class.java, view.setClassName(target.packageName, target.name)).setup().get()
        assertEquals(IntroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** [code] pressed until the focused row shows [text]. */
    private fun moveTo(portal: XtreamPortal, activity: Activity, code: Int, text: String) {
        // The texts under the focused view, or an empty list while nothing has focus.
        val focused = { activity.window.decorView.findFocus()?.let { portal.texts(it) }.orEmpty() }
        // Waits for the screen to give some view focus before pressing keys.
        portal.idleUntil { activity.window.decorView.findFocus() != null }
        // Checks before each of up to ten presses, so no key is sent when the row already shows
        // the text.
        for (i in 0 until 10) {
            if (text in focused()) return
            press(portal, activity, code)
        }
        throw AssertionError("\"$text\" not reached: ${focused()} focused")
    }
}
