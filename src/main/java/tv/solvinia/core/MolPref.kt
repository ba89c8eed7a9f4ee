/*
 * Keeps one SharedPreferences file and one shared editor, and init sets both. The file name is
 * built from the package name. init must run before any put, get or listener call, because the
 * lateinit fields throw until they are set. Each put writes synchronously through commit, so the
 * value is stored by the time the call returns. The nested interfaces let other components reset
 * their settings and supply key-value pairs for a backup, which toBackupString joins into JSON
 * object members.
 */
package tv.solvinia.core

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonObject

/**
 * Wrapper around the app's private SharedPreferences.
 */
object MolPref {
    @JvmStatic
    private lateinit var preference: SharedPreferences
    @JvmStatic
    private lateinit var editor: SharedPreferences.Editor

    @JvmStatic
    fun init(context: Context) {
        preference = context.getSharedPreferences(context.packageName + "_mol3_preferences", Context.MODE_PRIVATE)
        // A single editor is reused by every put, and each put commits its own change at once.
        editor = preference.edit()
    }

    @JvmStatic
    fun put(key: String, value: Int) {
        editor.putInt(key, value).commit()
    }

    @JvmStatic
    fun put(key: String, value: Long) {
        editor.putLong(key, value).commit()
    }

    @JvmStatic
    fun put(key: String, value: String?) {
        editor.putString(key, value).commit()
    }

    @JvmStatic
    fun put(key: String, value: Set<String>) {
        editor.putStringSet(key, value).commit()
    }

    @JvmStatic
    fun put(key: String, value: Boolean) {
        editor.putBoolean(key, value).commit()
    }

    @JvmStatic
    fun get(key: String, defValue: Int): Int {
        return preference.getInt(key, defValue)
    }

    @JvmStatic
    fun get(key: String, defValue: Long): Long {
        return preference.getLong(key, defValue)
    }

    @JvmStatic
    fun get(key: String, defValue: String): String? {
        return preference.getString(key, defValue)
    }

    @JvmStatic
    fun get(key: String, defValue: Set<String>?): Set<String>? {
        return preference.getStringSet(key, defValue)
    }

    @JvmStatic
    fun get(key: String, defValue: Boolean): Boolean {
        return preference.getBoolean(key, defValue)
    }

    @JvmStatic
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preference.registerOnSharedPreferenceChangeListener(listener)
    }

    @JvmStatic
    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preference.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * The value is inserted verbatim into the backup text, so a string value must already carry
     * its JSON quotes.
     */
    data class BackupData(val key: String, val value: String)

    interface ResetPref {

        fun reset()

    }

    interface BackupPref {

        fun onBackup() : List<BackupData>

        fun onRestore(json: JsonObject)

        /**
         * For entries (a, 1) and (b, "x") this returns "a":1,"b":"x" without braces. An empty list
         * returns an empty string.
         */
        fun toBackupString(): String {
            val sb = StringBuffer()
            val backupDataList: List<BackupData> = onBackup()
            backupDataList.forEachIndexed { idx, it ->
                sb.append("\"${it.key}\":${it.value}")
                // The comma goes only between entries, never after the last one.
                if(idx < backupDataList.size - 1) {
                    sb.append(",")
                }
            }
            return sb.toString()
        }
    }
}
