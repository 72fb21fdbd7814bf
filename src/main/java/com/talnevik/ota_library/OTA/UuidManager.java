/*
 * Stores and reloads four GATT UUIDs, one service and three characteristics, in the hosting
 * activity's private preferences. get builds a Uuid from the stored strings and falls back to
 * built-in defaults for any missing key. save writes all four, and clear removes them so the next
 * get returns the defaults again.
 */
package com.talnevik.ota_library.OTA;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UuidManager {
    private static final String KEY_UPDATE_CODE_SERVICE = "update_code_service";
    private static final String KEY_RESP_NOTIFY_CHARACTERISTIC = "resp_notify_characteristic";
    private static final String KEY_WRITE_CODE_COMMAND_CHARACTERISTIC = "write_code_command_characteristic";
    private static final String KEY_USER_APP_OTA = "user_app_ota";

    private Activity mContext;

    public UuidManager(Context context) {
        // The context must be an Activity; any other Context throws ClassCastException here, since
        // getPreferences exists only on Activity.
        this.mContext = (Activity) context;
    }

    public void clear() {
        // getPreferences uses a file private to this activity, so values saved from a different
        // activity are not seen.
        SharedPreferences pref = mContext.getPreferences(Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory change is visible to a following
        // get at once.
        pref.edit()
                .remove(KEY_UPDATE_CODE_SERVICE)
                .remove(KEY_RESP_NOTIFY_CHARACTERISTIC)
                .remove(KEY_WRITE_CODE_COMMAND_CHARACTERISTIC)
                .remove(KEY_USER_APP_OTA)
                .apply();
    }

    public Uuid get() {
        SharedPreferences pref = mContext.getPreferences(Context.MODE_PRIVATE);
        Uuid uuid = new Uuid();
        // UUID.fromString throws IllegalArgumentException if a stored string is malformed;
        // defaults apply only when a key is absent.
        uuid.setUUID_UPDATE_CODE_SERVICE(
                UUID.fromString(
                        pref.getString(KEY_UPDATE_CODE_SERVICE,
                                "0000ffb0-0000-1000-8000-00805f9b34fb")));
        uuid.setUUID_RESP_INDICATION_CHARACTERISTIC(
                UUID.fromString(
                        pref.getString(KEY_RESP_NOTIFY_CHARACTERISTIC,
                                "0000ffb1-0000-1000-8000-00805f9b34fb")));
        uuid.setUUID_WRITE_CODE_REQUEST_CHARACTERISTIC(
                UUID.fromString(
                        pref.getString(KEY_WRITE_CODE_COMMAND_CHARACTERISTIC,
                                "0000ffb2-0000-1000-8000-00805f9b34fb")));
        uuid.setUUID_USER_APP_OTA(
                UUID.fromString(
                        pref.getString(KEY_USER_APP_OTA,
                                "0000ffb3-0000-1000-8000-00805f9b34fb")));
        return uuid;
    }

    /**
     * Each UUID in the argument must be non-null, since toString is called on all four.
     */
    public void save(Uuid uuid) {
        SharedPreferences pref = mContext.getPreferences(Context.MODE_PRIVATE);
        pref.edit()
                .putString(KEY_UPDATE_CODE_SERVICE, uuid.getUUID_UPDATE_CODE_SERVICE().toString())
                .putString(KEY_RESP_NOTIFY_CHARACTERISTIC, uuid.getUUID_RESP_INDICATION_CHARACTERISTIC().toString())
                .putString(KEY_WRITE_CODE_COMMAND_CHARACTERISTIC, uuid.getUUID_WRITE_CODE_REQUEST_CHARACTERISTIC().toString())
                .putString(KEY_USER_APP_OTA, uuid.getUUID_USER_APP_OTA().toString())
                .apply();
    }
}
