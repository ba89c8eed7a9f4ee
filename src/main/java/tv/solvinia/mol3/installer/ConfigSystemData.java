/*
 * Reads the master PIN from the system section and keeps it only if it is exactly four digits and
 * not 0000. Otherwise masterPin stays null.
 */
package tv.solvinia.mol3.installer;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigSystemData {
    public static final String TAG = "config_system";

    public static final String MASTER_PIN = "master_pin";

    public String masterPin;

    public ConfigSystemData(JSONObject configSystem) throws JSONException {
        String pin = configSystem.getString(MASTER_PIN);
        // For example, "1234" is kept, while "123", "12a4" or "0000" leave masterPin null.
        if (pin.length() == 4
                && TextUtils.isDigitsOnly(pin)
                && !pin.equals("0000")) {
            masterPin = pin;
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(TAG).append("[")
                .append("masterPin").append(" : ").append(masterPin)
                .append("]").toString();
    }
}
