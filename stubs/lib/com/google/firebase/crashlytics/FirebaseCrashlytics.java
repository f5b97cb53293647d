package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for the Firebase Crashlytics crash reporting service (the served library needs its Gradle plugin's
 * build id and a Firebase project, neither of which exists here). It keeps only the members the app calls and
 * writes what would be reported to Logcat; nothing leaves the device.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Reports only go to Logcat here, so there is nothing to switch on or off. */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }

    public void setUserId(String identifier) {
        log("user: " + identifier);
    }

    public void setCustomKey(String key, String value) {
        log(key + " = " + value);
    }

    public void setCustomKey(String key, int value) {
        log(key + " = " + value);
    }
}
