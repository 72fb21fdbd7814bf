package com.prileren.android.tsport3.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import java.io.File;

/**
 * Small helpers the screens and the watch service share.
 */
public class CommonUtils {

    public static boolean isBLEEnabled(Context context) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the phone has no Bluetooth, which is reported as off.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isGpsEnable(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so network-only location passes even with GPS off.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void showOpenGps(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.open_gps)
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The contact's name for a phone number, or the number itself when no contact has it.
     */
    public static String getContactName(Context context, String number) {
        // A null or empty number returns an empty string without running a query.
        if (TextUtils.isEmpty(number)) return "";
        final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // Try-with-resources closes the cursor and accepts a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No permission to read contacts, or no contacts provider.
        }
        return number;
    }

    /**
     * A string resource looked up by its name, or "" when there is none.
     */
    public static String getString(Context context, String name) {
        final int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * Rebinds the notification listener when the user has allowed it.
     */
    public static void checkNotifyService(Context context, Class<?> service) {
        // The check only looks for the package name anywhere in this list of enabled listener
        // components.
        final String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (listeners != null && listeners.contains(context.getPackageName())) {
            restatNotifyService(context, service);
        }
    }

    /**
     * Disables and enables the listener's component, which makes the system bind it again.
     */
    public static void restatNotifyService(Context context, Class<?> service) {
        final PackageManager pm = context.getPackageManager();
        final ComponentName component = new ComponentName(context, service);
        // Disable must come first, because the change back to enabled is what makes the system
        // bind the listener again. DONT_KILL_APP keeps the app's own process alive during the
        // toggle.
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Deletes the FIT files left from an earlier sync.
     */
    public static void clearFitFile() {
        // listFiles returns null when the folder is missing or cannot be read.
        final File[] files = new File(LovewinApplication.EXTERNAL_STORAGE_PATH).listFiles();
        if (files == null) return;
        for (File file : files) {
            // Lower-casing also matches ".FIT". Folders and other files are kept, and a file that
            // fails to delete is left in place.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".fit")) {
                file.delete();
            }
        }
    }
}
