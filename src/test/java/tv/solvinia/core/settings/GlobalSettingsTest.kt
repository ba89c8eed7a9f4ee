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
        GlobalSettings.restore(context, JsonParser.parseString("{$sb}").asJsonObject)

        assertEquals(0, GlobalSettings.getMetadataApiEnabled(context))
    }

    @Test
    fun badLanguageEntryStillRestoresMetadataFlag() {
        val context = RuntimeEnvironment.getApplication()
        GlobalSettings.setMetadataApiEnabled(context, 1)
        GlobalSettings.restore(context, JsonParser.parseString(
            "{\"pref_settings_language_system\":[1,2],\"pref_settings_player_metadata_api_enabled\":0}").asJsonObject)

        assertEquals(0, GlobalSettings.getMetadataApiEnabled(context))
    }

    @Test
    fun backupWithoutLanguageEntryStillRestoresMetadataFlag() {
        val context = RuntimeEnvironment.getApplication()
        GlobalSettings.setMetadataApiEnabled(context, 1)
        GlobalSettings.restore(context, JsonParser.parseString(
            "{\"pref_settings_player_metadata_api_enabled\":0}").asJsonObject)

        assertEquals(0, GlobalSettings.getMetadataApiEnabled(context))
    }
}
