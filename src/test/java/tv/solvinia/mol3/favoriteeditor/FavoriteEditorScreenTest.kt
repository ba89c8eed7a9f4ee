package tv.solvinia.mol3.favoriteeditor

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.taskBasedOn
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.favoriteeditor.group.FavGroupItemView
import tv.solvinia.mol3.favoriteeditor.group.FavoriteGroupItem
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class FavoriteEditorScreenTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // the vendor's codec bundle, which the player copies out of the app's assets once, can't be had
        java.io.File(app.filesDir, "library").run { mkdirs(); resolve("audio_codec_rtk_10.zip").createNewFile() }
        // the device's own TV service is no part of the app: its bind is refused, as on a box without it
        shadowOf(app).declareActionUnbindable("tv.solvinia.service.BIND_TV_SERVICE_MOL")
        LiveMgr.get().init(app)
        LiveMgr.get().initLivePlayer(app)
        taskBasedOn(ComponentName(app, IntroActivity::class.java))
        val service = Intent(app, MolService::class.java)
        val binder = Robolectric.buildService(MolService::class.java, service).create().get().onBind(service)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MolService::class.java), binder)
    }

    /** The provider's database outlives the test in this JVM: the group added here is removed again. */
    @After
    fun removeAddedGroups() {
        val added = LiveMgr.get().favoriteGroupList.toList()
        added.forEach { LiveMgr.get().removeFavoriteGroup(it) }
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end &&
            runBlocking(Dispatchers.IO) { added.any { LiveDbMgr.getFavoriteGroup(0, it.id) != null } }) Thread.sleep(20)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun groupAddedOnTheEditorScreenJoinsTheFavouriteGroups() {
        val activity = Robolectric.buildActivity(FavoriteEditorActivity::class.java).setup().get()
        idle()
        val add = views(activity.window.decorView).filterIsInstance<FavGroupItemView>()
            .first { (it.item as FavoriteGroupItem).mType == FavoriteGroupItem.TYPE_ADD }
        add.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("EditTextDialog")!!.requireView()
        dialog.findViewById<EditText>(R.id.edit_text_edit_text_dialog).setText("Evening")
        dialog.findViewById<View>(R.id.button_edit_text_dialog).performClick()
        idle()

        assertEquals(listOf("Evening"), LiveMgr.get().favoriteGroupList.map { it.name })
    }
}
