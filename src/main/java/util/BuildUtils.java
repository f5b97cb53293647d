/*
 * Holds app build metadata (debug flag, version name and code, application label) in static fields
 * filled by init, which reads the app's BuildConfig class by reflection and asks PackageManager
 * for the label. getInstance throws until init has run, then returns a lazily created instance
 * whose getters read those static fields and report through AppLogger.logCrash when a value still
 * equals its default. Because init sets the flag before reading, a failed read leaves the defaults
 * in place while getInstance still succeeds.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import app.core.AppLogger;

public class BuildUtils {

    private static BuildUtils instance = null;
    /**
     * Only gates getInstance; it turns true even when reading BuildConfig fails.
     */
    private static boolean initialized = false;

    /**
     * Nothing in this class assigns it again, so isDataCollectionEnabled always returns true.
     */
    private static boolean dataCollectionEnabled = true;

    private static boolean debug;
    /**
     * These defaults double as markers: the getters log a crash while they still hold "(unknown)",
     * "?" or null.
     */
    private static String applicationName = "(unknown)";
    private static String versionName = "?";
    /**
     * An Integer rather than an int so that null can mean the value was never read.
     */
    private static Integer versionCode;

    private BuildUtils() {
    }

    /**
     * Any exception from a read aborts the remaining reads and is logged; fields read before the
     * failure keep their new values.
     */
    private static void readBuildConfig(Context context) {
        try {
            // DEBUG
            debug = (Boolean) readBuildConfigField(context, "DEBUG");

            // VERSION_NAME
            versionName = (String) readBuildConfigField(context, "VERSION_NAME");

            // VERSION_CODE
            versionCode = (Integer) readBuildConfigField(context, "VERSION_CODE");

            // APPLICATION_ID
            String applicationId = context.getPackageName();

            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = null;
            // A missing package is swallowed so that the label falls back to "(unknown)" instead
            // of aborting the whole read.
            try {
                applicationInfo = packageManager.getApplicationInfo(applicationId, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            applicationName =
                    (String)
                            (applicationInfo != null
                                    ? packageManager.getApplicationLabel(applicationInfo)
                                    : "(unknown)");

        } catch (Exception e) {
            AppLogger.logCrash(
                    new RuntimeException("Error while getting application name, version and debug flag for NKDroid", e));
        }
    }

    // Reads a static field of the app's BuildConfig class; its package comes from the
    // "build_config_package" string resource, or the application's package when that is missing.
    private static Object readBuildConfigField(Context context, String fieldName)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        String buildConfigClassPackage;

        // getIdentifier returns 0 when no such resource exists, and getString(0) then throws
        // Resources.NotFoundException, which selects the fallback package.
        try {
            int buildConfigPackageStringId =
                    context.getResources()
                            .getIdentifier(
                                    "build_config_package",
                                    "string",
                                    context.getPackageName());
            buildConfigClassPackage = context.getString(buildConfigPackageStringId);

        } catch (Resources.NotFoundException e) {
            buildConfigClassPackage = context.getApplicationContext().getPackageName();
        }

        // For example, a resource value of com.example.app loads the class
        // com.example.app.BuildConfig.
        String buildConfigClassName = buildConfigClassPackage + ".BuildConfig";

        // A wrong package makes this throw ClassNotFoundException, which readBuildConfig catches
        // and logs.
        Class<?> buildConfigClass = Class.forName(buildConfigClassName);

        // get(null) reads a static field; getField finds only public fields.
        return buildConfigClass.getField(fieldName).get(null);
    }

    public static BuildUtils getInstance() {

         // The instance holds no state of its own and only exposes the static fields, so creating
         // it once after init is enough.
         if (instance == null) {
             if(!initialized){
                 throw new RuntimeException("You didn't initialize BuildUtils yet.");
             }
             instance = new BuildUtils();
         }

         return instance;
    }

    /**
     * Must run before getInstance; calling it again re-reads every value.
     */
    public static void init(Context context){
        initialized = true;
        readBuildConfig(context);
    }

    public String getApplicationName() {
        // Logs but still returns the value, so callers get "(unknown)" rather than an exception.
        if (applicationName.equals("(unknown)")) {
            AppLogger.logCrash(
                    new RuntimeException(
                            "Something is wrong, applicationName shouldn't be 'unknown'. applicationName: "
                                    + applicationName
                                    + " - versionName: "
                                    + versionName
                                    + " - versionCode: "
                                    + versionCode
                                    + " - hasInit: "
                                    + initialized));
        }
        return applicationName;
    }

    public Integer getVersionCode() {
        // Logs when init never ran or VERSION_CODE could not be read, then returns null.
        if (versionCode == null) {
            AppLogger.logCrash(
                    new RuntimeException(
                            "Something is wrong, versionCode shouldn't be null. applicationName: "
                                    + applicationName
                                    + " - versionName: "
                                    + versionName
                                    + " - versionCode: "
                                    + versionCode
                                    + " - hasInit: "
                                    + initialized));
        }
        return versionCode;
    }

    public String getVersionName() {
        // Same pattern: logs while the "?" default remains and still returns it.
        if (versionName.equals("?")) {
            AppLogger.logCrash(
                    new RuntimeException(
                            "Something is wrong, versionName shouldn't be '?'. applicationName: "
                                    + applicationName
                                    + " - versionName: "
                                    + versionName
                                    + " - versionCode: "
                                    + versionCode
                                    + " - hasInit: "
                                    + initialized));
        }
        return versionName;
    }

    public boolean isDebug() {
        // False when init never ran or DEBUG could not be read, because a static boolean starts as
        // false.
        return debug;
    }

    public boolean isDataCollectionEnabled(){
        return dataCollectionEnabled;
    }
}
