/*
 * Collects small shared helpers: the URL hash used as a file name, calls that pass through to
 * FileIO under a key or asset name, one handler for the main thread, and quiet closing that goes
 * through IoUtils.
 */
package com.sf.network.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The per-URL result files (in the app's files directory, named by the URL's hash), assets, the
 * main-thread handler and quiet closing.
 */
public class Utils {
    private static Handler sUiHandler;

    /** The URL's MD5 in hex: a plain file name. */
    public static String hashKey(String url) {
        try {
            // The 16 digest bytes become 32 hex characters; masking with 0xff turns a byte of -1
            // into 255, which prints as "ff" rather than a negative number.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is not available, the decimal String.hashCode is used instead, which is still
            // a plain file name but may start with "-".
            return String.valueOf(url.hashCode());
        }
    }

    public static void writeStringToFile(Context context, String key, String content) {
        FileIO.writeStringToAppFile(context, key, content);
    }

    public static boolean isFileExist(Context context, String key) {
        return FileIO.isAppFileExist(context, key);
    }

    public static String readStringFromFile(Context context, String key) {
        return FileIO.readStringFromAppFile(context, key);
    }

    public static String readStringFromAsset(Context context, String name) {
        return FileIO.readStringFromAsset(context, name);
    }

    /**
     * Built once and synchronized, so all callers post to the same main-looper handler.
     */
    public static synchronized Handler getUiHandler() {
        if (sUiHandler == null) sUiHandler = new Handler(Looper.getMainLooper());
        return sUiHandler;
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.close(closeable);
    }
}
