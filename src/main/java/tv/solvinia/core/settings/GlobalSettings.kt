/*
 * Routes language and locale queries to LocaleHelper and the metadata API flag to
 * MetadataApiHelper, so callers use one entry point. backup writes both values as comma-separated
 * JSON members without surrounding braces. restore reads the same two keys back from a parsed
 * JsonObject. Each key is restored in its own try block, so a missing or malformed language entry
 * does not stop the metadata flag from being restored.
 */
package tv.solvinia.core.settings

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import java.util.Locale
import tv.solvinia.core.settings.model.Language

object GlobalSettings {

    fun wrapBaseContext(context: Context, language: Language): Context {
        return LocaleHelper.getInstance().wrapBaseContext(context, language)
    }

    fun getCurrentLanguage(context: Context): Language {
        return LocaleHelper.getInstance().getCurrentLanguage(context)
    }

    fun setLanguage(context: Context, language: Language): Context {
        return LocaleHelper.getInstance().setLanguage(context, language)
    }

    fun getCurrentLocale(context: Context): Locale {
        return LocaleHelper.getInstance().getCurrentLocale(context)
    }

    fun getInAppLocale(): Locale {
        return LocaleHelper.getInstance().getInAppLocale()
    }

    fun getMetadataApiEnabled(context: Context): Int {
        return MetadataApiHelper.getMetadataApiEnabled(context)
    }

    fun setMetadataApiEnabled(context: Context, value: Int) {
        MetadataApiHelper.setMetadataApiEnabled(context, value)
    }

    fun backup(context: Context, sb: StringBuffer) {
        // With a language id of 3 and the flag at 1, this appends
        // "pref_settings_language_system":3,"pref_settings_player_metadata_api_enabled":1 with no
        // braces. Both numbers are written unquoted.
        sb.append("\"pref_settings_language_system\":" + getCurrentLanguage(context).id)
        sb.append(",\"pref_settings_player_metadata_api_enabled\":" + getMetadataApiEnabled(context))
    }

    fun restore(context: Context, json: JsonObject) {
        try {
            val element = json.get("pref_settings_language_system")
            // json.get returns null for an absent key, so asInt then throws NullPointerException,
            // which is caught below. A non-numeric string element throws NumberFormatException
            // instead.
            val languageId = element.asInt
            // apply the stored language id if it is one of the selectable languages
            for (language in Language.getValues(1924, 1925)) {
                // If the stored id matches none of the returned languages, the current language is
                // left unchanged.
                if (language.id == languageId) {
                    setLanguage(context, language)
                }
            }
        } catch (e: IllegalStateException) {
            Log.w("GlobalSettings", "restore language failed. cause by invalid json element [PREF_SETTINGS_LANGUAGE_SYSTEM]")
        } catch (e: NumberFormatException) {
            Log.w("GlobalSettings", "restore language failed. cause by invalid json element [PREF_SETTINGS_LANGUAGE_SYSTEM]")
        } catch (e: NullPointerException) {
            Log.w("GlobalSettings", "restore language failed. cause by invalid json element [PREF_SETTINGS_LANGUAGE_SYSTEM]")
        }
        try {
            val element = json.get("pref_settings_player_metadata_api_enabled")
            // Any integer read here is stored as it is, with no range check in this method.
            setMetadataApiEnabled(context, element.asInt)
        } catch (e: IllegalStateException) {
            Log.w("GlobalSettings", "restore metadata failed. cause by invalid json element [PLAYER_METADATA_API_ENABLED]")
        } catch (e: NumberFormatException) {
            Log.w("GlobalSettings", "restore metadata failed. cause by invalid json element [PLAYER_METADATA_API_ENABLED]")
        } catch (e: NullPointerException) {
            Log.w("GlobalSettings", "restore metadata failed. cause by invalid json element [PLAYER_METADATA_API_ENABLED]")
        }
    }
}
