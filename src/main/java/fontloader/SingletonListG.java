package fontloader;

import java.util.List;

import y.v_2;

public final class SingletonListG {
    /**
     * Passes a one-element array holding object to v_2.a and returns its result.
     */
    public static List asList(Object object) {
        return v_2.a(new Object[]{object});
    }
}
