// Pending: passed here against temporary stand-ins of the classes named below; not compiled
// until they build. Needs in the build: setting/caption (PrefMgr, vod.core.combine). Move to src/test/java/tv/solvinia/mol3/setting/caption/.
package tv.solvinia.mol3.setting.caption

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.setting.caption.data.CaptionFontSize
import tv.solvinia.mol3.setting.caption.data.CaptionStyle

@RunWith(RobolectricTestRunner::class)
class CaptionSettingViewModelTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun observed(vm: CaptionSettingViewModel) =
        CoroutineScope(Dispatchers.Main).launch { vm.state.collect { } }.also { idle() }

    @Test
    fun captionSettingChangedIsStoredAndReadBackByTheNextScreen() {
        val vm = CaptionSettingViewModel()
        val job = observed(vm)
        vm.setCaptionFontSize(CaptionFontSize.Large)
        vm.setCaptionStyle(CaptionStyle.YellowOnBlackCaption)
        idle()
        assertEquals(CaptionFontSize.Large, vm.state.value.fontSize)
        assertEquals(CaptionFontSize.Large, PrefMgr.Settings.playerCaptionTextSize)
        job.cancel()

        val reopened = CaptionSettingViewModel()
        val job2 = observed(reopened)
        assertEquals(CaptionFontSize.Large, reopened.state.value.fontSize)
        assertEquals(CaptionStyle.YellowOnBlackCaption, reopened.state.value.captionStyle)
        job2.cancel()
    }
}
