/*
 * Reads and writes the metadata API flag as an int in the default shared preferences, under the
 * key that GlobalSettings uses for backup. An unset flag reads as 1.
 */
package tv.solvinia.core.settings

import android.content.Context
import android.preference.PreferenceManager

internal object MetadataApiHelper {

    fun getMetadataApiEnabled(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt("pref_settings_player_metadata_api_enabled", 1)
    }

    fun setMetadataApiEnabled(context: Context, value: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("pref_settings_player_metadata_api_enabled", value)
        // apply writes to disk asynchronously, unlike the commit calls in MolPref, but the next
        // read through these preferences sees the new value at once.
        editor.apply()
    }
}
