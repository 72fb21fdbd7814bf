/*
 * Derives a per-device identifier by hashing the Android secure ID together with build properties
 * into a name-based UUID, caching it in a static field so generation runs at most once per
 * process. getDeviceId guards the cache with double-checked locking and calls generateUniqueId,
 * which builds its seed from makeDeviceInfo.
 */
package com.sf.commonlibrary.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceId {
    private static volatile String sDeviceId;

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(sDeviceId)) {
            synchronized (DeviceId.class) {
                // Rechecked under the lock so a thread that waited does not regenerate; volatile
                // makes the stored value visible to other threads.
                if (TextUtils.isEmpty(sDeviceId)) {
                    sDeviceId = generateUniqueId(context);
                }
            }
        }
        return sDeviceId;
    }

    private static String generateUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // A missing secure setting concatenates as the text "null", so the seed still carries the
        // build properties.
        String seed = id + "#" + makeDeviceInfo();

        try {
            // The same seed always hashes to the same 36-character UUID string.
            return UUID.nameUUIDFromBytes(seed.getBytes("utf8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the bare secure ID, without build properties.
            return id;
        }
    }

    private static String makeDeviceInfo() {
        return Build.BOARD + '#' +
                Build.BRAND + '#' +
                Build.CPU_ABI + '#' +
                Build.DEVICE + '#' +
                Build.DISPLAY + '#' +
                Build.HOST + '#' +
                Build.ID + '#' +
                Build.MANUFACTURER + '#' +
                Build.MODEL + '#' +
                Build.PRODUCT + '#' +
                Build.TAGS + '#' +
                Build.TYPE + '#' +
                Build.USER + '#' +
                Build.SERIAL;
    }
}
