/*
 * Checks that GlobalSettings.restore reads the metadata API flag back from a backup. It also
 * checks that a language entry of the wrong JSON kind, or no language entry at all, does not stop
 * the flag from being restored.
 */
package tv.solvinia.core.settings

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlobalSettingsTest {
    @Test
    fun backupIsRestoredIntoSettings() {
        val context = RuntimeEnvironment.getApplication()
        GlobalSettings.setMetadataApiEnabled(context, 0)
        val sb = StringBuffer()
        GlobalSettings.backup(context, sb)

        GlobalSettings.setMetadataApiEnabled(context, 1)
        // backup writes bare entries into the buffer, so wrapping them in braces makes a JSON
        // object.
        GlobalSettings.restore(context, JsonParser.parseString("{$sb}").asJsonObject)

        assertEquals(0, GlobalSettings.getMetadataApiEnabled(context))
    }

    @Test
    fun badOrMissingLanguageEntryStillRestoresMetadataFlag() {
        val context = RuntimeEnvironment.getApplication()
        // a language entry of the wrong kind, then a backup without one
        for (languageEntry in listOf("\"pref_settings_language_system\":[1,2],", "")) {
            // The flag is reset to 1 each round, so reading 0 afterwards shows that restore
            // applied it.
            GlobalSettings.setMetadataApiEnabled(context, 1)
            GlobalSettings.restore(context, JsonParser.parseString(
                "{$languageEntry\"pref_settings_player_metadata_api_enabled\":0}").asJsonObject)

            // The entry string is the failure message, naming which case broke.
            assertEquals(languageEntry, 0, GlobalSettings.getMetadataApiEnabled(context))
        }
    }
}
