/*
 * Checks that PrefMgr.Settings.backup and restore form a round trip: three settings are set and
 * backed up to a JSON string, overwritten with other values, then restored from the parsed object
 * and read back. PrefMgr.init must run before the settings are touched.
 */
package tv.solvinia.mol3.common.manager

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefMgrTest {
    /** The settings backup (as the backup screen writes it) brings the kept settings back. */
    @Test
    fun settingsBackupIsReadBack() {
        val context = RuntimeEnvironment.getApplication()
        PrefMgr.init(context)
        PrefMgr.Settings.languageAudioIndex = 3
        PrefMgr.Settings.channelListStyle = "Grid"
        PrefMgr.Settings.playerRetryCount = 7
        val backup = PrefMgr.Settings.backup(context)

        PrefMgr.Settings.languageAudioIndex = 0
        PrefMgr.Settings.channelListStyle = "Classic"
        PrefMgr.Settings.playerRetryCount = 1
        // restore takes the parsed JsonObject, not the string that backup returned.
        PrefMgr.Settings.restore(context, JsonParser.parseString(backup).asJsonObject)

        assertEquals(3, PrefMgr.Settings.languageAudioIndex)
        assertEquals("Grid", PrefMgr.Settings.channelListStyle)
        assertEquals(7, PrefMgr.Settings.playerRetryCount)
    }
}
