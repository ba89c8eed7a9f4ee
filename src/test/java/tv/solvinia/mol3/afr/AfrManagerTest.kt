package tv.solvinia.mol3.afr

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.core.MolPref
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.productservice.IProductService

@RunWith(RobolectricTestRunner::class)
class AfrManagerTest {
    /** The device's display-mode service: modes "<resolution>_<rate>", one of them current. */
    private class Display(var current: String, private val modes: Array<String>) : IProductService.Stub() {
        val set = mutableListOf<String>()
        override fun setVideoOutput(str: String) { set += str; current = str }
        override fun restoreVideoOutput(): String = "1080p_60".also { current = it }
        override fun getSystemEnableVideoOutput(): Array<String> = modes
        override fun getSystemCurrentVideoOutput(): String = current
        override fun asBinder() = this
    }

    @Test
    fun liveAfrSwitchesToTheFirstModeOfTheCurrentResolutionThatFitsTheFrameRate() {
        MolPref.init(RuntimeEnvironment.getApplication())
        PrefMgr.Settings.Afr.Module.LIVE.enableAfr(true)
        // 23.976 fps is shown at 23.976 or else 24 Hz; this 1080p display has 24 Hz but 23 Hz only at 2160p.
        val display = Display("1080p_60", arrayOf("1080p_60", "1080p_50", "1080p_24", "2160p_23"))
        AfrBinder.setService(display)
        val afr = AfrManagerOld(PrefMgr.Settings.Afr.Module.LIVE)

        afr.start(23.976)
        assertEquals(AfrState.STATE_ENABLED, afr.afrState.state)
        assertEquals(24.0, afr.afrState.convertedFrameRate, 0.0)
        assertEquals(listOf("1080p_24"), display.set)

        // No 1080p mode for 25 fps (50 Hz taken): 50 it is; 30 fps content has 60 Hz.
        afr.start(25.0)
        afr.start(29.97)
        assertEquals(listOf("1080p_24", "1080p_50", "1080p_60"), display.set)

        // A frame rate outside the known ones leaves the display as it is.
        afr.start(48.0)
        assertEquals(AfrState.STATE_FAILED, afr.afrState.state)
        assertEquals("1080p_60", display.current)
        AfrBinder.setService(null)
    }
}
