// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which the package
// registry does not serve. It sends nothing anywhere: log lines and recorded exceptions go to the
// device log under the tag "Crashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "recordException", throwable);
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "userId: " + identifier);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, key + ": " + value);
    }
}
