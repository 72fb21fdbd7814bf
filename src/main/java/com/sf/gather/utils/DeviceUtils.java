package com.sf.gather.utils;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.WindowManager;

/**
 * The phone's facts that events carry.
 */
public class DeviceUtils {

    /**
     * {latitude, longitude} of the last known position, or {-1, -1} when there is none or no
     * permission to ask.
     */
    public static double[] getLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked, in the order the manager returns them. The first
            // cached fix wins, and no new fix is requested.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new double[]{location.getLatitude(), location.getLongitude()};
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        return new double[]{-1, -1};
    }

    /**
     * getRealSize counts the whole display in pixels, system decorations included.
     */
    public static Point getScreenRealSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }
}
