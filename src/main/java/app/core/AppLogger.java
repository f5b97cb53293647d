/*
 * Routes log messages, exceptions and diagnostic values either to the Android logcat or to
 * Firebase Crashlytics, depending on two flags read from the BuildUtils singleton on every call.
 * In a debug build, output goes to logcat. Otherwise it becomes a Crashlytics breadcrumb, a
 * recorded exception or a custom key. Most methods do nothing at all unless data collection is
 * enabled. logUserAction, logCount, logValue and logCredentials skip that check and always emit
 * something.
 */
package app.core;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.BuildUtils;

public class AppLogger {

    /**
     * Breadcrumb text copies logcat's level-slash-tag form, so in a release report "D/Sync: done"
     * reads like the debug line Log.d("Sync", "done") would.
     */
    public static void logDebug(String tag, String description) {

        if(BuildUtils.getInstance().isDataCollectionEnabled()) {
            if (BuildUtils.getInstance().isDebug()) {
                Log.d(tag, description);
            } else {
                FirebaseCrashlytics.getInstance().log("D/" + tag + ": " + description);
            }
        }
    }

    public static void logError(String tag, String description) {

        if(BuildUtils.getInstance().isDataCollectionEnabled()) {
            if(BuildUtils.getInstance().isDebug()) {
                Log.e(tag, description);
            } else {
                FirebaseCrashlytics.getInstance().log("E/" + tag + ": " + description);
            }
        }
    }

    public static void logCrash(Exception exception) {
        if(BuildUtils.getInstance().isDataCollectionEnabled()) {
            if (BuildUtils.getInstance().isDebug()) {
                // In a debug build the exception is wrapped and thrown, so a reported crash stops
                // the app at once instead of passing quietly.
                throw new RuntimeException(exception);
            } else {
                try {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.recordException(exception);
                    crashlytics.log("NK-exception: " + exception.getLocalizedMessage());
                } catch (Exception e) {
                    throw new RuntimeException(exception);
                }
            }
        }
    }

    /**
     * Has no data-collection check, so user actions are logged on every call in either build type.
     */
    public static void logUserAction(String actionName) {
        if(BuildUtils.getInstance().isDebug()) {
            Log.v("NK-UserAction", actionName);
        } else {
            FirebaseCrashlytics.getInstance().log("V/NK-UserAction: " + actionName);
        }
    }

    /**
     * Unlike logCrash, this does not rethrow. Debug prints the stack trace and message, while
     * release records the exception in Crashlytics plus a breadcrumb.
     */
    public static void logNonFatal(Exception exception) {
        if(BuildUtils.getInstance().isDataCollectionEnabled()) {
            if (BuildUtils.getInstance().isDebug()) {

                exception.printStackTrace();

                Log.e("NK-nonFatalException", "Exception: " + exception.getMessage());
            } else {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.recordException(exception);
                crashlytics.log("NK-nonFatalException: " + exception.getLocalizedMessage());
            }
        }
    }

    public static void logStackTrace(Exception exception) {
        if(BuildUtils.getInstance().isDataCollectionEnabled()) {
            if (BuildUtils.getInstance().isDebug()) {

                exception.printStackTrace();

                Log.e("NK-printStackTrace", "StackTrace: " + exception.getMessage());
            } else {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log("StackTrace" + exception.getMessage());
            }
        }
    }

    /**
     * Crashlytics keeps one value per custom key, so calling again with the same identifier
     * replaces the earlier count rather than adding to it.
     */
    public static void logCount(String countIdentifier, int count) {
        if (BuildUtils.getInstance().isDebug()) {
            Log.d("count", countIdentifier + ": " + count);
        } else {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey(countIdentifier, count);
        }
    }

    public static void logValue(String key, String value) {
        if (BuildUtils.getInstance().isDebug()) {
            Log.d("value", key + ": " + value);
        } else {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey(key, value);
        }
    }

    /**
     * Debug logs the values even when they are null. Release sets nothing unless both are
     * non-null; for example, serial "A1" and name "B" give the user id "DEVICE: A1 FRANCHISEE: B"
     * plus two separate keys.
     */
    public static void logCredentials(String deviceSerialNumber, String hcoName) {
        if (BuildUtils.getInstance().isDebug()) {
            Log.w("NK-Credentials", "identifier: " + deviceSerialNumber + ", name: "+ hcoName);
        } else if(deviceSerialNumber != null && hcoName != null){
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setUserId("DEVICE: " + deviceSerialNumber + " FRANCHISEE: " + hcoName);
            crashlytics.setCustomKey("DEVICE", deviceSerialNumber);
            crashlytics.setCustomKey("FRANCHISEE", hcoName);
        }
    }

    public static void logVerbose(String tag, String description) {

        if (BuildUtils.getInstance().isDataCollectionEnabled()) {
            if (BuildUtils.getInstance().isDebug()) {
                Log.v(tag, description);
            } else {
                FirebaseCrashlytics.getInstance().log("V/" + tag + ": " + description);
            }
        }
    }

    public static void logWarning(String tag, String description) {

        if (BuildUtils.getInstance().isDataCollectionEnabled()) {
            if (BuildUtils.getInstance().isDebug()) {
                Log.w(tag, description);
            } else {
                FirebaseCrashlytics.getInstance().log("W/" + tag + ": " + description);
            }
        }
    }
}
