package tv.solvinia.molprovider.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Lenient readers for server JSON: a missing key or a JSON null gives the type's empty value
 * ("" or 0) for plain values and null for objects and arrays, instead of throwing.
 */
object JsonUtils {
    @JvmStatic
    fun getString(obj: JSONObject, key: String): String =
        if (obj.isNull(key)) "" else obj.optString(key, "")

    @JvmStatic
    fun getInt(obj: JSONObject, key: String): Int = obj.optInt(key, 0)

    @JvmStatic
    fun getLong(obj: JSONObject, key: String): Long = obj.optLong(key, 0L)

    @JvmStatic
    fun getDouble(obj: JSONObject, key: String): Double = obj.optDouble(key, 0.0)

    /** The raw value (String, Integer, JSONObject ...), or null when absent or JSON null. */
    @JvmStatic
    fun getObject(obj: JSONObject, key: String): Any? = if (obj.isNull(key)) null else obj.opt(key)

    @JvmStatic
    fun getJsonObject(obj: JSONObject, key: String): JSONObject? = obj.optJSONObject(key)

    @JvmStatic
    fun getJsonArray(obj: JSONObject, key: String): JSONArray? = obj.optJSONArray(key)
}
