package tv.solvinia.mol3.register.server

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.register.server.detail.DetailFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class ServerDetailScreenTest {
    private val portal = XtreamPortal(films = false)

    @Before
    fun setUp() = portal.start()

    @After
    fun tearDown() = portal.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    @Test
    fun serverRowOfTheContentManagerShowsItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        val live = portal.register()
        val serverId = LiveMgr.get().ottServerList.single().id

        // the main menu's content manager opens on its categories; OK on the first (servers) lists them
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        var item: View? = null
        assertTrue(portal.idleUntil {
            item = live.supportFragmentManager.findFragmentByTag("MainMenuFragment")?.view?.let { portal.clickable(it, "Content manager") }
            item != null
        })
        item!!.performClick()
        // (the registration's refresh may have started its prompt as well)
        val started = generateSequence { shadowOf(live).nextStartedActivity }.first { it.component?.className == ContentManagerActivity::class.java.name }
        val activity = Robolectric.buildActivity(ContentManagerActivity::class.java, started).setup().get()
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
        assertTrue(texts.toString(), "Home" in texts)
        assertTrue(texts.toString(), app.getString(tv.solvinia.stream.R.string.content_overview) in texts)
    }
}
