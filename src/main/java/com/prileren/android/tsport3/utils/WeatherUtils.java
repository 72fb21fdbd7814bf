/*
 * Finds the phone's position, forwards it to the connected wearable, and turns it into a city name
 * that is then used to fetch and push weather to the wearable. getCityName starts a location
 * request only when the wearable reports weather support. It uses a single-shot AMap fix, or
 * LocationUtils network location when the configuration's isGoogleMap flag is set, and falls back
 * to AMap if that path errors. getLocalWeather runs on a new thread and sends cached data when the
 * cache matches the city and today's date. Otherwise it fetches through the GetLocalWeather use
 * case and overwrites the single cache entry.
 */
package com.prileren.android.tsport3.utils;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetLocalWeather;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class WeatherUtils {


    /**
     * Key of the one cached WeatherInfo, so only the last fetched city and day are kept; fetching
     * another city replaces it.
     */
    static final String SAVE_FILE = "weather_list";

    /**
     * Results arrive asynchronously through callBackCityName, and only when a non-empty city is
     * found; nothing is called back when weather is unsupported or location fails without a
     * fallback city.
     */
    public static void getCityName(final Context context, final CallBackCityName callBackCityName) {
        final IWearable iWearable = LwBluetoothManager.getInstance().getWearableHelper();
        // Captured once here; the isGoogleMap branch reads the features again when the city
        // arrives.
        DevicesConfigLoader.DeviceConfigInfo configInfo = iWearable.getEnableFeatures();
        //定位-----
        AMapLocationClient mLocationClient = null;
        //声明mLocationOption对象
        AMapLocationClientOption mLocationOption = null;
        // The AMap client is built with the application context so the listener does not hold on
        // to an activity; it is built even when no location is started below.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //获取一次定位信息
        AMapLocationClient finalMLocationClient = mLocationClient;
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        Timber.i("Location=" + aMapLocation.getLongitude() + "," + aMapLocation.getLatitude() + ", getAccuracy()=" + aMapLocation.getAccuracy());
                        //获取当前位置的经纬度
                        LovewinApplication.getLocationInfo().set(aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                                aMapLocation.getAltitude(), aMapLocation.getAccuracy());
                        // Pushes the shared location object just updated above, so the wearable
                        // gets the newest fix before the city lookup finishes.
                        LwBluetoothManager.getInstance().getWearableHelper().sendUbx(
                                LovewinApplication.getLocationInfo());
                        String localCity = aMapLocation.getCity();
                        // When AMap gives no city, the city last saved in the configuration is
                        // used instead.
                        if (TextUtils.isEmpty(localCity)) {
                            localCity = LovewinApplication.getConfiguration().getCity(context);
                        }
                        if (!TextUtils.isEmpty(localCity)) {
                            if (callBackCityName != null) {
                                callBackCityName.callBackCityName(localCity);
                            }
                            // Persists the city, so a later fix without a city can still reuse it.
                            LovewinApplication.getConfiguration().setCity(context, localCity);
                        }
                        Log.i("AMapLocationListener", "AMapLocationListener:" + aMapLocation.getCity());
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                        Timber.e("location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        // Matches the language of AMap's address text to the phone's language, Chinese or English.
        mLocationOption.setGeoLanguage(LwParserUtils.isZh(context) ? AMapLocationClientOption.GeoLanguage.ZH : AMapLocationClientOption.GeoLanguage.EN);

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//省电模式；
        //该方法默认为false，true表示只定位一次
        mLocationOption.setOnceLocation(true);

        // Together with setOnceLocation, this makes the client deliver one fix and stop, so the
        // listener above runs at most once per start.
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //支持天气，才获取定位接口
        if (configInfo != null && configInfo.getIsSupportWeather() == 1) {
            // The AMap client is started only here, or from the onError fallback below.
            if (!LovewinApplication.getConfiguration().isGoogleMap(context)) {
                finalMLocationClient.startLocation();
            } else {
                //地址作转换---------------------------------------------------------------------

                final LocationUtils locationUtils = new LocationUtils();
                locationUtils.addNetLocationListener(context, new LocationUtils.ILocationListener() {
                    @Override
                    public void onSuccessLocation(Location location) {

                        if (location != null) {
                            // Unregisters on the first non-null fix so that later network updates
                            // do not resend location or repeat the city lookup.
                            locationUtils.unRegisterListener(context);
                            Log.i("LocationUtils", location.getLatitude() + "," + location.getLongitude() + ",getAccuracy()" + location.getAccuracy());
                            //获取当前位置的经纬度
                            LovewinApplication.getLocationInfo().set(location.getLatitude(), location.getLongitude(),
                                    location.getAltitude(), location.getAccuracy());
                            iWearable.sendUbx(
                                    LovewinApplication.getLocationInfo());

                            // Asks LocationUtils for the city of this fix; onSuccessGetCity is
                            // where a name reaches the caller.
                            locationUtils.getCity(context, location);
                        }
                    }

                    @Override
                    public void onSuccessGetCity(String city) {
                        Log.i("LocationUtils", "onSuccessGetCity：" + city);
                        //支持天气才回调城市名
                        if (iWearable.getEnableFeatures().getIsSupportWeather() == 1) {
                            if (callBackCityName != null) {
                                callBackCityName.callBackCityName(city);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // Any LocationUtils failure falls back to the single-shot AMap request
                        // configured above.
                        finalMLocationClient.startLocation();
                    }

                });
            }
        }
    }

    //获取本地天气并与手表同步
    public static void getLocalWeather(final Context context, final String cityName, final CallBackSendWeather callBackSendWeather) {
        // cityName must be non-null because equals is called on it. callBackSendWeather runs on
        // this thread on a cache hit, and otherwise wherever UseCaseHandler delivers its
        // callbacks.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Locale.US keeps the digits ASCII whatever the device language. The default time
                // zone decides the day, so a cache written on a previous local day misses.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                final String currentDate = format.format(new Date(System.currentTimeMillis()));
                WeatherInfo weatherInfo = (WeatherInfo) ObjectCacheManager.get(context, SAVE_FILE);
                // Example: cache holds city A for today and A is asked again, so it is sent from
                // cache with no network call; asking for B, or for A on a later day, falls through
                // to a fetch.
                if (weatherInfo != null && cityName.equals(weatherInfo.cityName) && currentDate.equals(weatherInfo.date)) {
                    LwBluetoothManager.getInstance().getWearableHelper().sendWeather(cityName, weatherInfo.list);
                    Timber.e("---->cache city name === " + cityName);
                    if (callBackSendWeather != null) {
                        callBackSendWeather.callBackSendWeather(true);
                    }
                    return;
                }
                // A new use case instance is built per call, against the shared DevicesRepository.
                GetLocalWeather getLocalWeather = new GetLocalWeather(DevicesRepository.getInstance());
                UseCaseHandler.getInstance().execute(getLocalWeather, new GetLocalWeather.RequestValues(cityName),
                        new UseCase.UseCaseCallback<GetLocalWeather.ResponseValue>() {
                            @Override
                            public void onSuccess(GetLocalWeather.ResponseValue response) {
                                LwBluetoothManager.getInstance().getWearableHelper().sendWeather(cityName, response.getData());
                                Timber.e("----> city name === " + cityName);
                                WeatherInfo weatherInfo = new WeatherInfo();
                                weatherInfo.cityName = cityName;
                                weatherInfo.list = response.getData();
                                // Stores the date taken before the request, so a fetch that
                                // finishes after midnight is cached under the day it started.
                                weatherInfo.date = currentDate;
                                ObjectCacheManager.save(context, weatherInfo, SAVE_FILE);
                                if (callBackSendWeather != null) {
                                    callBackSendWeather.callBackSendWeather(true);
                                }

                            }

                            @Override
                            public void onError() {
                                // Reports failure only; the existing cache entry is left as it
                                // was.
                                if (callBackSendWeather != null) {
                                    callBackSendWeather.callBackSendWeather(false);
                                }
                            }

                        });
            }
        }.start();
    }


    /**
     * Receives the resolved city from getCityName, possibly more than once if both location paths
     * succeed.
     */
    public interface CallBackCityName {
        void callBackCityName(String city);

    }

    /**
     * isSuccess is true after weather is sent from cache or from a successful fetch, and false
     * when the fetch fails.
     */
    public interface CallBackSendWeather {
        void callBackSendWeather(boolean isSuccess);
    }

    /**
     * Serializable so ObjectCacheManager can store it under SAVE_FILE; fields are package-private
     * and read only inside this class.
     */
    public static class WeatherInfo implements Serializable {
        String cityName;
        String date;
        ArrayList<Weather> list;
    }
}
