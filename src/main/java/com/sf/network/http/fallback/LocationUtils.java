/*
 * Returns a rough device position from the last fix a location provider has cached, without
 * requesting a new one.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationUtils {

	private static LocationManager mLocationManager = null;

	/**
	 * 获取大体的地理坐标
	 */
	public static Location getLocation(Context context) {
		Location location = null;

		try {
			// The LocationManager obtained from the first call's context is kept in a static field
			// and reused for every later call.
			if (mLocationManager == null) {
				mLocationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
			}

			List<String> allProviders = mLocationManager
					.getProviders(true);
			if (allProviders != null) {
				// GPS is preferred when it is enabled, otherwise the network provider is used;
				// with neither, or with no cached fix, the result is null, as it is for any
				// exception such as a missing permission.
				if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
					location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				} else if (allProviders
						.contains(LocationManager.NETWORK_PROVIDER)) {
					location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return location;
	}

}
