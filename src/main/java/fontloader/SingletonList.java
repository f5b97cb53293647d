package fontloader;

import java.util.List;

import java.util.Arrays;

public final class SingletonList {
    /**
     * Returns a fixed-size list holding only object.
     */
    public static List asList(Object object) {
        return Arrays.asList(new Object[]{object});
    }
}
