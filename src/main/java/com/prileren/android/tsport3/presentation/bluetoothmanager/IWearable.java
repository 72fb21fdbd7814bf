/*
 * Declares what the screens can ask of a connected watch: finding and connecting devices, feature
 * checks, time, call and notification sync, firmware and dial transfer, and reading or writing
 * watch settings. LwBluetoothManager hands out one implementation and passes it the loaded device
 * config through enableFeatures. Settings reads report through a UseCase.UseCaseCallback typed
 * with the value read, most writes take an untyped callback, and some calls return a boolean as
 * well.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.tsport3.presentation.model.LocationInfo;
import com.prileren.android.tsport3.presentation.model.NoDisturbSettingsInfo;
import com.prileren.android.tsport3.presentation.model.ReminderInfo;
import com.prileren.android.tsport3.presentation.model.SleepSettingsInfo;
import com.prileren.android.tsport3.presentation.model.WatchLanguage;
import com.prileren.android.tsport3.s11.ClockDialInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screens ask of a watch, whatever its model.
 */
public interface IWearable {
    void init(Context context);

    ArrayList<BluetoothDevice> getConnectedDevices();

    void connect(BluetoothDevice bluetoothDevice);

    void setPairedAddress(String address);

    ConnectEvent getConnectState();

    boolean isConnected();

    boolean sync();

    /**
     * LwBluetoothManager.init passes what DevicesConfigLoader.load returned: the matching entry,
     * the first entry, or null.
     */
    void enableFeatures(DevicesConfigLoader.DeviceConfigInfo deviceConfigInfo);

    DevicesConfigLoader.DeviceConfigInfo getEnableFeatures();

    boolean isSupportFindDvice();

    boolean isSupportSleep();

    boolean isSupportHeartrate();

    boolean isSupportGps();

    boolean isSupportWeather();

    void unregister();

    void syncTime();

    void inCommingCall(String number, byte operate);

    void saveAppList(boolean save, String name);

    void setMute(int minutes);

    void find(boolean find);

    boolean isFinding();

    void checkFirmwareVersion();

    void toggleLinkLossAlert(boolean enable);

    void setSleepSettings(boolean enable, int ftime, int stime, UseCase.UseCaseCallback callback);

    void unpair();

    void setUserInfo(User user);

    /**
     * Reports through a typed callback and also returns a boolean.
     */
    boolean getClockDialInfo(UseCase.UseCaseCallback<ClockDialInfo> callback);

    boolean sendClockDialInfo(String unid, String filepath);

    boolean sendOTAVersion(Activity activity, String url, String ver);

    void loadAppPackage(boolean load, LoadAppCallback callback);

    void sendUbx(LocationInfo locationInfo);

    void sendWeather(String city, ArrayList<Weather> weatherInfo);

    void getDeviceUserInfo();

    void gotoBackground();

    void stopAlert();

    void getDeviceInfo();

    void stopOTA();

    /**
     * Sleep, no-disturb, menu, reminder and alarm settings each come as a get taking a typed
     * callback and a set taking the values and an untyped callback.
     */
    void getSleepSettings(UseCase.UseCaseCallback<SleepSettingsInfo> callback);

    void setNoDisturbSettings(boolean open, int fromTime, int toTime, UseCase.UseCaseCallback callback);

    void getNoDisturbSettings(UseCase.UseCaseCallback<NoDisturbSettingsInfo> callback);

    void getMenuSettings(UseCase.UseCaseCallback<List<Column>> callback);

    void setMenuSettings(List<Column> param, UseCase.UseCaseCallback callback);

    void getReminderSettings(UseCase.UseCaseCallback<ReminderInfo> callback);

    void setReminderSettings(ReminderInfo param, UseCase.UseCaseCallback callback);

    void getAlarmClockSettings(UseCase.UseCaseCallback<List<AlarmClockInfo>> callback);

    void setAlarmClockSettings(AlarmClockInfo param, UseCase.UseCaseCallback callback);

    /**
     * Unlike the settings pairs, raise-to-wake is set without any callback, and its getter's
     * callback is untyped.
     */
    void openHeartRate(boolean open, UseCase.UseCaseCallback callback);

    void setRaiseToWake(boolean open);

    void getRaiseToWake(UseCase.UseCaseCallback callback);

    /**
     * The only setter here with a typed callback, giving a Boolean.
     */
    void setLanguage(WatchLanguage language, UseCase.UseCaseCallback<Boolean> callback);

    void getLanguage(UseCase.UseCaseCallback<WatchLanguage> callback);

    /**
     * The supported lists come back through callbacks typed as lists: WatchLanguage values for
     * languages and Integer values for dials.
     */
    void getSupportLanguages(UseCase.UseCaseCallback<List<WatchLanguage>> callback);

    void getSupportDials(UseCase.UseCaseCallback<List<Integer>> callback);

    void restartService(Context context);

    void syncNotification(long id, String pack, String title, String content, int dataType, int dataLen);

    /**
     * Receives the phone's apps that loadAppPackage lists.
     */
    interface LoadAppCallback {
    }
}
