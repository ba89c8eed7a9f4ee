// Pending: passed here against temporary stand-ins of the classes named below; not compiled
// until they build. Needs in the build: setting/caption incl. ui (PrefMgr, vod.core.combine, ListDialog/TwoButtonDialog via BaseActivity). Move to src/test/java/tv/solvinia/mol3/setting/caption/.
package tv.solvinia.mol3.setting.caption

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.VerticalGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.setting.caption.data.CaptionStyle
import tv.solvinia.mol3.setting.caption.ui.content.CaptionSettingContentFragment
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingRootHeaderFragment

@RunWith(RobolectricTestRunner::class)
class CaptionSettingScreenTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openCaptionScreen(): Pair<FragmentActivity, CaptionSettingRootHeaderFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = CaptionSettingRootHeaderFragment()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, root)
            .add(android.R.id.content, CaptionSettingContentFragment())
            .commitNow()
        idle()
        return activity to root
    }

    private fun radioRows(root: CaptionSettingRootHeaderFragment): List<Header.RadioHeader> {
        val grid = root.requireView().findViewById<VerticalGridView>(R.id.caption_setting_header_grid_view)
        val adapter = grid.adapter!!
        return root.getHeaders().filterIsInstance<Header.RadioHeader>().also {
            assertTrue(adapter.itemCount >= it.size)
        }
    }

    @Test
    fun captionStyleChosenOnTheScreenIsStoredAndShownCheckedWhenReopened() {
        val (_, root) = openCaptionScreen()
        val yellow = radioRows(root).first { it.id == CaptionStyle.YellowOnBlackCaption.captionId }
        root.onHeaderClicked(yellow)
        idle()
        assertEquals(CaptionStyle.YellowOnBlackCaption, PrefMgr.Settings.playerCaptionStyle)

        val (_, reopened) = openCaptionScreen()
        val checked = radioRows(reopened).filter { it.isChecked }.map { it.id }
        assertEquals(listOf(CaptionStyle.YellowOnBlackCaption.captionId), checked)
    }
}
