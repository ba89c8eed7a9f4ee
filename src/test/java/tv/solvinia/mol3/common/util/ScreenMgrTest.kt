/*
 * Tests how the ScreenMgr singleton handles screen broadcasts: start registers it with the
 * application, a registered listener records each callback in events, and stop ends delivery. The
 * singleton outlives each test, so tearDown unregisters the listener and stops it.
 */
package tv.solvinia.mol3.common.util

import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenMgrTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val listener = object : ScreenMgr.Listener {
        override fun onScreenOff() { events += "off" }
        override fun onScreenOn() { events += "on" }
    }

    @After
    fun tearDown() {
        ScreenMgr.get().unregisterListener(listener)
        ScreenMgr.get().stop(app)
    }

    /**
     * Broadcasts are delivered on the main looper, so it is drained before events is checked.
     */
    private fun send(action: String) {
        app.sendBroadcast(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun screenOnCountsOnlyAfterAScreenOffWasSeen() {
        // The screen is on at start, so a lone SCREEN_ON is not a real wake-up.
        ScreenMgr.get().start(app)
        ScreenMgr.get().registerListener(listener)

        // Right after start a lone SCREEN_ON gives no callback; only an ON that follows an OFF is
        // reported.
        send(Intent.ACTION_SCREEN_ON)
        assertEquals(emptyList<String>(), events)

        send(Intent.ACTION_SCREEN_OFF)
        assertTrue(ScreenMgr.get().isScreenOff())
        send(Intent.ACTION_SCREEN_ON)
        assertFalse(ScreenMgr.get().isScreenOff())
        assertEquals(listOf("off", "on"), events)
    }

    @Test
    fun stoppedManagerHearsNothing() {
        ScreenMgr.get().start(app)
        ScreenMgr.get().registerListener(listener)
        // The listener stays registered, so the empty events list shows that stop alone cuts off
        // the broadcasts.
        ScreenMgr.get().stop(app)

        send(Intent.ACTION_SCREEN_OFF)
        assertEquals(emptyList<String>(), events)
    }
}
