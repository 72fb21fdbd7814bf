/*
 * Keeps the app's settings for the user and the watch in one private SharedPreferences file, with
 * each value under its own key and a default returned until something is stored. Every accessor
 * opens that same file through the Context it is given and reads or writes one key. Writes use
 * apply(), so later reads in the same process see the new value at once while the disk write
 * finishes in the background. The object holds no state of its own, so static and instance methods
 * share values only through the file. getServerUrl and setServerUrl together keep a table of
 * per-server overrides, keyed by a prefix plus the scheme-host-port part of a URL.
 */
package com.prileren.android.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

import timber.log.Timber;

/**
 * Apart from the constants the class has no fields, so separate instances, and the static methods,
 * all read and write the same stored values.
 */
public class LovewinConfiguration {

    public static final String DB_NAME = "lovewin-smartwatch.db";
    public final static String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Every accessor passes this file name to getSharedPreferences; changing it would leave all
     * previously saved settings behind and every getter would return its default again.
     */
    private static final String SHARED_PREFS_NAME = "lovewin.preferences";
    private static final String PREFERENCE_KEY_IS_FIRST = "lovewin.is_first";
    private static final String PREFERENCE_KEY_IS_PAIRED = "lovewin.smartwatch.is_paired";
    private static final String PREFERENCE_KEY_IS_SELECT_WATCH = "lovewin.smartwatch.is_selected";
    private static final String PREFERENCE_KEY_PAIRED_DEVICE = "lovewin.paired_device";
    private static final String PREFERENCE_KEY_PAIRED_ADDRESS = "lovewin.paired_address";
    private static final String PREFERENCE_KEY_CITY = "lovewin.city";
    private static final String PREFERENCE_KEY_DEVICE_TYPE = "lovewin.device_type";
    private static final String PREFERENCE_KEY_SERVER = "lovewin.server.";
    private static final String PREFERENCE_KEY_MAP = "lovewin.map_settigs";
    private static final String PREFERENCE_KEY_DISCONNECT_ALERT = "lovewin.disconnect_alert";
    private static final String PREFERENCE_KEY_RINGTONE_ALERT = "lovewin.ringtone_alert";
    private static final String PREFERENCE_KEY_VIBRATE_ALERT = "lovewin.vibrate_alert";
    private static final String PREFERENCE_KEY_CALL_SERVICE = "lovewin.call_service";
    private static final String PREFERENCE_KEY_SLEEP_GOAL = "lovewin.sleep_goal";
    private static final String PREFERENCE_KEY_SMS_SERVICE = "lovewin.sms_service";
    private static final String PREFERENCE_KEY_DEVICE_SETTING_MENU = "lovewin.device_setting_menu";
    /**
     * These last keys lack the "lovewin." prefix; renaming any key strands the values already
     * stored under its old name.
     */
    private static final String PREFERENCE_KEY_PAGE_SELECTED = "HOME_SELECTED";
    private static final String PREFERENCE_KEY_LAST_LOGIN = "LAST_LOGIN";
    private static final String PREFERENCE_KEY_IS_SHOW_PRIVACY = "is_show_privacy";
    private static final String PREFERENCE_KEY_FUCTION = "fuctions";


    public String getCity(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // This fixed city is returned until setCity has stored a value.
        return preferences.getString(PREFERENCE_KEY_CITY, "Garwolin");
    }

    public void setCity(Context context, String city) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCE_KEY_CITY, city).apply();
    }

    /**
     * The method is static while setIsFirst is an instance method; both use the same key. The
     * default of true makes a fresh install report itself as first.
     */
    public static boolean getIsFirst(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_KEY_IS_FIRST, true);
    }

    public void setIsFirst(Context context, boolean isFirst) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_KEY_IS_FIRST, isFirst).apply();
    }

    public boolean getIsPaired(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_KEY_IS_PAIRED, false);
    }

    public void setIsPaired(Context context, boolean isFirstPaired) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // The boolean is saved under the paired key whatever its parameter name suggests.
        preferences.edit().putBoolean(PREFERENCE_KEY_IS_PAIRED, isFirstPaired).apply();
    }

    public boolean getIsSelected(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_KEY_IS_SELECT_WATCH, false);
    }

    public void setIsSelected(Context context, boolean isSelected) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_KEY_IS_SELECT_WATCH, isSelected).apply();
    }

    public String getPairedDevice(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // An empty string, not null, is returned when nothing is stored, so callers should test
        // for emptiness.
        return preferences.getString(PREFERENCE_KEY_PAIRED_DEVICE, "");
    }

    public void setPairedDevice(Context context, String name) {
        // The name is logged as given, including when it is null.
        Timber.i("setPairedDevice:  " + name);
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCE_KEY_PAIRED_DEVICE, name).apply();
    }

    /**
     * The url with its server (scheme and host) replaced by the one stored for that server, as
     * "http://host:port"; the url as given until one is stored.
     */
    public String getServerUrl(Context context, String url) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        int path = url.indexOf('/', url.indexOf("://") + 3);
        String server = path < 0 ? url : url.substring(0, path);
        // A null default separates "no override stored" from any stored string.
        String stored = preferences.getString(PREFERENCE_KEY_SERVER + server, null);
        return stored == null ? url : stored + url.substring(server.length());
    }

    /**
     * The server argument has to match exactly what getServerUrl extracts (scheme, host and
     * optional port, no trailing slash), or the override is never found. Under SharedPreferences,
     * a null url removes the entry.
     */
    public void setServerUrl(Context context, String server, String url) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCE_KEY_SERVER + server, url).apply();
    }

    public String getDeviceType(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // This device type is reported until setDeviceType stores another.
        return preferences.getString(PREFERENCE_KEY_DEVICE_TYPE, "lovewin-s33p");
    }

    public void setDeviceType(Context context, String deviceType) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCE_KEY_DEVICE_TYPE, deviceType).apply();
    }

    /**
     * The parameter is called name, but it goes into the paired address key, which is separate
     * from the paired device name.
     */
    public void setPairedAddress(Context context, String name) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCE_KEY_PAIRED_ADDRESS, name).apply();
    }

    public String getPairedAddress(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PREFERENCE_KEY_PAIRED_ADDRESS, "");
    }

    public boolean isGoogleMap(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // With the default false, the map setting reads as not Google until setGoogleMap(true) is
        // stored.
        return preferences.getBoolean(PREFERENCE_KEY_MAP, false);
    }

    public void setGoogleMap(Context context, boolean isGoogle) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_KEY_MAP, isGoogle).apply();
    }

    public boolean getDisconnectAlert(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // The disconnect, ringtone and vibrate alerts all default to off.
        return preferences.getBoolean(PREFERENCE_KEY_DISCONNECT_ALERT, false);
    }

    public void setDisconnectAlert(Context context, boolean enableAlert) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_KEY_DISCONNECT_ALERT, enableAlert).apply();
    }

    public boolean getRingtoneAlert(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_KEY_RINGTONE_ALERT, false);
    }

    public void setRingtoneAlert(Context context, boolean enableAlert) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_KEY_RINGTONE_ALERT, enableAlert).apply();
    }

    public boolean getVibrateAlert(Context context) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_KEY_VIBRATE_ALERT, false);
    }

    public void setVibrateAlert(Context context, boolean enableAlert) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_KEY_VIBRATE_ALERT, enableAlert).apply();
    }

    public boolean getCallServiceStatus(Context context) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // The call service defaults to on, unlike the alert flags.
        return preferences.getBoolean(PREFERENCE_KEY_CALL_SERVICE, true);
    }

    public void setCallServiceStatus(Context context, boolean enableAlert) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_KEY_CALL_SERVICE, enableAlert).apply();
    }

    public boolean getSmsServiceStatus(Context context) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // The SMS service likewise defaults to on.
        return preferences.getBoolean(PREFERENCE_KEY_SMS_SERVICE, true);
    }

    public void setSmsServiceStatus(Context context, boolean enableAlert) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_KEY_SMS_SERVICE, enableAlert).apply();
    }

    /**
     * The method is static; 4 is returned until a goal is set, and the unit is whatever callers
     * use.
     */
    public static int getSleepGoal(Context context) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(PREFERENCE_KEY_SLEEP_GOAL, 4);
    }

    public static void setSleepGoal(Context context, int value) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(PREFERENCE_KEY_SLEEP_GOAL, value).apply();
    }

    public String getDeviceSettingMenu(Context context) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Unlike the other string getters this returns null when unset, so callers must check for
        // null before use.
        return preferences.getString(PREFERENCE_KEY_DEVICE_SETTING_MENU, null);
    }


    public void setDeviceSettingMenu(Context context, String value) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCE_KEY_DEVICE_SETTING_MENU, value).apply();
    }


    public int getPageSelected(Context context) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // The page index defaults to 0.
        return preferences.getInt(PREFERENCE_KEY_PAGE_SELECTED, 0);
    }


    public void setPageSelected(Context context, int page) {

        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(PREFERENCE_KEY_PAGE_SELECTED, page).apply();
    }

    public long getLastLogin(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // This is 0 when no login has been recorded; setLastLogin stores a millisecond value.
        return preferences.getLong(PREFERENCE_KEY_LAST_LOGIN, 0);
    }

    public void setLastLogin(Context context, long millis) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(PREFERENCE_KEY_LAST_LOGIN, millis).apply();
    }

    public boolean getIsShowPrivacy(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so the privacy notice reads as due until it is set to false.
        return preferences.getBoolean(PREFERENCE_KEY_IS_SHOW_PRIVACY, true);
    }

    public void setIsShowPrivacy(Context context, boolean isShow) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_KEY_IS_SHOW_PRIVACY, isShow).apply();
    }

    /**
     * A single string is stored and each call replaces the previous one; its format is up to the
     * caller, and getFunctionEnable returns "" until it has been set.
     */
    public void setFunctionEnable(Context context, String functionName) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCE_KEY_FUCTION, functionName).apply();
    }

    public String getFunctionEnable(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PREFERENCE_KEY_FUCTION, "");
    }

}
