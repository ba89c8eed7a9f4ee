package tv.solvinia.mol3.register.server.add

import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.all
import tv.solvinia.mol3.taskBasedOn
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOtt
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class AddServerFormTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // the vendor's codec bundle, which the player copies out of the app's assets once, can't be had
        java.io.File(app.filesDir, "library").run { mkdirs(); resolve("audio_codec_rtk_10.zip").createNewFile() }
        // the device's own TV service is no part of the app: its bind is refused, as on a box without it
        shadowOf(app).declareActionUnbindable("tv.solvinia.service.BIND_TV_SERVICE_MOL")
        // an earlier test's app end (onTerminate) unregistered the server wrapper, which a new process
        // registers anew: registered here as its init does
        val listener = WrapperServerOtt::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(Wrapper.ott)
        MolProvider.serverListener().registerListener(listener as UpdateServerDataListener)
        MolProvider.serverListener().registerListener(listener as RemoveServerListener)
        MolProvider.serverListener().registerListener(Wrapper.ott.chRefresh)
        LiveMgr.get().init(app)
        LiveMgr.get().initLivePlayer(app)
        // the screens' task is based on the launcher, as a launch from the home screen makes it
        taskBasedOn(android.content.ComponentName(app, IntroActivity::class.java))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun playlistEnteredInTheAddFormIsStoredAndItsConnectionOpens() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ContentManagerActivity::class.java)
            .putExtra("EXTRA_START_WITH", ContentManagerActivity.StartWith.ADD_PLAYLIST.value)
        val activity = Robolectric.buildActivity(ContentManagerActivity::class.java, intent).setup().get()
        var form: AddPlayListFragment? = null
        waitFor { activity.findViewById<View>(R.id.button_modify_server_playlist) != null }
        // the remote moves focus onto the playlist tab, which opens its form
        activity.findViewById<View>(R.id.button_modify_server_playlist).requestFocus()
        waitFor { form = activity.supportFragmentManager.all().filterIsInstance<AddPlayListFragment>().firstOrNull(); form?.view != null }
        val view = form!!.requireView()

        view.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_server_name).text = "Home list"
        view.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_url).text = "127.0.0.1:1/list.m3u"
        view.findViewById<View>(R.id.button_add_server_connect).run { requestFocus(); performClick() }

        waitFor { activity.supportFragmentManager.all().any { it is ConnectProgressUpdate } }
        val stored = Wrapper.ott.getServerEntityList().single { it.name == "Home list" }
        // an address typed without a scheme is stored as http
        assertEquals("http://127.0.0.1:1/list.m3u", stored.url)
        assertTrue(activity.supportFragmentManager.all().any { it is ConnectProgressUpdate })
    }
}
