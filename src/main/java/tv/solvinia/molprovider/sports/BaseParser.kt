/*
 * Exposes JsonUtils lookups as static helpers for parser subclasses and builds a HeadInfo from the
 * top-level fields of a sports response.
 */
package tv.solvinia.molprovider.sports

import org.json.JSONArray
import org.json.JSONObject
import tv.solvinia.molprovider.util.JsonUtils

open class BaseParser {
    companion object {
        fun getString(obj: JSONObject, key: String): String = JsonUtils.getString(obj, key)

        fun getJSONObject(obj: JSONObject, key: String): JSONObject? = JsonUtils.getJsonObject(obj, key)

        fun getJSONArray(obj: JSONObject, key: String): JSONArray? = JsonUtils.getJsonArray(obj, key)

        /**
         * Reads the nested method object twice; when it is absent both method fields come out
         * null, while a present object lacking method_id or name makes org.json's getString throw.
         */
        fun parseHeadInfo(rootJson: JSONObject): SportsModel.HeadInfo {
            return SportsModel.HeadInfo(
                getString(rootJson, "version"),
                getString(rootJson, "sport"),
                getString(rootJson, "lang"),
                getString(rootJson, "generated_utc"),
                getJSONObject(rootJson, "method")?.getString("method_id"),
                getJSONObject(rootJson, "method")?.getString("name"))
        }
    }
}
