/*
 * Wraps one private SharedPreferences file per appId. It holds the first-install flag, the last
 * seen app version, a saved location and numeric counters under keys the caller gives. Install and
 * version writes use commit, which writes before returning, while the counter setters use apply,
 * which writes in the background.
 */
package com.sf.gather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 配置文件
 */

public class PrefManager {

    private static final String KEY_INSTALL = "first_install";
    private static final String KEY_APP_V = "app_v";
    /**
     * Public keys meant for getLong/setLongApply and getInt/setIntApply.
     */
    public static final String TOTAL_MAKE_EVENT = "total_make_event";
    public static final String TOTAL_SAVE_EVENT = "total_save_event";
    public static final String TOTAL_REPORT_NORMAL_EVENT = "total_report_normal_event";
    public static final String TOTAL_REPORT_ABNORMAL_EVENT = "total_report_abnormal_event";
    public static final String SELF_COUNT_LAST_TIME = "self_count_last_time";

    private SharedPreferences sharedPreferences;
    /**
     * Prefix of the preferences file name with appId appended, so appId "a1" gives "sp_gather_a1".
     */
    private static final String NAME = "sp_gather_";
    private static final String LOCATION_PREFERENCE = "LOCATION";

    public PrefManager(Context context, String appId) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(NAME + appId, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true while the key is absent, so a fresh install reads true until
     * updateNotFirstInstall runs.
     */
    public boolean isFirstInstall() {
        return sharedPreferences.getBoolean(KEY_INSTALL, true);
    }

    public void updateNotFirstInstall(String appVersion) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_INSTALL, false);
        editor.putString(KEY_APP_V, appVersion);
        editor.commit();
    }

    /**
     * Returns false when no version is stored yet. Otherwise it returns true only if the stored
     * version differs: stored "1.0" with current "1.1" gives true.
     */
    public boolean isUpdateInstall(String appVersion) {
        String v = sharedPreferences.getString(KEY_APP_V, null);
        if (v == null) return false;
        return !v.equals(appVersion);
    }

    public void updateInstall(String appVersion) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_APP_V, appVersion);
        editor.commit();
    }

    public void setLocation(double latitude, double longitude) {
        // Stored as one "latitude,longitude" string, so 22.5 and 114.1 become "22.5,114.1".
        sharedPreferences.edit().putString(LOCATION_PREFERENCE, latitude + "," + longitude).commit();
    }

    public String getLocation() {
        // An absent value and an empty value both come back as null.
        String location = sharedPreferences.getString(LOCATION_PREFERENCE, "");
        if (!TextUtils.isEmpty(location)) {
            return location;
        }
        return null;
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void setLongApply(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void setIntApply(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
