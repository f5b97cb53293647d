/*
 * Sets three package-wide defaults once, when the class loads: a callback executor, a Reflection
 * variant and a BuiltInFactories variant, chosen from the java.vm.name system property and, on
 * Dalvik, the Android API level.
 */
package retrofit2;

import android.os.Build;

import java.util.concurrent.Executor;

final class PlatformDefaults {
    static Executor callbackExecutor;
    static Reflection reflection;
    static BuiltInFactories builtInFactories;

    static {
        // Picks the defaults for the VM the code runs on.
        String platformName = System.getProperty("java.vm.name");
        switch (platformName) {
            case "RoboVM":
                callbackExecutor = null;
                reflection = new Reflection();
                builtInFactories = new BuiltInFactories();
                break;
            case "Dalvik":
                callbackExecutor = new AndroidMainExecutor();
                // API 24 (N) and later get the Android24 reflection and Java8 factories; older
                // Dalvik versions use the base classes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    reflection = new Reflection.Android24();
                    builtInFactories = new BuiltInFactories.Java8();
                }
                else {
                    reflection = new Reflection();
                    builtInFactories = new BuiltInFactories();
                }
                break;
            // Any other VM name, such as a standard JVM, gets no callback executor and the Java8
            // variants.
            default:
                callbackExecutor = null;
                reflection = new Reflection.Java8();
                builtInFactories = new BuiltInFactories.Java8();
                break;
        }
    }
}
