package retrofit2;

import android.os.Build;

import java.util.concurrent.Executor;

final class PlatformDefaults {
    static Executor a;
    static Reflection b;
    static BuiltInFactories c;

    static {
        // Picks the defaults for the VM the code runs on.
        String platformName = System.getProperty("java.vm.name");
        // Switching on a null String throws, so a missing java.vm.name property makes this static
        // initializer fail.
        switch (platformName) {
            case "RoboVM":
                a = null;
                b = new Reflection();
                c = new BuiltInFactories();
                break;
            case "Dalvik":
                a = new AndroidMainExecutor();
                // Android API 24 and up takes the nested variants.
                if (Build.VERSION.SDK_INT >= 24) {
                    b = new Reflection.Android24();
                    c = new BuiltInFactories.Java8();
                }
                else {
                    b = new Reflection();
                    c = new BuiltInFactories();
                }
                break;
            default:
                a = null;
                b = new Reflection.Java8();
                c = new BuiltInFactories.Java8();
                break;
        }
    }
}
