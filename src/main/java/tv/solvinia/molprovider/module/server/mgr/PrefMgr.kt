/*
 * Keeps the provider's update settings in one private SharedPreferences file named after the
 * package, through static helpers on a companion object. start must run first: the typed getters
 * and setters catch the resulting exception and return the default or do nothing, but remove, and
 * so reset, throw. backup writes the four settings as JSON whose keys match SettingsItem's
 * serialized names, and restore writes a SettingsItem back.
 */
package tv.solvinia.molprovider.module.server.mgr

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.util.MClog

class PrefMgr {
    @Keep
    data class SettingsItem(
        @SerializedName("pref_server_update_schedule_refresh")
        val serverUpdateScheduleRefresh: Int = 1,
        @SerializedName("pref_server_update_time_of_day")
        val serverUpdateTimeOfDay: Int = 5,
        @SerializedName("pref_epg_update_interval")
        val epgUpdateInterval: Int = 1,
        @SerializedName("pref_epg_update_data_storage")
        val epgUpdateDataStorage: Int = 6
    )

    companion object {
        /**
         * Set only by start; until then every access throws UninitializedPropertyAccessException.
         */
        private lateinit var pref: SharedPreferences

        fun start(context: Context) {
            pref = context.getSharedPreferences(
                context.packageName + "_provider_preferences",
                Context.MODE_PRIVATE
            )
        }

        /**
         * Uses apply, so the removal reaches disk asynchronously, while putInt and putLong commit
         * synchronously; unlike them, it catches nothing.
         */
        fun remove(key: String) {
            pref.edit().remove(key).apply()
        }

        /**
         * Returns defVal when the key is missing, and also when the read throws, for example when
         * the stored value is not an Int.
         */
        fun getInt(key: String, defVal: Int): Int {
            return try {
                pref.getInt(key, defVal)
            } catch (e: Exception) {
                e.printStackTrace()
                defVal
            }
        }

        fun putInt(key: String, value: Int) {
            try {
                val editor = pref.edit()
                editor.putInt(key, value)
                editor.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getLong(key: String, defVal: Long): Long {
            return try {
                pref.getLong(key, defVal)
            } catch (e: Exception) {
                e.printStackTrace()
                defVal
            }
        }

        fun putLong(key: String, value: Long) {
            try {
                val editor = pref.edit()
                editor.putLong(key, value)
                editor.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun reset() {
            // Removing these keys makes getInt and backup fall back to the defaults 1, 5, 1 and 6.
            remove("pref_server_update_schedule_refresh")
            remove("pref_server_update_time_of_day")
            remove("pref_epg_update_interval")
            remove("pref_epg_update_data_storage")

            // The status is stored as an enum ordinal, so reordering OttServer.UpdateStatus
            // changes what saved numbers mean.
            putInt("pref_settings_auto_update_status", OttServer.UpdateStatus.NONE.ordinal)
            putLong("pref_settings_auto_update_request_time", 0)
            putLong("pref_settings_auto_update_success_time", 0)
        }

        fun backup(): String {
            // Values are Ints, so plain concatenation needs no escaping. With nothing stored, the
            // result holds the four keys with 1, 5, 1 and 6.
            var json = "{"
            json += "\"pref_server_update_schedule_refresh\":" + getInt("pref_server_update_schedule_refresh", 1)
            json += ",\"pref_server_update_time_of_day\":" + getInt("pref_server_update_time_of_day", 5)
            // The EPG update interval is read from the preferences, falling back to 1
            json += ",\"pref_epg_update_interval\":" + getInt("pref_epg_update_interval", 1)
            json += ",\"pref_epg_update_data_storage\":" + getInt("pref_epg_update_data_storage", 6)
            json += "}"
            MClog.d("PrefMgr", "backup setting json:\n$json")
            return json
        }

        fun restore(item: SettingsItem) {
            MClog.d("PrefMgr", "restore serverUpdateScheduleRefresh:${item.serverUpdateScheduleRefresh}")
            MClog.d("PrefMgr", "restore serverUpdateTimeOfDay:${item.serverUpdateTimeOfDay}")
            MClog.d("PrefMgr", "restore epgUpdateInterval:${item.epgUpdateInterval}")
            MClog.d("PrefMgr", "restore epgUpdateDataStorage:${item.epgUpdateDataStorage}")

            // Each value is written with its own commit; the auto-update status and times are left
            // untouched, unlike in reset.
            putInt("pref_server_update_schedule_refresh", item.serverUpdateScheduleRefresh)
            putInt("pref_server_update_time_of_day", item.serverUpdateTimeOfDay)
            putInt("pref_epg_update_interval", item.epgUpdateInterval)
            putInt("pref_epg_update_data_storage", item.epgUpdateDataStorage)
        }
    }
}
