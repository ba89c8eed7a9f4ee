/*
 * Wraps the config header by reading its required version_config string. If that key is missing,
 * the constructor throws JSONException.
 */
package tv.solvinia.mol3.installer;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderData {
    public static final String TAG = "header";

    public static final String VERSION_CONFIG = "version_config";

    public String versionConfig;

    public HeaderData(JSONObject header) throws JSONException {
        versionConfig = header.getString(VERSION_CONFIG);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(TAG).append("[")
                .append("versionConfig").append(" : ").append(versionConfig)
                .append("]").toString();
    }
}
