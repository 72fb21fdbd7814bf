/*
 * Keeps the user's one paired smart device and fetches firmware, watch-dial and weather data over
 * HTTP, all through a single shared instance. Device reads go to an in-memory copy first and fall
 * back to the local data source, which fills that copy; saving refreshes it and deleting clears
 * it. The network methods call OkHttp synchronously, so they block the calling thread, and they
 * report results only through the callbacks passed in. Parse or I/O failures mostly end in the "no
 * update" or "failed" callback rather than an exception.
 */
package com.prileren.android.tsport3.data.repository;

import android.text.TextUtils;
import android.util.Xml;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.DeviceLocalDataSource;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.WatchDialInfo;
import com.prileren.android.tsport3.utils.MathUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

/**
 * Concrete implementation to retrieve data from the one or more data sources.
 *
 */

public class DevicesRepository extends Repository<DeviceLocalDataSource> implements DevicesDataSource {

    /**
     * Created lazily by getInstance and dropped by destroyInstance, after which the next
     * getInstance builds a new repository with an empty device cache.
     */
    private static DevicesRepository INSTANCE = null;

    /**
     * Holds at most one device; null means the next getMyDevice must ask the local data source.
     */
    private SmartDevice mCachedDevice = null;

    /**
     * Taken once from the bluetooth manager singleton when the repository is constructed;
     * loadAppPackage forwards to it.
     */
    private IWearable mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();

    /**
     * One client is shared by every request this repository makes.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    // Prevent direct instantiation.
    private DevicesRepository() {}

    public static DevicesRepository getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new DevicesRepository();
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * Tells the Repository base class which local data source type this repository works with.
     */
    @Override
    protected Class<DeviceLocalDataSource> getLocalDataSourceClass() {
        return DeviceLocalDataSource.class;
    }

    @Override
    public void getMyDevice(GetMyDeviceCallback callback) {

        // A cache hit answers synchronously without touching the local data source.
        if(mCachedDevice != null) {
            callback.onDeviceLoaded(mCachedDevice);
            return;
        }

        mLocalDataSource.getMyDevice(new GetMyDeviceCallback() {
            @Override
            public void onDeviceLoaded(SmartDevice device) {
                // Only a successful load fills the cache; after onDataNotAvailable it stays null,
                // so the next call queries the local source again.
                refreshCache(device);
                callback.onDeviceLoaded(device);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void saveDevice(SmartDevice device) {
        // Writes through to the local source first and then caches the same object, so later
        // getMyDevice calls return it directly.
        mLocalDataSource.saveDevice(device);
        refreshCache(device);
    }

    @Override
    public void deleteDevice(SmartDevice device) {
        // The cache is cleared whatever device was passed, because it only ever holds one device.
        mLocalDataSource.deleteDevice(device);
        // 清除缓存
        mCachedDevice = null;
    }

    private void refreshCache(SmartDevice device) {
        mCachedDevice = device;
    }

    public void loadAppPackage(boolean isUpdateMainMenu, final IWearable.LoadAppCallback entity) {
        mWearableHelper.loadAppPackage(isUpdateMainMenu, entity);
    }

    /**
     * Despite its name, saveDir is opened directly as the output file path. Returns true only
     * after the whole body has been copied; an HTTP error status or any IOException yields false.
     */
    public boolean downloadOTAVersion(String fileURL, String saveDir) {
        Request request = new Request.Builder().url(fileURL).build();
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                Timber.e("Download the firmware version failed: HTTP " + response.code());
                return false;
            }
            InputStream ins = response.body().byteStream();
            // The body is streamed to disk in 4 KiB chunks instead of being read fully into
            // memory.
            byte[] buffer = new byte[4 * 1024];
            int len;
            OutputStream os = new FileOutputStream(saveDir);
            while ((len = ins.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.close();
            ins.close();
            return true;
        } catch (IOException e) {
            Timber.e("Download the firmware version failed: " + e.getMessage());
        }
        return false;
    }

    /**
     * An empty url means there is nothing to check and is treated as "no update needed".
     */
    public void checkS11OTAVersion(int curVersionCode, String url, CheckOTAVersionCallback callback) {
        if(TextUtils.isEmpty(url)) {
            callback.onNoNeedUpdate();
            return ;
        }
        try {
            // The given url is passed through the app configuration before use, so the configured
            // server URL is what gets requested.
            url = LovewinApplication.getConfiguration().getServerUrl(LovewinApplication.getContext(), url);
            Request request = new Request.Builder().url(url).build();
            Response response = mOkHttpClient.newCall(request).execute();
            String body = response.body().string();
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(body);
                String versionCode = dataJson.getString("version");
                // The version string is compared as an integer: with curVersionCode 12 and
                // "version":"13" the FW_FULL url, the version string and its MD5 are passed to
                // onUpdateFirmware; "12" or lower gives onNoNeedUpdate.
                if (Integer.valueOf(versionCode) > curVersionCode) {
                    JSONObject fwJson = dataJson.getJSONObject("fw");
                    String versionUrl = fwJson.getJSONObject("FW_FULL").getString("url");
                    String md5 = fwJson.getJSONObject("FW_FULL").getString("MD5");
                    callback.onUpdateFirmware(versionUrl, versionCode, md5);
                } else {
                    callback.onNoNeedUpdate();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onNoNeedUpdate();
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onNoNeedUpdate();
        }
    }

    /**
     * 获取表盘列表
     */
    public void getDialInfo(String serverUrl, GetDialInfoCallback callback) {
        // An empty server URL fails at once without a request.
        if(TextUtils.isEmpty(serverUrl)) {
            callback.onFailed();
            return ;
        }
        try {
            serverUrl = LovewinApplication.getConfiguration().getServerUrl(LovewinApplication.getContext(), serverUrl);
            Request request = new Request.Builder().url(serverUrl).build();
            Response response = mOkHttpClient.newCall(request).execute();
            String body = response.body().string();
            try{
                List<WatchDialInfo> list =  WatchDialInfo.jsonToObJect(body);
                // A null list from the parser is reported as a failure, just like a thrown parse
                // exception.
                if(list != null) {
                    callback.onSuccess(list);
                } else {
                    callback.onFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed();
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailed();
        }
    }

    /**
     * Scans the XML feed in document order, expecting each entry's version, release_date and
     * download_url tags to come in that order. name is matched against the version tag and
     * currentVersion against the release date. The first download_url read after a matching newer
     * entry is reported and ends the scan; otherwise, and on any I/O or XML error, onNoNeedUpdate
     * is called once.
     */
    public void checkOTAVersion(String name, String currentVersion, final CheckOTAVersionCallback entity) {
        String configVersionFileURL = "https://updates.example/firmware/firmware_version.xml";
        Request request = new Request.Builder().url(configVersionFileURL).build();
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            XmlPullParser parser = Xml.newPullParser();
            InputStream ins = response.body().byteStream();
            parser.setInput(ins, "UTF-8");
            int eventType = parser.getEventType();
            String latestVersion = "";
            String downloadUrl = "";
            String releaseDate;
            boolean canUpdate = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Every version tag overwrites latestVersion, so the release_date that
                        // follows is judged against the most recent version seen.
                        if (parser.getName().equals("version")) {
                            latestVersion = parser.nextText();
                        } else if(parser.getName().equals("release_date")) {
                            releaseDate = parser.nextText();
                            if(latestVersion.equals(name)) {
                                // For this hardware name the current version is a free-form
                                // string, so any release date not contained in it counts as an
                                // update.
                                if(name.equals("W10HV2")) {
                                    /** 在硬件版本一致的情况下，如果时间不一致，则可升级 */
                                    if(!currentVersion.contains(releaseDate)) {
                                        canUpdate = true;
                                    }
                                } else {
                                    // Other names need both strings in ISO date form; an update is
                                    // offered only when the feed's date is strictly later.
                                    LocalDate latestDate = LocalDate.parse(releaseDate);
                                    LocalDate curDate = LocalDate.parse(currentVersion);
                                    /** 在硬件版本一致的情况下，如果下载后台的固件版本（时间）比当前的固件版本（时间）要新，则可升级 */
                                    if (latestDate.toDate().getTime() > curDate.toDate().getTime()) {
                                        canUpdate = true;
                                    }
                                }
                            }
                        } else if(parser.getName().equals("download_url")) {
                            downloadUrl = parser.nextText();
                            // canUpdate is never reset, so it also holds for a later download_url
                            // if none came directly after the match.
                            if(canUpdate) {
                                entity.onUpdateFirmware(downloadUrl);
                                ins.close();
                                return;
                            }
                        }
                    // The START_TAG case falls through here, which only breaks out of the switch.
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            Timber.e("Get the OTA config file failed: " + e.getMessage());
        } catch (XmlPullParserException e) {
            Timber.e("Parse the OTA config file failed: " + e.getMessage());
        }
        entity.onNoNeedUpdate();
    }

    /**
     * Loads the forecast for the city and merges its entries into one Weather per day.
     */
    public void getLocalWeather(String city, GetLocalWeatherCallback entity) {
        // The requested URL is built by plain string concatenation, so the city is not URL-encoded
        // here.
        String serverURL = "http://api.openweathermap.org/data/2.5/forecast?q=" + city +"&appid=YOUR_OPENWEATHERMAP_APP_ID";
        serverURL = LovewinApplication.getConfiguration().getServerUrl(LovewinApplication.getContext(), serverURL);
        Request request = new Request.Builder().url(serverURL).build();
        ArrayList<Weather> result;
        // 以日期为Key
        LinkedHashMap<String, Weather> linkedHashMap = new LinkedHashMap<>();
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            JSONObject resultJson = new JSONObject(response.body().string());
            JSONArray weatherJsonArray = resultJson.getJSONArray("list");
            for(int index=0; index<weatherJsonArray.length(); index++) {
                JSONObject item = weatherJsonArray.getJSONObject(index);
                JSONObject mainJson = item.getJSONObject("main");
                JSONArray weatherArray = item.getJSONArray("weather");
                JSONObject weatherJson = weatherArray.getJSONObject(0);
                // 取出日期部分
                String[] splitStr = item.getString("dt_txt").split(" ");
                if(!linkedHashMap.containsKey(splitStr[0])) {
                    // The first entry of a day supplies every field; pressure, humidity, weather
                    // id and group keep these first values for the rest of the day.
                    Weather w = new Weather();
                    w.setDate(splitStr[0]);
                    w.setTemp(mainJson.getDouble("temp"));
                    w.setMinTemp(mainJson.getDouble("temp_min"));
                    w.setMaxTemp(mainJson.getDouble("temp_max"));
                    w.setPressure(mainJson.getDouble("pressure"));
                    w.setHumidity(mainJson.getInt("humidity"));
                    w.setWeatherId(weatherJson.getInt("id"));
                    w.setGroup(weatherJson.getString("main"));
                    linkedHashMap.put(splitStr[0], w);
                } else {
                    Weather w = linkedHashMap.get(splitStr[0]);
                    // Temperature is a running pairwise average passed to MathUtils.div with 2.0
                    // and 2, not a mean of the day: entries of 10, 20 and 30 give (10+20)/2 = 15,
                    // then (15+30)/2 = 22.5 instead of 20.
                    w.setTemp(MathUtils.div(w.getTemp() + mainJson.getDouble("temp"), 2.0, 2));
                    // Min and max are widened across all of the day's entries.
                    if(w.getMinTemp() > mainJson.getDouble("temp_min")) {
                        w.setMinTemp(mainJson.getDouble("temp_min"));
                    }
                    if(w.getMaxTemp() < mainJson.getDouble("temp_max")) {
                        w.setMaxTemp(mainJson.getDouble("temp_max"));
                    }
                }
            }
            // An empty "list" array still reaches onGetWeatherSuccess, with an empty result.
            result = new ArrayList<>(linkedHashMap.values());
            entity.onGetWeatherSuccess(result) ;
        } catch (IOException e) {
            Timber.e("Get the local weather failed: " + e.getMessage());
            entity.onGetWeatherFailed();
        } catch (JSONException e) {
            Timber.e("Parse the local weather failed: " + e.getMessage());
            entity.onGetWeatherFailed();
        }
    }
}
