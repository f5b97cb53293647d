/*
 * Walks the installed packages, skips this app and any package without ApplicationInfo, and tests
 * each package's flags word against every PackageFlags bit, collecting the matches per package.
 */
package scanner;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the installed packages, other than this app, that carry any of the PackageFlags.
 */
public class PackageScanner {

    public static HashMap<PackageInfo, ArrayList<PackageFlags>> scan(Context context) {
        HashMap<PackageInfo, ArrayList<PackageFlags>> flagged = new HashMap<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo == null || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            ArrayList<PackageFlags> flags = new ArrayList<>();
            for (PackageFlags flag : PackageFlags.values()) {
                // A package whose flags hold FLAG_DEBUGGABLE but not FLAG_TEST_ONLY gets the list
                // [DEBUGGABLE].
                if ((info.applicationInfo.flags & flag.applicationFlag) != 0) {
                    flags.add(flag);
                }
            }
            // Packages with no matching bit are left out, so an empty map means nothing matched.
            if (!flags.isEmpty()) {
                flagged.put(info, flags);
            }
        }
        return flagged;
    }
}
