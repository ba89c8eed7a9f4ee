/*
 * Robolectric tests drive the universal search screen from start to finish. Each test registers a
 * server through XtreamPortal, opens the search screen from live's main menu, types a word with
 * the keyboard's search action and checks what a result tab shows. The portal's handler serves
 * film info and records every film path a player requests. Each started screen is kept in screens
 * and destroyed in reverse order after the test. Then the portal stops and the stored search words
 * are deleted, so one test's history never reaches another.
 */
package tv.solvinia.mol3.universalsearch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import device.solvinia.util.storage.FStorageManager
import java.io.File
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.all
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.mol3.universalsearch.di.UsModule
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleListRow
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleFragment
import tv.solvinia.mol3.vod.ui.search.StreamSearchActivity

/** Universal search, reached from the launcher through live's main menu, over an Xtream server's channels and films and a drive's recordings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class UsActivityTest {
    /**
     * Film paths requested from the portal. The handler adds to it and the test reads it, both
     * under its lock.
     */
    private val played = mutableListOf<String>()
    /**
     * "/movie/" paths are recorded and answered with null. Only get_vod_info on player_api.php
     * gets a body, and it echoes vod_id as stream_id, so a film found with id 201 plays as
     * ".../201.mp4".
     */
    private val portal = XtreamPortal { path, q ->
        if (path.startsWith("/movie/")) null.also { synchronized(played) { played += path } }
        else if (path != "/player_api.php" || q["action"] != "get_vod_info") null
        else """{"info":{"name":"Fast Road","plot":"A car goes fast."},
            "movie_data":{"stream_id":${q["vod_id"]},"name":"Fast Road","category_id":"11","container_extension":"mp4"}}"""
    }

    @Before
    fun setUp() = portal.start()

    /** The screens this test started, closed after it as the ones the portal started. */
    private val screens = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() = runBlocking {
        // Newest first, so a detail screen goes before the search screen that started it. Each
        // steps through pause, stop and destroy in lifecycle order.
        screens.reversed().forEach { it.pause().stop().destroy() }
        portal.stop()
        // The searched words the screen stored are removed, as the words screen's "delete all" does.
        val app = RuntimeEnvironment.getApplication()
        // The repository is built the same way the screen's module builds it, so deleteAll clears
        // the rows the screen wrote.
        UsModule.provideSearchRepository(UsModule.provideSearchDao(UsModule.provideSearchRoomDatabase(app))).deleteAll()
    }

    /** The shown view showing [text], clicked as OK on it does. */
    private fun click(activity: Activity, text: String) {
        portal.shown(activity, text)
        // Depth-first search for the first TextView whose text matches exactly and which isShown,
        // which also requires every ancestor to be visible.
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text && view.isShown) view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Walks up from the matched text to the nearest ancestor with a click listener. If no text
        // matched, the sequence is empty and first() throws.
        generateSequence(find(activity.window.decorView)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The server registered from the launcher; live's menu key opens the main menu, whose "Search" starts the search screen. */
    private fun openSearch(): UsActivity {
        val live = portal.register()
        portal.chooseInMainMenu(live, live.getString(tv.solvinia.stream.R.string.search))
        // The Intent live fired; checked to target UsActivity before it is used to build the
        // screen.
        val started = shadowOf(live).nextStartedActivity
        assertEquals(UsActivity::class.java.name, started.component!!.className)
        // setup() takes the screen through create, start and resume. The controller is kept for
        // tearDown.
        return Robolectric.buildActivity(UsActivity::class.java, started).setup().also { screens += it }.get()
    }

    /** [word] typed in the search bar and searched, as the keyboard's search key does. */
    private fun search(activity: UsActivity, word: String) {
        // Waits until the search bar exists and is shown; `== true` also covers findViewById
        // returning null.
        portal.idleUntil { activity.findViewById<EditText>(R.id.search_status_bar_edit_text)?.isShown == true }
        activity.findViewById<EditText>(R.id.search_status_bar_edit_text).apply { setText(word) }
            .onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun aWordOfAChannelsNameTypedInTheSearchBarOpensItsResultsListingThatChannelOnly() {
        val activity = openSearch()
        // "Evening" matches "Evening News" but not "Morning News", so only one channel may be
        // listed.
        search(activity, "Evening")
        val channels = activity.getString(tv.solvinia.stream.R.string.tv_channels)
        val shown = portal.shown(activity, "Evening", channels, "Evening News")
        assertTrue("search shows: $shown", "Morning News" !in shown)
    }

    @Test
    fun aWordOfAFilmsTitleListsTheFilmWhichOpensItsDetailAndPlays() {
        val activity = openSearch()
        search(activity, "Road")
        val notFound = activity.getString(tv.solvinia.stream.R.string.not_found)
        // The not-found text must show before the films tab is opened.
        portal.shown(activity, notFound)
        click(activity, activity.getString(tv.solvinia.stream.R.string.vod))
        portal.shown(activity, "Fast Road")
        // Clicking the film starts StreamSearchActivity, which is built from the same Intent to
        // act as the detail screen.
        click(activity, "Fast Road")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StreamSearchActivity::class.java.name, started.component?.className)
        val detail = Robolectric.buildActivity(StreamSearchActivity::class.java, started).setup().also { screens += it }.get()
        val watch = activity.getString(tv.solvinia.stream.R.string.watch)
        portal.shown(detail, "Fast Road", "A car goes fast.", watch)
        click(detail, watch)
        // Playback requests come in asynchronously, so the test idles until the handler has
        // recorded one.
        portal.idleUntil { synchronized(played) { played.isNotEmpty() } }
        // distinct() allows the player to fetch the same path more than once. "201" is the vod_id
        // the handler echoed.
        assertEquals(listOf("/movie/user/pass/201.mp4"), synchronized(played) { played.distinct() })
    }

    @Test
    fun theTvProgrammeTabListsNowPlayingAndTheStoredEpgDaysToThreeDaysAhead() {
        val activity = openSearch()
        search(activity, "Evening")
        click(activity, activity.getString(tv.solvinia.stream.R.string.tv_program))
        // The tab's single EpgModuleFragment holds the row adapter the test reads.
        val rows = activity.supportFragmentManager.all().filterIsInstance<EpgModuleFragment>().single().adapter
        assertTrue(portal.idleUntil { rows.size() > 0 })
        // 7 stored days by default: the 8 days before today, today and 3 days ahead, with "now playing" before today
        val titles = (0 until rows.size()).map { (rows.get(it) as UsModuleListRow).verticalRowPayload.title }
        // 8 past days, "now playing", today and 3 days ahead make 13. Indices 0 to 7 are past
        // days, so "now playing" is at 8.
        assertEquals(titles.toString(), 13, titles.size)
        assertEquals(activity.getString(tv.solvinia.stream.R.string.now_playing), titles[8])
    }

    @Test
    fun recordingsOfDaysInTwoYearsFoundBySearchAreListedNewestDayFirst() {
        val app = RuntimeEnvironment.getApplication()
        // the storage receiver is one a process: registered anew, as a new process's app start does
        FStorageManager::class.java.getDeclaredField("mStorageReceiver").apply { isAccessible = true }.set(FStorageManager.getInstance(), null)
        FStorageManager.getInstance().initialize(app)
        // a USB drive holding two recordings of News, from the end of one year and from the start of the next
        val drive = File(app.filesDir, "drive")
        // GregorianCalendar months count from zero, so 11 and 0 are the last month of one year and
        // the first of the next.
        for ((name, start) in listOf("Year End" to GregorianCalendar(2024, 11, 20, 12, 0), "New Year" to GregorianCalendar(2025, 0, 5, 12, 0))) {
            // Each recording is a folder under the drive's app directory, holding an _info.json
            // with its name, start time in milliseconds and channel "News".
            File(drive, "Android/data/tv.solvinia.mol3.real/Recordings/$name").apply { mkdirs() }.resolve("_info.json")
                .writeText("""{"recName":"$name","startTimeMs":${start.timeInMillis},"channelName":"News","epgDesc":"","isLocked":false}""")
        }
        val storage = shadowOf(app.getSystemService(StorageManager::class.java))
        // The shadow StorageManager reports the folder as a mounted USB volume. The broadcast then
        // tells FStorageManager's fresh receiver about it.
        storage.addStorageVolume(StorageVolume.Builder("public:8,1", drive, "USB", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setUuid("0A1B-2C3D").build())
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(drive)))
        try {
            val activity = openSearch()
            search(activity, "News")
            click(activity, activity.getString(tv.solvinia.stream.R.string.recordings))
            val rows = activity.supportFragmentManager.all().filterIsInstance<RecordModuleFragment>().single().adapter
            assertTrue(portal.idleUntil { rows.size() == 2 })
            // Two rows of one recording each. The later start comes first even though its year is
            // different.
            assertEquals(listOf(listOf("New Year"), listOf("Year End")), (0 until rows.size()).map { i ->
                ((rows.get(i) as UsModuleListRow).verticalRowPayload.payload as List<*>).map { (it as RecordingsContentData).title }
            })
        } finally {
            // the drive goes: no later test finds it
            storage.resetStorageVolumeList()
            // Unmounting after the volume list is reset, and deleting the files, keeps the drive
            // away from later tests even when an assertion failed.
            app.sendBroadcast(Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(drive)))
            drive.deleteRecursively()
        }
    }
}
