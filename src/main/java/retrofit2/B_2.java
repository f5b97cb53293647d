package retrofit2;

import android.os.Build;

import java.util.concurrent.Executor;

final class B_2 {
    static Executor a;
    static D_2 b;
    static c_2 c;

    static {
        // Picks the defaults for the VM the code runs on.
        String platformName = System.getProperty("java.vm.name");
        // Switching on a null String throws, so a missing java.vm.name property makes this static
        // initializer fail.
        switch (platformName) {
            case "RoboVM":
                a = null;
                b = new D_2();
                c = new c_2();
                break;
            case "Dalvik":
                a = new a_2();
                // Android API 24 and up takes the nested variants.
                if (Build.VERSION.SDK_INT >= 24) {
                    b = new D_2.a_2();
                    c = new c_2.a_2();
                }
                else {
                    b = new D_2();
                    c = new c_2();
                }
                break;
            default:
                a = null;
                b = new D_2.b_2();
                c = new c_2.a_2();
                break;
        }
    }
}
