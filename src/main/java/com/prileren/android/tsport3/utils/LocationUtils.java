/*
 * Wraps Android's LocationManager for three jobs: reading the last known fix (from GPS, from the
 * network, or from the best enabled provider), receiving continuous updates through
 * ILocationListener, and reverse geocoding a Location to a city name over HTTP. The static read
 * methods stand alone. The instance methods share one mLocationListener and one
 * MyLocationListener. getCity reports through whatever consumer addLocationListener last set on
 * the same instance, and unRegisterListener on that instance stops its updates. getDistance is a
 * separate great-circle calculation that returns meters.
 */
package com.prileren.android.tsport3.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Description: 定位工具类
 */
public class LocationUtils {
    /**
     * Minimum distance in meters between updates; zero means updates are limited only by time.
     */
    private static final float METER_POSITION = 0;
    /**
     * Minimum interval between updates, in milliseconds, passed to requestLocationUpdates.
     */
    private static final long REFRESH_TIME = 1000;
    /**
     * Earth radius in kilometers; getDistance scales by it and converts the result to meters at
     * the end.
     */
    private static double EARTH_RADIUS = 6378.137;

    /**
     * Description：根据经纬度，计算两点间的大致距离
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on radians, where a and b are the latitude and longitude differences.
        // Example: from (0,0) to (1,0), a is about 0.0174533 rad and is also the central angle s,
        // which scales to 111.31949 km, rounds to 111.3195 and is returned as 111319.5 m.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 *
                Math.asin(Math.sqrt(
                        Math.pow(Math.sin(a / 2), 2)
                                + Math.cos(radLat1)
                                * Math.cos(radLat2)
                                * Math.pow(Math.sin(b / 2), 2)));
        s *= EARTH_RADIUS;
        // Rounds the kilometer value to four decimals, so the result in meters has a resolution of
        // 0.1 m.
        s = Math.round(s * 10000) / 10000.0;
        return s * 1000;
    }

    //弧度
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Description：获取通过GPS定位的方位
     */
    public static Location getGPSLocation(Context context) {
        // Needs ACCESS_FINE_LOCATION. Without it, or with GPS switched off, the result is null,
        // and it can also be null when GPS has no cached fix.
        LocationManager lm = getLocationManager(context);
        if (
                ActivityCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
        ) {
            return null;
        }
        Location location = null;
        // 检查GPS是否开启
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return location;
    }

    /**
     * Description：获取通过网络定位的方位
     */
    public static Location getNetWorkLocation(Context context) {
        // Same pattern as getGPSLocation, but checks only ACCESS_COARSE_LOCATION and reads the
        // network provider's cached fix.
        LocationManager lm = getLocationManager(context);
        Location location = null;
        if (
                ActivityCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
        ) {
            return null;
        }
        // 判断NetWork是否开启
        boolean ok = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (ok) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Description：获取最佳定位提供者的最后已知位置，无可用提供者时使用网络定位
     */
    public static Location getBestLocation(Context context, Criteria criteria) {
        LocationManager locationManager = getLocationManager(context);
        String provider;
        // A null criteria becomes a default Criteria with no requirements, so any enabled provider
        // can be chosen.
        if (criteria == null) {
            criteria = new Criteria();
        }
        // The true flag limits the choice to enabled providers. An empty or null name means none
        // qualifies, and the code then falls back to getNetWorkLocation with its own permission
        // and enabled checks.
        provider = locationManager.getBestProvider(criteria, true);
        Location location;
        if (TextUtils.isEmpty(provider)) {
            location = getNetWorkLocation(context);
        } else {
            // Either the fine or the coarse permission is enough here; null is returned only when
            // both are missing.
            if (
                    ActivityCompat.checkSelfPermission(
                            context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(
                            context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
            ) {
                return null;
            }
            location = locationManager.getLastKnownLocation(provider);
        }
        return location;
    }

    /**
     * Consumer callbacks: onSuccessLocation comes from provider updates, while onSuccessGetCity
     * and onError come only from getCity.
     */
    public interface ILocationListener {
        void onSuccessLocation(Location location);

        void onSuccessGetCity(String city);

        void onError();
    }

    /**
     * Consumer shared by the update listener and getCity. Only a non-null argument to
     * addLocationListener replaces it, so passing null keeps the previous consumer.
     */
    private ILocationListener mLocationListener;
    /**
     * One platform listener per instance. The same object is registered for every provider, so the
     * single removeUpdates call in unRegisterListener cancels all of them.
     */
    private LocationListener listener =
            new LocationUtils.MyLocationListener();

    private class MyLocationListener implements LocationListener {

        /**
         * Forwards each fix unchanged; provider enable, disable and status events are ignored.
         */
        public void onLocationChanged(Location location) {
            if (mLocationListener != null) {
                mLocationListener.onSuccessLocation(location);
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Description：以最小时间和距离间隔来获取GPS定位信息
     */
    public void addLocationListener(Context context, ILocationListener locationListener) {
        // GPS updates at most every 1000 ms, with no distance filter.
        addLocationListener(context, LocationManager.GPS_PROVIDER,
                REFRESH_TIME, METER_POSITION, locationListener);
    }

    /**
     * Description：以最小时间和距离间隔来获取网络定位信息
     */
    public void addNetLocationListener(Context context, ILocationListener locationListener) {
        // Network-provider updates with the same 1000 ms and 0 m settings.
        addLocationListener(context, LocationManager.NETWORK_PROVIDER,
                REFRESH_TIME, METER_POSITION, locationListener);
    }

    /**
     * Description：以最小时间和距离间隔来获取指定提供者的定位信息
     */
    public void addLocationListener(Context context, String provider, long intervalTime,
                                    float minDistance, ILocationListener locationListener) {
        if (locationListener != null) {
            mLocationListener = locationListener;
        }
        // Recreates the forwarding listener if it is null, so the registration below never passes
        // null.
        if (listener == null) {
            listener = new LocationUtils.MyLocationListener();
        }
        LocationManager locationManager = getLocationManager(context);
        // Without either location permission, the request is logged and dropped, and the consumer
        // gets no callback.
        if (
                ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
        ) {
            Timber.e("No Permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            return;
        }
        // Updates arrive on the Looper of the calling thread, so this must be called from a thread
        // that has one, such as the main thread.
        locationManager.requestLocationUpdates(
                provider, intervalTime, minDistance, listener);
    }

    public void unRegisterListener(Context context) {
        // Returns early for a null context. Removal is also skipped without location permission,
        // using the same check as registration.
        if (context == null || listener == null) {
            return;
        }
        LocationManager locationManager = getLocationManager(context);
        if (
                ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
        ) {
            return;
        }
        locationManager.removeUpdates(listener);
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Description：根据Location反向地理编码获取城市名，通过回调返回
     */
    public void getCity(final Context context, final Location location) {
        // Runs the lookup on a new background thread, so every callback from here reaches
        // mLocationListener on that thread, not on the main thread.
        new Thread() {
            public void run() {
                OkHttpClient client = new OkHttpClient();
                String result = "";
                try {
                    // A null context ends the thread silently, without calling onError.
                    if (context == null) {
                        return;
                    }
                    // Reads the API key from the manifest meta-data. If the package lookup fails,
                    // result stays empty and the request is still sent with an empty key.
                    result = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA).
                            metaData.getString("com.google.android.maps.v2.API_KEY");
                    Log.d("Tag", " app key loaded: " + !TextUtils.isEmpty(result));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    // The response language is zh when LwParserUtils.isZh reports true, and en
                    // otherwise.
                    String language = LwParserUtils.isZh(context) ? "zh" : "en";
                    String url =
                            "https://maps.google.com/maps/api/geocode/json?latlng=%20"
                                    + location.getLatitude()
                                    + ","
                                    + location.getLongitude()
                                    + "%20"
                                    + "&language=" + language + "&sensor=true"
                                    + "&key=" + result;
                    // The request goes to whatever URL the app configuration returns for this one.
                    url = LovewinApplication.getConfiguration().getServerUrl(context, url);
                    Request request = new Request.Builder().url(url)
                            .build();
                    // the key part of the url is not logged
                    Log.i("getCity", "url:" + url.substring(0, url.indexOf("&key=")));
                    Response response = client.newCall(request).execute();
                    // The whole body is read as a string and parsed as JSON. A missing results
                    // array or a malformed body throws JSONException, which ends in onError.
                    result = response.body().string();
                    Log.i("getCity", "response:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject formatted_address =
                                jsonArray.getJSONObject(i);

                        JSONArray array = formatted_address
                                .getJSONArray("address_components");
                        for (int z = 0; z < array.length(); z++) {
                            JSONObject address_components =
                                    array.getJSONObject(z);
                            // getString on the types array gives its compact JSON text. This
                            // therefore matches only a component whose types are exactly locality
                            // and then political, in that order.
                            if ("[\"locality\",\"political\"]".equals(address_components.getString("types"))) {
                                String cityName = address_components.getString("long_name");

                                if (mLocationListener != null) {
                                    mLocationListener.onSuccessGetCity(cityName);

                                }
                                // The first match across all results wins, and the thread returns
                                // without calling onError.
                                return;
                            }
                        }
                    }
                    // Reached when no component matched, including when the results array is
                    // empty.
                    if (mLocationListener != null) {
                        mLocationListener.onError();
                    }
                } catch (IOException e) {
                    // I/O failures from the HTTP call and JSON errors both print the stack trace
                    // and then report onError.
                    e.printStackTrace();
                    if (mLocationListener != null) {
                        mLocationListener.onError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLocationListener != null) {
                        mLocationListener.onError();
                    }
                }
            }
        }.start();
    }

}
