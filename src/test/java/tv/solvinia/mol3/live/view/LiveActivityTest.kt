package tv.solvinia.mol3.live.view

import android.content.ComponentName
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.alarm.TurnOffActivity
import tv.solvinia.mol3.live.adapter.CustomAdapter
import tv.solvinia.mol3.live.adapter.OptionListItem
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.bindDeclaredServices
import tv.solvinia.mol3.startDeclaredProviders
import tv.solvinia.mol3.taskBasedOn
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.common.dialog.AboutDialogFragment
import tv.solvinia.mol3.common.dialog.MainMenuDialog
import tv.solvinia.mol3.common.dialog.MainMenuItemView
import tv.solvinia.mol3.live.gridepg.EpgGridFragment
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.config.ServerType
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class LiveActivityTest {
    private val serverId = 44

    private fun storeServerAndChannels() = runBlocking(Dispatchers.IO) {
        val server = ServerEntity(
            serverId, 4096, 1, "server44", "http://127.0.0.1:1", "user", "pass", 0, "", "", "", "",
            "", "", 0, 0, 0, "", "", 0, 0, 0, "", "", "", "", "", "", -1L, 0
        )
        val account = AccountEntity(
            serverId, ServerType.XTC.ordinal, "", "", "", 0, "", "/", "portal.php", "", "", "", "", "", "", "",
            "", 0, "", "", "user", "pass", "", ""
        )
        MolProvider.etcDb.serverDao.insert(server)
        MolProvider.etcDb.accountDao.insert(account)
        // the provider loaded the stored servers when the app started, before this one was stored
        MolProvider.serverMgr().addServer(serverId, XtcServer(
            server, account, ServerUpdateEntity(serverId, 0L, 0L, 0, "", 0L, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
            EpgUpdateEntity(serverId, -1, 0, 0L, 0L)
        ))
        MolProvider.liveDb.groupDao.insert(LiveGroupEntity(0, LiveGroupEntity.buildKey(serverId, 0, 10), serverId, 0, 10, "News"))
        listOf(42L to "Evening News", 43L to "Morning News").forEachIndexed { i, (id, name) ->
            MolProvider.liveDb.channelDao.insert(LiveChannelEntity(
                0, "${serverId}_0_$id", serverId, 0, id, i + 1, name, null, null, null, groupId = 10
            ))
        }
    }

    /** Stores the server and its channels, does what IntroActivity does once bound, and opens the live screen. */
    private fun openLive(): LiveActivity {
        val app = RuntimeEnvironment.getApplication()
        startDeclaredProviders()
        storeServerAndChannels()
        // What IntroActivity has done once its services are bound.
        bindDeclaredServices()
        LiveMgr.get().init(app)
        TunerMgr.get().init(app)
        LiveMgr.get().initLivePlayer(app)
        runBlocking(Dispatchers.IO) {
            LiveMgr.get().loadChannels()
            // The provider cached the stored servers when the app started, before this test stored
            // its own: the server comes in as a restored one does, then the last live info is synced.
            // Servers that earlier tests in this JVM loaded into live go, as on a device holding only this one.
            LiveMgr.get().ottServerList.filter { it.id != serverId }.forEach { LiveMgr.get().removeServer(it) }
            LiveMgr.get().onMolRestored(arrayListOf(serverId))
            LiveMgr.get().syncLastLiveInfo()
        }
        MyTvOnlineApp.isChannelLoaded = true
        // a TV has no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        taskBasedOn(ComponentName(app, IntroActivity::class.java))

        val activity = Robolectric.buildActivity(LiveActivity::class.java, MolUtils.getLiveActivityIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return activity
    }

    @Test
    fun liveScreenOpensOnTheFirstChannelAndChannelUpSwitchesToTheNext() {
        val activity = openLive()
        assertEquals("Evening News", LiveMgr.get().liveChannel?.name)
        assertEquals("News", LiveMgr.get().liveGroup?.name)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("LiveFragmentTv")?.isResumed == true)

        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CHANNEL_UP))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Morning News", LiveMgr.get().liveChannel?.name)
    }

    /** Clicks the shown entry of [gridId] in the options dialog whose index is [index]. */
    private fun clickOption(dialog: LiveOptionDialog, gridId: Int, index: Int) {
        val grid = dialog.requireView().findViewById<RecyclerView>(gridId)
        val entry = (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) as CustomAdapter.CustomViewHolder }
            .first { (it.item as OptionListItem).index == index }
        entry.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sleepTimerSetFromLiveOptionsOpensTheTurnOffScreenWhenItFires() {
        val activity = openLive()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED))
        shadowOf(Looper.getMainLooper()).idle()
        val options = activity.supportFragmentManager.findFragmentByTag("LiveOptionDialog") as LiveOptionDialog
        clickOption(options, tv.solvinia.mol3.real.R.id.menu_vertical_grid, LiveOptionDialog.MENU_SLEEP)
        clickOption(options, tv.solvinia.mol3.real.R.id.option_vertical_grid, 1) // 10 min
        assertTrue(activity.turnOffMgr.sleep.isSleepReserved())

        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) Unit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        val started = generateSequence { app.nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), TurnOffActivity::class.java.name in started)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun press(target: (KeyEvent) -> Boolean, code: Int) {
        target(KeyEvent(KeyEvent.ACTION_DOWN, code))
        target(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(v: View) = views(v).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    @Test
    fun menuKeyOpensTheMainMenuWhoseAboutItemShowsTheVersion() {
        val activity = openLive()
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_MENU)
        val menu = activity.supportFragmentManager.findFragmentByTag("MainMenuFragment") as MainMenuDialog
        val window = menu.dialog!!.window!!.decorView
        val about = activity.getString(tv.solvinia.mol3.real.R.string.about)
        // the menu lists about: choosing it opens the about dialog
        views(window).filterIsInstance<MainMenuItemView>().single { about in texts(it) }.run { requestFocus(); performClick() }
        idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("AboutDialogFragment") as AboutDialogFragment
        val shown = texts(dialog.requireView())
        assertTrue(shown.toString(), about in shown)
        assertTrue(shown.toString(), activity.getString(tv.solvinia.mol3.real.R.string.about_eula) in shown)
        dialog.dismiss()
        menu.dismiss()
        idle()
    }

    @Test
    fun liveKeysOpenTheChannelEpgTheChannelListTheOptionsAndTheGridEpg() {
        val activity = openLive()
        val fm = activity.supportFragmentManager
        // the channel's info bar is up with its navigation bar: RIGHT opens the live channel's EPG
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_RIGHT)
        (fm.findFragmentByTag("EpgSingleDialog") as DialogFragment).run { assertTrue(isResumed); dismiss() }
        idle()

        // DOWN brings up the action bar, whose channels button opens the channel list
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN)
        val channels = activity.findViewById<View>(tv.solvinia.mol3.real.R.id.live_action_button_channels)
        assertTrue(channels.requestFocus())
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_CENTER)
        val list = fm.findFragmentById(tv.solvinia.mol3.real.R.id.fragment_container) as LiveClassicListFragment
        assertTrue(texts(list.requireView()).toString(), texts(list.requireView()).any { "Morning News" in it })
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_BACK)

        // the red key opens live's options
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_PROG_RED)
        (fm.findFragmentByTag("LiveOptionDialog") as DialogFragment).run {
            assertTrue(views(requireView()).any { it.id == tv.solvinia.mol3.real.R.id.menu_vertical_grid && it.isShown && (it as ViewGroup).childCount > 0 })
            dismiss()
        }
        idle()

        // GUIDE opens the grid EPG with the group's channels
        press(activity::dispatchKeyEvent, KeyEvent.KEYCODE_GUIDE)
        val grid = fm.findFragmentById(tv.solvinia.mol3.real.R.id.fragment_container) as EpgGridFragment
        assertTrue(texts(grid.requireView()).toString(), texts(grid.requireView()).any { "Morning News" in it })
    }
}
