/*
 * Pairs each reported trait with the ApplicationInfo flag bit that marks it, plus the restricted
 * and suspicious markers callers read; the two values set them oppositely.
 */
package scanner;

import android.content.pm.ApplicationInfo;

/**
 * A trait of an installed package that PackageScanner reports.
 */
public enum PackageFlags {
    DEBUGGABLE(ApplicationInfo.FLAG_DEBUGGABLE, false, true),
    TEST_ONLY(ApplicationInfo.FLAG_TEST_ONLY, true, false);

    /**
     * PackageScanner ANDs this bit with each package's ApplicationInfo.flags.
     */
    final int applicationFlag;
    public final boolean restricted;
    public final boolean suspicious;

    PackageFlags(int applicationFlag, boolean restricted, boolean suspicious) {
        this.applicationFlag = applicationFlag;
        this.restricted = restricted;
        this.suspicious = suspicious;
    }
}
