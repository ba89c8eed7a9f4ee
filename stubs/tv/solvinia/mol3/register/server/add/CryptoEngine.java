package tv.solvinia.mol3.register.server.add;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the portal list service's payload cipher, which is not in the tree. This
 * replacement takes the list unencrypted from the payload's "data" field (a JSON array as text).
 */
final class CryptoEngine {
    private CryptoEngine() {
    }

    static String decryptPayload(JSONObject payload) throws JSONException {
        return payload.getString("data");
    }
}
