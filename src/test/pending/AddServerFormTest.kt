// Pending: passed here against temporary stand-ins of LiveMgr and ListDialog; not compiled until
// they build. Needs in the build: register/server/add's forms (ModifyServerFragment and
// ConnectProgressUpdate wait on LiveMgr; the selectors on ListDialog).
// Move to src/test/java/tv/solvinia/mol3/register/server/add/.
package tv.solvinia.mol3.register.server.add

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.solvinia.core.MolPref
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.molprovider.module.db.MolProvider

@RunWith(RobolectricTestRunner::class)
class AddServerFormTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MolPref.init(app)
        MolProvider.init(app)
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
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.fragment_container })
        val form = AddPlayListFragment(true)
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, form).commitNow()
        val view = form.requireView()

        view.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_server_name).text = "Home list"
        view.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_url).text = "127.0.0.1:1/list.m3u"
        view.findViewById<View>(R.id.button_add_server_connect).performClick()

        waitFor { activity.supportFragmentManager.findFragmentByTag("ConnectProgressUpdate") != null }
        val stored = Wrapper.ott.getServerEntityList().single { it.name == "Home list" }
        // an address typed without a scheme is stored as http
        assertEquals("http://127.0.0.1:1/list.m3u", stored.url)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("ConnectProgressUpdate") is ConnectProgressUpdate)
    }

    @Test
    fun formWithoutAnAddressRegistersNothing() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.fragment_container })
        val form = AddPlayListFragment(true)
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, form).commitNow()
        val view = form.requireView()
        val before = Wrapper.ott.getServerEntityList().size

        view.findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_server_name).text = "No address"
        view.findViewById<View>(R.id.button_add_server_connect).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(before, Wrapper.ott.getServerEntityList().size)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("ConnectProgressUpdate") == null)
    }
}
