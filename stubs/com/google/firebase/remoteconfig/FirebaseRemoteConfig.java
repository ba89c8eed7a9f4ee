// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by the
// registry). The config service's address is read from the system property "remote.config.url"
// at each fetch; its answer is a JSON object of key -> value (a string; a nested object is taken
// as its JSON text). Without the property, or on a bad answer, the fetch fails. A successful fetch
// activates its values at once; a key with no active value gives the app's default ("" for none).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final ExecutorService FETCH = Executors.newCachedThreadPool();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final CopyOnWriteArrayList<ConfigUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    /** Fetches the values from the config service and activates them; true when they changed. */
    public Task<Boolean> fetchAndActivate() {
        String address = System.getProperty("remote.config.url", "");
        if (address.isEmpty()) {
            return Tasks.forException(new FirebaseRemoteConfigException("no remote config service"));
        }
        return Tasks.call(FETCH, () -> {
            Map<String, String> fetched = new HashMap<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                } finally {
                    connection.disconnect();
                }
                JSONObject values = new JSONObject(body.toString("UTF-8"));
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, values.getString(key));
                }
            } catch (Exception e) {
                throw new FirebaseRemoteConfigException("fetch failed: " + e);
            }
            synchronized (this) {
                boolean changed = !active.equals(fetched);
                active.clear();
                active.putAll(fetched);
                return changed;
            }
        });
    }

    /** fetchAndActivate activates what it fetches, so there is never anything left to activate. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** Updates are never pushed by the config service; the listener is kept until removed. */
    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(ConfigUpdateListener listener) {
        updateListeners.add(listener);
        return () -> updateListeners.remove(listener);
    }
}
