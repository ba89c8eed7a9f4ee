/*
 * Robolectric tests for the subtitle appearance screen. setUp prepares what SettingsActivity needs
 * to start: a codec file in filesDir, a refused bind for the device TV service, the live manager
 * and its player, a task, and a bound MolService. Each test then builds a fresh SettingsActivity
 * and swaps the caption header and content fragments into its two containers. It clicks a radio
 * header and checks either the style stored in PrefMgr or the preview pane's background.
 */
package tv.solvinia.mol3.setting.caption

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.leanback.widget.VerticalGridView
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
import org.robolectric.util.ReflectionHelpers
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.taskBasedOn
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.setting.SettingsActivity
import tv.solvinia.mol3.setting.caption.data.CaptionStyle
import tv.solvinia.mol3.setting.caption.ui.content.CaptionSettingContentFragment
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingRootHeaderFragment

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class CaptionSettingScreenTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // the vendor's codec bundle, which the player copies out of the app's assets once, can't be had
        java.io.File(app.filesDir, "library").run { mkdirs(); resolve("audio_codec_rtk_10.zip").createNewFile() }
        // the device's own TV service is no part of the app: its bind is refused, as on a box without it
        shadowOf(app).declareActionUnbindable("tv.solvinia.service.BIND_TV_SERVICE_MOL")
        // The manager is initialised first, then its player, before any activity is built.
        LiveMgr.get().init(app)
        LiveMgr.get().initLivePlayer(app)
        taskBasedOn(ComponentName(app, IntroActivity::class.java))
        // the hub service the screen binds, connected as the system would
        val service = Intent(app, MolService::class.java)
        // The binder comes from a MolService that Robolectric really creates, so a bind reaches
        // the service's own onBind result.
        val binder = Robolectric.buildService(MolService::class.java, service).create().get().onBind(service)
        // Registers that binder so a bindService call naming MolService connects with it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MolService::class.java), binder)
    }

    /**
     * Runs only the main-looper tasks already due; it does not advance the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The settings screen, with the subtitle appearance panes opened as its player options open them. */
    private fun openCaptionScreen(): CaptionSettingRootHeaderFragment {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val root = CaptionSettingRootHeaderFragment()
        // commitNow attaches both fragments at once, so root.requireView() works as soon as this
        // returns.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.setting_list_container, root)
            .replace(R.id.setting_detail_container, CaptionSettingContentFragment())
            .commitNow()
        idle()
        return root
    }

    /**
     * Returns the fragment's radio headers. The assertion ties them to the grid, which must hold
     * at least that many items.
     */
    private fun radioRows(root: CaptionSettingRootHeaderFragment): List<Header.RadioHeader> {
        val grid = root.requireView().findViewById<VerticalGridView>(R.id.caption_setting_header_grid_view)
        return root.getHeaders().filterIsInstance<Header.RadioHeader>().also {
            assertTrue(grid.adapter!!.itemCount >= it.size)
        }
    }

    @Test
    fun captionStyleChosenOnTheScreenIsStoredAndShownCheckedWhenReopened() {
        val root = openCaptionScreen()
        val yellow = radioRows(root).first { it.id == CaptionStyle.YellowOnBlackCaption.captionId }
        // The header is chosen through the fragment's own click handler rather than a click on a
        // grid view.
        root.onHeaderClicked(yellow)
        idle()
        assertEquals(CaptionStyle.YellowOnBlackCaption, PrefMgr.Settings.playerCaptionStyle)

        // A second call builds a new activity and fragments, so the checked state is read back
        // from storage. Exactly one row, the yellow one, must be checked.
        val checked = radioRows(openCaptionScreen()).filter { it.isChecked }.map { it.id }
        assertEquals(listOf(CaptionStyle.YellowOnBlackCaption.captionId), checked)
    }

    @Test
    fun whiteOnTransparentStyleIsPreviewedWithoutBackground() {
        val root = openCaptionScreen()
        root.onHeaderClicked(radioRows(root).first { it.id == CaptionStyle.WhiteOnTransparentCaption.captionId })
        idle()
        // the preview pane's caption view, as the player draws the chosen style
        val preview = root.requireActivity().findViewById<View>(R.id.caption_setting_content_preview)
        // The preview's private background field is read by reflection. An alpha of 0 means
        // nothing is drawn behind the text.
        assertEquals(0, Color.alpha(ReflectionHelpers.getField<Int>(preview, "mBackgroundColor")))
    }
}
