package tv.solvinia.mol3.register.server

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.bindDeclaredServices
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.register.server.detail.DetailFragment
import tv.solvinia.mol3.taskBasedOn
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class ServerDetailScreenTest {
    private val serverId = 48

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    @Test
    fun serverRowOfTheContentManagerShowsItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        runBlocking(Dispatchers.IO) {
            MolProvider.etcDb.serverDao.insert(ServerEntity(
                serverId, 4096, 1, "server48", "http://127.0.0.1:1", "user", "pass", 0, "", "", "", "",
                "", "", 0, 0, 0, "", "", 0, 0, 0, "", "", "", "", "", "", -1L, 0
            ))
            MolProvider.etcDb.accountDao.insert(AccountEntity(
                serverId, ServerType.XTC.ordinal, "", "", "", 0, "", "/", "portal.php", "", "", "", "", "", "", "",
                "", 0, "", "", "user", "pass", "", ""
            ))
        }
        // What IntroActivity has done once its services are bound (see LiveActivityTest).
        bindDeclaredServices()
        LiveMgr.get().init(app)
        TunerMgr.get().init(app)
        LiveMgr.get().initLivePlayer(app)
        runBlocking(Dispatchers.IO) {
            LiveMgr.get().loadChannels()
            LiveMgr.get().ottServerList.filter { it.id != serverId }.forEach { LiveMgr.get().removeServer(it) }
            LiveMgr.get().onMolRestored(arrayListOf(serverId))
        }
        taskBasedOn(ComponentName(app, IntroActivity::class.java))

        // the main menu's content manager opens on its categories; OK on the first (servers) lists them
        val activity = Robolectric.buildActivity(ContentManagerActivity::class.java, Intent(app, ContentManagerActivity::class.java)).setup().get()
        idle()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        idle()
        // the server's row takes focus and its detail pane shows its name and content overview
        views(activity.window.decorView).filterIsInstance<ServerCategoryItemView>()
            .first { (it.getItem() as ServerCategoryItemData).server?.id == serverId }.requestFocus()
        idle()
        val detail = activity.supportFragmentManager.all().filterIsInstance<DetailFragment>().single().requireView()
        val texts = views(detail).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
        assertTrue(texts.toString(), "server48" in texts)
        assertTrue(texts.toString(), app.getString(tv.solvinia.stream.R.string.content_overview) in texts)
    }
}
