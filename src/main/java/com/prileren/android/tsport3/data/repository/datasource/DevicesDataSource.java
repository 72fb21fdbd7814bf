/*
 * Declares fetching, saving and deleting the user's device, plus callback types for device lookup,
 * firmware version checks, watch dial lists and local weather.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.presentation.model.WatchDialInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Describe:device interface</p>
 */

public interface DevicesDataSource {

    interface GetMyDeviceCallback {
        void onDeviceLoaded(SmartDevice smartDevice);

        void onDataNotAvailable();
    }

    /**
     * The device arrives through onDeviceLoaded, or onDataNotAvailable is called when there is
     * none.
     */
    void getMyDevice(GetMyDeviceCallback callback);

    void saveDevice(SmartDevice device);

    void deleteDevice(SmartDevice device);

    interface CheckOTAVersionCallback {
        void onUpdateFirmware(String newVersion);

        /**
         * A second firmware-update result that also carries a file location, typed as Object, and
         * a file name.
         */
        void onUpdateFirmware(String newVersion, Object mFileUrl, String fileName);

        void onNoNeedUpdate();
    }

    interface GetDialInfoCallback {
        void onSuccess(List<WatchDialInfo> dialInfos);

        void onFailed();
    }

    interface GetLocalWeatherCallback {
        void onGetWeatherSuccess(ArrayList<Weather> weatherList);

        void onGetWeatherFailed();
    }
}
