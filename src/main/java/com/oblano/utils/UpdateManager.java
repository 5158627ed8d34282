/*
 * Reads the installed package's versionName and wraps it in an immutable Version. If the package
 * manager cannot find this app's own package, the version becomes an empty string instead of an
 * exception.
 */
package com.oblano.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateManager {

    public static Version getCurVersion(Context context) {
        try {
            return new Version(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return new Version("");
        }
    }

    public static class Version {
        private final String version;

        Version(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }
}
