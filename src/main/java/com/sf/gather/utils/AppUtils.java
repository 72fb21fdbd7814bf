package com.sf.gather.utils;

import android.content.Context;

/**
 * The host app's facts that events carry.
 */
public class AppUtils {

    /**
     * The versionName, or "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is optional in the manifest, so a null value gives "" just as a failed
            // lookup does.
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
