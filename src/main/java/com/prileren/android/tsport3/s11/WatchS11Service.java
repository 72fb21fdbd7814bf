/*
 * A foreground Android service that keeps a BLE link to the watch through WatchS11BleManager and
 * translates between the watch's byte frames and the app. onDataReceived posts every incoming
 * packet to the handler and dispatches it by characteristic UUID and ASCII header. Replies to
 * requests made through WatchBinder are delivered to the callback field that the request stored.
 * Fit-file sync chains daily list, file chunks, sport list, optional sleep list and syncEnd
 * through filesIterator, currentFitFile, mFileList and fitFileProgress. Firmware and dial uploads
 * share otaUpgradeThread and fileName, and call state, EventBus events and GPS fixes also become
 * commands for the watch.
 */
package com.prileren.android.tsport3.s11;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.android.internal.telephony.ITelephony;
import com.google.gson.Gson;
import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleProfileService;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.bluetooth.event.DeviceInfo;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.bluetooth.event.IncommingEvent;
import com.prileren.android.bluetooth.event.NotificationEvent;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.bluetooth.ota.OtaUpgradeThread;
import com.prileren.android.bluetooth.ota.UpgradeInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.newface.camera.CameraVideoActivity;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.MusicControlActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.BlueStateListener;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.BatteryEvent;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.model.BundInfo;
import com.prileren.android.tsport3.presentation.model.CameraEvent;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.tsport3.presentation.model.FindWatchEvent;
import com.prileren.android.tsport3.presentation.model.FitFileInfo;
import com.prileren.android.tsport3.presentation.model.FitFileProgress;
import com.prileren.android.tsport3.presentation.model.GetSettingInfo;
import com.prileren.android.tsport3.presentation.model.GpsSendInfo;
import com.prileren.android.tsport3.presentation.model.NoDisturbSettingsInfo;
import com.prileren.android.tsport3.presentation.model.ReminderInfo;
import com.prileren.android.tsport3.presentation.model.SendUserInfo;
import com.prileren.android.tsport3.presentation.model.SettingInfo;
import com.prileren.android.tsport3.presentation.model.SleepSettingsInfo;
import com.prileren.android.tsport3.presentation.model.TargetInfo;
import com.prileren.android.tsport3.presentation.model.UserInfo1;
import com.prileren.android.tsport3.presentation.model.WatchLanguage;
import com.prileren.android.tsport3.presentation.notification.CallService;
import com.prileren.android.tsport3.presentation.notification.NotificationCollectorService;
import com.prileren.android.tsport3.presentation.notification.RingModeReceiver;
import com.prileren.android.tsport3.utils.CommonUtils;
import com.prileren.android.tsport3.utils.DateTimeUtils;
import com.prileren.android.tsport3.utils.LocationUtils;
import com.prileren.android.tsport3.watch.HandleData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The service is both the profile service and the callback sink of its own manager, because
 * initializeManager passes this into WatchS11BleManager, so every notification, write and
 * connection change from the link arrives in the overrides below.
 */
public class WatchS11Service extends LwBleProfileService implements WatchS11BleManagerCallbacks {
    private static final String TAG = "WatchS11Service";
    private static final String ACTION_DISCONNECT = "com.lovewin.android.toolbox.ACTION_DISCONNECT";

    public static final String BROADCAST_DEVICE_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_DEVICE_RESPONSE";
    public static final String BROADCAST_HEARTRATE_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_HEARTRATE_RESPONSE";
    public static final String BROADCAST_SLEEP_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_SLEEP_RESPONSE";
    public static final String BROADCAST_ALL_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_ALL_RESPONSE";
    public static final String BROADCAST_HEALTH_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_HEALTH_RESPONSE";
    public static final String BROADCAST_GPS_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_GPS_RESPONSE";
    public static final String BROADCAST_USER_INFO = "com.lovewin.android.bluetooth.BROADCAST_USER_INFO";
    public static final String EXTRA_BYTE_ARRAY = "com.lovewin.android.bluetooth.EXTRA_BYTE_ARRAY";
    public static final String EXTRA_RESPONSE = "com.lovewin.android.bluetooth.EXTRA_RESPONSE";
    /**
     * Created in initializeManager; every command in this class goes through one of its four
     * channels: sendPush, sendGet, sendSetting or sendOTA.
     */
    private WatchS11BleManager mBleManager;

    /**
     * Vibrator and ringtone for the find-phone alarm, both obtained once in initializeAlarm; the
     * play and stop methods check them for null before use.
     */
    private Vibrator mViberateAlarm;
    private Ringtone mRingtoneAlarm;

    private String ubxOffline = "http://offline-live1.services.u-blox.com/GetOfflineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps;period=1;resolution=1";
    private Boolean mIsMute = false;
    public static String[] languages = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };
    /**
     * Set by syncDeviceInfo; when true, the DEVICEINFO reply also requests STEPINFO after the time
     * sync.
     */
    public boolean isSyncAll;
    /**
     * Supplied through WatchBinder.setBlueStateListener and told in onBluetoothEnabled when the
     * adapter comes back on.
     */
    BlueStateListener blueStateListener;
    Context context;
    /**
     * One transfer at a time, shared by firmware OTA and dial upload; null means nothing is in
     * flight. Connect, disconnect, link loss, restart, stopOTA and onDestroy all clear it.
     */
    OtaUpgradeThread otaUpgradeThread;
    /**
     * File path handed to OtaUpgradeThread; it must be set by sendOTAVersion or sendClockDialInfo
     * before the watch's start reply reaches handleUploadCallback.
     */
    String fileName;
    /**
     * Created in onCreate and set to null in onDestroy; step, heart-rate and fit-file results are
     * all passed on to it.
     */
    HandleData handleData;
    LocationUtils locationUtils;
    /**
     * Files still to download from the last list reply; syncNextFile and the flag-1 branch of
     * handleFitFile both advance it.
     */
    Iterator<FitFileInfo> filesIterator;
    /**
     * Replaced by handleFitCallback with the total size of the files to fetch; writeFitFile adds
     * each written chunk to it and handleFitFile posts it after each chunk.
     */
    FitFileProgress fitFileProgress;
    /**
     * Keeps the logging thread started in onCreate looping; onDestroy clears it so that thread
     * ends within one 10 s sleep.
     */
    boolean isAlive;
    /**
     * Declared as LocalBinder for getBinder, so the rest of the class casts it to WatchBinder to
     * reach its fields and commands.
     */
    private final LocalBinder mBinder = new WatchBinder();
    /**
     * A Handler built without a looper binds to the thread that constructs the service, which is
     * the main thread. onDataReceived posts its parsing here, and upload messages are relayed from
     * it to the BLE manager.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // what 1 carries a numbered chunk: arg1 is the index and obj the bytes. arg2 0 wraps
            // it as a firmware UpgradeInfo frame, and any other arg2 wraps it as an
            // UploadClockInfo dial frame.
            if (msg.what == 1) {
                if (msg.arg2 == 0) {
                    mBleManager.sendOTA(new UpgradeInfo(msg.arg1, (byte[]) msg.obj).toSendData());
                } else {
                    mBleManager.sendOTA(new UploadClockInfo(msg.arg1, (byte[]) msg.obj).toSendData());
                }

            } else if (msg.what == 2) {
                if (msg.arg2 == 0) {
                    mBleManager.sendOTA(new UpgradeInfo((byte[]) msg.obj).toSendData());
                }
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // context must be assigned before initePhoneLister, which reads the telephony service
        // through it.
        context = this;
        initePhoneLister();
        initializeAlarm();
        handleData = new HandleData();
        // Registers the two onNotificationPost subscribers; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        isAlive = true;
        // Logs a heartbeat every 10 s while isAlive is true; an interrupt ends the loop early.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (isAlive) {
                        Thread.sleep(10000);
                        Timber.w("WatchS11Service--isAlive");
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                super.run();
            }
        }.start();
    }

    private void releaseWakeLock() {

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

    }

    @Override
    protected LocalBinder getBinder() {
        return mBinder;
    }

    @Override
    protected LwBleManager<WatchS11BleManagerCallbacks> initializeManager() {
        mBleManager = new WatchS11BleManager(this);
        return mBleManager;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ((WatchBinder) mBinder).setForceground("");
        return super.onStartCommand(intent, flags, startId);
    }

    TelephonyManager telMgr;
    String phoneNumber = "";

    /** Missed calls (CallService) and the ringer mode (RingModeReceiver) follow the phone while this runs. */
    CallService callService;
    RingModeReceiver ringModeReceiver;

    /**
     * Attaches two call-state listeners (this class's own and a CallService) and a ringer-mode
     * receiver. onDestroy detaches all three, so they stay active exactly as long as the service.
     */
    public void initePhoneLister() {
        telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telMgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        callService = new CallService(this);
        telMgr.listen(callService, PhoneStateListener.LISTEN_CALL_STATE);
        ringModeReceiver = new RingModeReceiver();
        registerReceiver(ringModeReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
    }

    boolean isIncommingCall = false;
    /**
     * Mirrors phone call state to the watch through inCommingCall. Ringing sends the contact name
     * with flag 0; idle and off-hook send flag 1. isIncommingCall and phoneNumber let the
     * IncommingEvent subscriber fill in a number that telephony did not give.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    isIncommingCall = false;
                    // When the call ends, the number shared with NotificationCollectorService is
                    // cleared so the next call does not reuse it.
                    NotificationCollectorService.phoneNumber = null;
                    Timber.i("" + incomingNumber);
                    ((WatchBinder) mBinder).inCommingCall(incomingNumber, (byte) 1);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isIncommingCall = false;
                    ((WatchBinder) mBinder).inCommingCall(incomingNumber, (byte) 1);
                    Timber.i("" + incomingNumber);
                    //通话中
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Marked while ringing; the IncommingEvent subscriber acts only while this is
                    // true.
                    isIncommingCall = true;
                    phoneNumber = incomingNumber;
                    Timber.i("响铃:来电号码" + incomingNumber);//输出来电号码
                    // With an empty number nothing is sent here;
                    // onNotificationPost(IncommingEvent) sends the alert later from the
                    // notification's number.
                    if (!TextUtils.isEmpty(incomingNumber)) {
                        // When the call-alert setting is off, the method returns before the watch
                        // is told, but isIncommingCall stays true.
                        if (!LovewinApplication.getConfiguration().getCallServiceStatus(LovewinApplication.getContext()))
                            return;
                        String retIncomingNubmer = CommonUtils.getContactName(WatchS11Service.this, incomingNumber);
                        ((WatchBinder) mBinder).inCommingCall(retIncomingNubmer, (byte) 0);
                    }
                    break;

            }
        }


    };

    /**
     * Acts only for a ringing call whose telephony number was empty, so one call never produces
     * two alerts. After the first event with a number it clears isIncommingCall, and later events
     * for the same call are ignored. The watch is told only when the call-alert setting is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationPost(IncommingEvent event) {
        if (!isIncommingCall) return;
        if (!TextUtils.isEmpty(phoneNumber)) return;
        if (!TextUtils.isEmpty(event.phoneNumber)) {
            if (LovewinApplication.getConfiguration().getCallServiceStatus(LovewinApplication.getContext())) {
                String retIncomingNubmer = CommonUtils.getContactName(WatchS11Service.this, event.phoneNumber);
                ((WatchBinder) mBinder).inCommingCall(retIncomingNubmer, (byte) 0);
            }
            isIncommingCall = false;
        }

    }

    @Override
    public void onCommandSent(byte[] data) {
        if (data != null && data.length != 0)
            new String(data);

    }

    @Override
    public void onDataReceived(BluetoothGattCharacteristic characteristic, final byte[] data) {
        if (data != null && data.length != 0)
            handler.post(() -> {
                String keyName = new String(data);
                // Push-channel packets: watch-initiated events and replies to sendPush commands.
                if (characteristic.getUuid().equals(WatchS11BleManager.PUSH_CHARACTERISTIC_UUID)) {
                    if (keyName.equals("FINDWATCHIC,")) {
                        EventBus.getDefault().post(new FindWatchEvent(0));
                    } else if (keyName.startsWith("CAMERAOPEN")) {
                        Intent intent2 = new Intent(this, CameraVideoActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);

                    } else if (keyName.startsWith("CAMERACAPTURE")) {
                        EventBus.getDefault().post(new CameraEvent(1));

                    } else if (keyName.startsWith("CAMERACLOSE")) {
                        EventBus.getDefault().post(new CameraEvent(2));

                    } else if (keyName.startsWith("BATTERYCAP")) {
                        // "BATTERYCAP" is 10 bytes, so data[10] is the first byte after the
                        // header; BatteryEvent.parseBatteryEvent turns it into the percent and
                        // charge state.
                        byte batteryPercent = data[10];
                        BatteryEvent batteryEvent = BatteryEvent.parseBatteryEvent(batteryPercent);
                        Log.d(TAG, "----> onBatteryValueReceived: EventBus:" + batteryEvent.percent + "%,isCharging=" + batteryEvent.chargeStatus);
                        EventBus.getDefault().post(batteryEvent);
                    } else if (keyName.startsWith("STEPINFO")) {
                        handleStepsCallback(data);
                    } else if (data.length > 10 && keyName.startsWith("DEVICEINFO")) {
                        handleDeviceInfoCallback(data);
                        ((WatchBinder) mBinder).syncTime();
                        if (isSyncAll)
                            ((WatchBinder) mBinder).synacSteps();
                    } else if ("FINDPHONE,1".equals(keyName)) {
                        onAlarmTriggered(null);

                    } else if ("FINDPHONE,0".equals(keyName)) {
                        onAlarmStopped(null);
                    } else if (keyName.startsWith("MUSICCONTROL")) {
                        // "MUSICCONTROL" and "INCOMINGCALL" are both 12 bytes, so data[12] is the
                        // command byte that follows each header.
                        byte musicType = data[12];
                        Intent intent2 = new Intent(this, MusicControlActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("command", musicType);
                        startActivity(intent2);
                    } else if (keyName.startsWith("INCOMINGCALL")) {
                        byte doAnswer = data[12];
                        // A 0 from the watch means reject, so the phone call is ended; other
                        // values are ignored here.
                        if (doAnswer == 0) {
                            endCall();
                        }
                    } else if (RealTimeNotifyDataTools.isRealTimeSteps(data)) {
                        DeviceStepsInfo deviceStepsInfo = RealTimeNotifyDataTools.handleStepsCallback(data);
                        handleData.handleTotalSteps(deviceStepsInfo);
                    } else if (RealTimeNotifyDataTools.isRealTimeHeartRateToggle(data)) {
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE_TOGGLE).setRealData(data[15]));
                    } else if (RealTimeNotifyDataTools.isRealTimeHeartRate(data)) {
                        int heartRate = data[9] & 0xFF;
                        if (heartRate < 0) return;
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE_REALTIME).setRealData(heartRate));
                        // Every reading goes to the UI, but at most one sample per 60 s is stored.
                        // With readings at 0 s, 30 s and 61 s, the first and third are stored; the
                        // first one always is, because lastRecordHeartrate starts at 0.
                        if (System.currentTimeMillis() - lastRecordHeartrate > 60000) {
                            lastRecordHeartrate = System.currentTimeMillis();
                            DeviceHeartrateInfo deviceHeartrateInfo = new DeviceHeartrateInfo();
                            deviceHeartrateInfo.number = heartRate;
                            deviceHeartrateInfo.date = LocalDate.now().toString("yyyy-MM-dd");
                            deviceHeartrateInfo.time = LocalTime.now().toString("HH:mm:ss");
                            Timber.i("deviceHeartrateInfo:" + deviceHeartrateInfo.toString());
                            handleData.handleHeartrate(deviceHeartrateInfo);
                        }
                    } else if (RealTimeNotifyDataTools.isRealTimeVO2Max(data)) {
                        int vo2Max = data[6] & 0xFF;
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_REALTIME_VO2MAX).setRealData(vo2Max));
                    } else if ("GPSSTART".equals(keyName)) {
                        startGPSAndSend();
                    } else if ("GPSSTOP".equals(keyName)) {
                        stopGPS();
                    }
                } else if (isClockDialGetCallback(data)) {
                    handleClockDialCallback(data);
                } else if (isClockDialPushCallback(data)) {
                    handleUploadCallback(2, data);
                } else if (isClockDialRSCallback(data)) {
                    handleClockDialRSCallback(data);
                } else if (isOTACallback(data)) {
                    handleUploadCallback(0, data);
                } else if (characteristic.getUuid().equals(WatchS11BleManager.GET_DATA_WRITE_CHARACTERISTIC_UUID)) {
                    // The three list replies share one layout. The number passed on is the fit
                    // type: 2 daily, 1 sport, 3 sleep. The same numbers decide the next list in
                    // syncNextFile and handleFitFile.
                    if (keyName.startsWith("DAILYLIST") || keyName.startsWith("SPORTLIST") || keyName.startsWith("SLEEPLIST")) {
                        filesIterator = handleFitCallback(data);
                        syncNextFile(keyName.startsWith("DAILYLIST") ? 2 : (keyName.startsWith("SPORTLIST") ? 1 : 3));
                    } else if (keyName.startsWith("GETFILE")) {
                        boolean isXorSuccess = handleFitFile(data);
                        Timber.i("onDataReceived handleFitFile  isXorSuccess=" + isXorSuccess);
                    } else if (keyName.startsWith("LANGUAGELIST")) {
                        // "LANGUAGELIST" is 12 bytes: data[12] is the count and the language
                        // indices start at 13. An index at or beyond the enum size is dropped, so
                        // the count 3 with indices 0, 1, 200 yields two languages.
                        byte supportListLength = data[12];
                        List<WatchLanguage> watchLanguages = new ArrayList<>(supportListLength);
                        for (int i = 0; i < supportListLength; i++) {
                            int supportLanguageIndex = data[13 + i] & 0xff;
                            if (supportLanguageIndex < WatchLanguage.values().length)
                                watchLanguages.add(WatchLanguage.values()[supportLanguageIndex]);
                        }
                        if (((WatchBinder) mBinder).getSupportLanguagesCallback != null) {
                            ((WatchBinder) mBinder).getSupportLanguagesCallback.onSuccess(watchLanguages);
                        }
                    } else if (keyName.startsWith("DIALLIST")) {
                        // "DIALLIST" is 8 bytes: data[8] is the highest dial index and data[9] the
                        // first dial number. For 2 and 5 the list is [5, 6, 7].
                        byte maxDialIndex = data[8];
                        List<Integer> supportDials = new ArrayList<>(maxDialIndex + 1);
                        for (int i = 0; i <= maxDialIndex; i++) {
                            supportDials.add(i + data[9]);
                        }
                        if (((WatchBinder) mBinder).getSupportDialCallback != null) {
                            ((WatchBinder) mBinder).getSupportDialCallback.onSuccess(supportDials);
                        }
                    }
                } else if (characteristic.getUuid().equals(WatchS11BleManager.SETTINGS_NOTIFY_WRITE_CHARACTERISTIC_UUID)) {
                    // Settings channel: replies to GetSettingInfo queries, acks for SettingInfo
                    // writes, and the binding confirmation.
                    if (keyName.startsWith("GETSETTING")) {
                        handleReciveSettings(data);
                    } else if (keyName.startsWith("WATCHSETTING")) {
                        handleSettingAck(data);
                    } else if (keyName.startsWith("BONDCNF")) {
                        ((WatchBinder) mBinder).ismIsSupportBund = true;
                        if (data[7] == 0) {
                            if (((WatchBinder) mBinder).sendBundCallback != null) {
                                ((WatchBinder) mBinder).sendBundCallback.onSuccess(null);
                            }
                            Timber.e("syncDeviceInfo");
                            ((WatchBinder) mBinder).syncDeviceInfo(true);
                        } else if (((WatchBinder) mBinder).sendBundCallback != null) {
                            ((WatchBinder) mBinder).sendBundCallback.onError();
                        }

                    }
                }

            });

    }

    /**
     * Called right after a list reply. While files remain, it requests the next file's first chunk
     * at offset 0. Once none remain, it moves to the following list: daily to sport, sport to
     * sleep when the watch supports sleep or else to syncEnd, and sleep to syncEnd.
     */
    void syncNextFile(int fitType) {
        if (filesIterator.hasNext()) {
            currentFitFile = filesIterator.next();
            ((WatchBinder) mBinder).syncFitFile(fitType, currentFitFile.fileName, 0);
        } else {
            Timber.e(fitType + "");
            if (fitType == 2) {
                ((WatchBinder) mBinder).syncFitFileSportList();

            } else if (fitType == 1) {

                if (((WatchBinder) mBinder).mIsSupportSleep) {
                    ((WatchBinder) mBinder).syncFitFileSleepList();
                } else {
                    syncEnd();
                }
            } else if (fitType == 3) {
                syncEnd();
            }
        }
    }

    /**
     * "WATCHSETTING" is 12 bytes, so data[12] is the setting type being acknowledged and data[13]
     * its status, where 0 means success. The type decides which stored callback hears the result.
     */
    void handleSettingAck(byte[] data) {
        byte cmdType = data[12];
        boolean isSuccess = data[13] == 0 ? true : false;
        // The user-info ack continues the sync with the daily list whatever its status, but only
        // when setUserInfo stored a callback. That callback itself is never told of success here.
        if (cmdType == 1) {
            if (((WatchBinder) mBinder).setUserInfoCallback != null) {
                ((WatchBinder) mBinder).syncFitFileDailyList();
            }
        } else if (cmdType == 2) {
            if (((WatchBinder) mBinder).setUserGoalCallback != null) {
                if (isSuccess)
                    ((WatchBinder) mBinder).setUserGoalCallback.onSuccess(null);
                else
                    ((WatchBinder) mBinder).setUserGoalCallback.onError();
            }
        } else if (cmdType == 4) {
            if (((WatchBinder) mBinder).setSleepCallback != null) {
                if (isSuccess)
                    ((WatchBinder) mBinder).setSleepCallback.onSuccess(null);
                else
                    ((WatchBinder) mBinder).setSleepCallback.onError();
            }
        } else if (cmdType == 5) {
            if (((WatchBinder) mBinder).setReminderSettingsCallback != null) {
                if (isSuccess)
                    ((WatchBinder) mBinder).setReminderSettingsCallback.onSuccess(null);
                else
                    ((WatchBinder) mBinder).setReminderSettingsCallback.onError();
            }
        } else if (cmdType == 12) {
            if (((WatchBinder) mBinder).setAlarmClockSettingsCallback != null) {
                if (isSuccess)
                    ((WatchBinder) mBinder).setAlarmClockSettingsCallback.onSuccess(null);
                else
                    ((WatchBinder) mBinder).setAlarmClockSettingsCallback.onError();
            }
        } else if (cmdType == 14) {
            if (((WatchBinder) mBinder).setMenuSettingsCallback != null) {
                if (isSuccess)
                    ((WatchBinder) mBinder).setMenuSettingsCallback.onSuccess(null);
                else
                    ((WatchBinder) mBinder).setMenuSettingsCallback.onError();
            }
        } else if (cmdType == 16) {
            if (((WatchBinder) mBinder).setNoDisturbCallback != null) {
                if (isSuccess)
                    ((WatchBinder) mBinder).setNoDisturbCallback.onSuccess(null);
                else
                    ((WatchBinder) mBinder).setNoDisturbCallback.onError();
            }
        } else if (cmdType == 20) {
            if (AcMain.userInfo != null) {
                User user = UserInfo1.toEntity(AcMain.userInfo);
                ((WatchBinder) mBinder).setUserInfo(user, new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                ((WatchBinder) mBinder).syncFitFileDailyList();
            }
        } else if (cmdType == 22) {
            if (((WatchBinder) mBinder).setLanguageCallback != null) {
                if (isSuccess)
                    ((WatchBinder) mBinder).setLanguageCallback.onSuccess(null);
                else
                    ((WatchBinder) mBinder).setLanguageCallback.onError();
            }
        } else if (cmdType == 24) {
            if (((WatchBinder) mBinder).openHeartRateCallback != null) {
                if (isSuccess)
                    ((WatchBinder) mBinder).openHeartRateCallback.onSuccess(null);
                else
                    ((WatchBinder) mBinder).openHeartRateCallback.onError();
            }
        }
    }

    /**
     * GetSettingInfo splits the reply into its setting type and payload. Each branch decodes the
     * payload with the same layout that the matching WatchBinder setter writes.
     */
    void handleReciveSettings(byte[] data) {
        GetSettingInfo getSettingInfo = new GetSettingInfo();
        byte[] reciveSettings = getSettingInfo.reciveSettings(data);
        byte type = getSettingInfo.getType();

        // Sleep and do-not-disturb share one layout: switch byte, 2-byte start time, 2-byte end
        // time.
        if (type == 4) {

            SleepSettingsInfo sleepSettingsInfo = new SleepSettingsInfo();
            sleepSettingsInfo.mSwitch = reciveSettings[0];
            byte[] startTime = new byte[]{reciveSettings[1], reciveSettings[2]};
            byte[] endTime = new byte[]{reciveSettings[3], reciveSettings[4]};
            sleepSettingsInfo.startTime = LwParserUtils.bytesToint(startTime);
            sleepSettingsInfo.endTime = LwParserUtils.bytesToint(endTime);
            if (((WatchBinder) mBinder).getSleepCallback != null) {
                ((WatchBinder) mBinder).getSleepCallback.onSuccess(sleepSettingsInfo);
            }

        } else if (getSettingInfo.getType() == 16) {


            NoDisturbSettingsInfo noDisturbSettingsInfo = new NoDisturbSettingsInfo();
            noDisturbSettingsInfo.mSwitch = reciveSettings[0];
            byte[] startTime = new byte[]{reciveSettings[1], reciveSettings[2]};
            byte[] endTime = new byte[]{reciveSettings[3], reciveSettings[4]};
            noDisturbSettingsInfo.startTime = LwParserUtils.bytesToint(startTime);
            noDisturbSettingsInfo.endTime = LwParserUtils.bytesToint(endTime);
            if (((WatchBinder) mBinder).getNoDisturbCallback != null) {
                ((WatchBinder) mBinder).getNoDisturbCallback.onSuccess(noDisturbSettingsInfo);
            }

        } else if (getSettingInfo.getType() == 14) {

            // The first byte is the menu count and must be nonzero and equal to the remaining
            // bytes. Each id indexes the settings_menus string array. The payload [3, 0, 2, 5]
            // gives three columns named by entries 0, 2 and 5. One out-of-range id fails the whole
            // reply.
            if (((WatchBinder) mBinder).getMenuSettingsCallback != null) {
                String[] cloumnsArray = getResources().getStringArray(R.array.settings_menus);
                byte menuCounter = reciveSettings[0];
                if (menuCounter == 0 || menuCounter != reciveSettings.length -1){
                    ((WatchBinder) mBinder).getMenuSettingsCallback.onError();
                    return;
                }

                List<Column> columns = new ArrayList<>(menuCounter);
                for (int i = 0; i < menuCounter; i++) {
                    if (cloumnsArray.length<= reciveSettings[i + 1]){

                        ((WatchBinder) mBinder).getMenuSettingsCallback.onError();
                        return;
                    }
                    Column column = new Column(reciveSettings[i + 1], cloumnsArray[reciveSettings[i + 1]]);
                    columns.add(column);
                }
                ((WatchBinder) mBinder).getMenuSettingsCallback.onSuccess(columns);
            }

        } else if (getSettingInfo.getType() == 5) {


            // Reminder layout: toggle, interval byte (read unsigned), 2-byte start, 2-byte end,
            // then the weekday bitmask in byte 6.
            ReminderInfo reminderInfo = new ReminderInfo();
            reminderInfo.toggle = reciveSettings[0];
            reminderInfo.time = reciveSettings[1] & 0xff;
            reminderInfo.startTime = LwParserUtils.bytesToint(reciveSettings[2], reciveSettings[3]);
            reminderInfo.endTime = LwParserUtils.bytesToint(reciveSettings[4], reciveSettings[5]);

            Timber.i("reminderInfo:" + LwParserUtils.parse(reciveSettings) + ",binarys=" + Integer.toBinaryString(reciveSettings[6] & 0xff));

            // Bit i of the mask sets activeDays[i]. 0x41 marks days 0 and 6 as active;
            // setReminderSettings builds the mask the same way.
            int sourceDays = reciveSettings[6] & 0xff;
            byte[] standardDays = new byte[]{0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40};
            for (int i = 0; i < 7; i++) {
                byte standardDay = standardDays[i];
                reminderInfo.activeDays[i] = (sourceDays & standardDay) == standardDay;
            }
            if (((WatchBinder) mBinder).getReminderSettingsCallback != null) {
                ((WatchBinder) mBinder).getReminderSettingsCallback.onSuccess(reminderInfo);
            }

        } else if (getSettingInfo.getType() == 12) {
            // The first byte is the alarm count, followed by 7-byte records: index, toggle, mode,
            // 2-byte time, repeat and day mask. Record i starts at 1 + 7i, so with a count of 2
            // the second record occupies bytes 8 to 14.
            Timber.i("AlarmClockInfo[]:" + LwParserUtils.parse(reciveSettings));
            byte counter = reciveSettings[0];
            AlarmClockInfo[] alarmClockInfos = new AlarmClockInfo[counter];
            for (int i = 0; i < counter; i++) {
                alarmClockInfos[i] = new AlarmClockInfo();
                alarmClockInfos[i].index = reciveSettings[1 + i * 7];
                alarmClockInfos[i].toggle = reciveSettings[2 + i * 7];
                // Mapped back as setAlarmClockSettings writes it (modes 0 and 1 swapped).
                byte mode = reciveSettings[3 + i * 7];
                alarmClockInfos[i].mode = mode == 1 ? 0 : mode == 0 ? 1 : mode;
                alarmClockInfos[i].time = LwParserUtils.bytesToint(reciveSettings[4 + i * 7], reciveSettings[5 + i * 7]);
                alarmClockInfos[i].repeat = reciveSettings[6 + i * 7];

                byte byteDays = reciveSettings[7 + i * 7];

                int sourceDays = byteDays & 0xff;
                byte[] standardDays = new byte[]{0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40};
                for (int j = 0; j < 7; j++) {
                    byte standardDay = standardDays[j];
                    alarmClockInfos[i].activeDays[j] = (sourceDays & standardDay) == standardDay;
                }
            }
            if (((WatchBinder) mBinder).getAlarmClockSettingsCallback != null) {
                ((WatchBinder) mBinder).getAlarmClockSettingsCallback.onSuccess(Arrays.asList(alarmClockInfos));
            }

        } else if (getSettingInfo.getType() == 8) {


            // A 0 byte means raise-to-wake is on, matching setRaiseToWake, which writes 0 for
            // enabled.
            if (((WatchBinder) mBinder).getRaiseToWakeSettingsCallback != null) {
                ((WatchBinder) mBinder).getRaiseToWakeSettingsCallback.onSuccess(reciveSettings[0] != 0 ? false : true);
            }

        } else if (getSettingInfo.getType() == 22) {

            WatchLanguage watchLanguage;
            // The byte is read unsigned and used as a WatchLanguage ordinal; a value past the enum
            // fails the request instead of throwing.
            if ((reciveSettings[0] & 0xff) >= WatchLanguage.values().length) {
                if (((WatchBinder) mBinder).getLanguageCallback != null) {
                    ((WatchBinder) mBinder).getLanguageCallback.onError();
                }
                return;
            }
            watchLanguage = WatchLanguage.values()[reciveSettings[0] & 0xff];
            if (((WatchBinder) mBinder).getLanguageCallback != null) {
                ((WatchBinder) mBinder).getLanguageCallback.onSuccess(watchLanguage);
            }

        } else if (getSettingInfo.getType() == 25 && getSettingInfo.getDataLen() == 4) {
            // Four bitmask bytes, most significant bit first, one bit per WatchLanguage ordinal
            List<WatchLanguage> supportLanguageList = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                int supportmask = 255 & reciveSettings[i];
                for (int j = 0; j < 8; j++) {
                    // Bit 7 of byte i stands for ordinal 8i, bit 6 for 8i+1, and so on. A byte 0
                    // of 0xA0 adds ordinals 0 and 2, and a byte 1 of 0x80 adds ordinal 8. Ordinals
                    // beyond the enum are skipped.
                    int values = (int) Math.pow(2, 7 - j);
                    Timber.i("supportmask=" + supportmask + ",values=" + values + ",values & supportmask=" + (values & supportmask));
                    if ((values & supportmask) != 0) {
                        WatchLanguage[] watchLanguages = WatchLanguage.values();
                        if (watchLanguages.length > i * 8 + j)
                            supportLanguageList.add(watchLanguages[i * 8 + j]);
                    }

                }
            }
            if (((WatchBinder) mBinder).getSupportLanguagesCallback != null)
                ((WatchBinder) mBinder).getSupportLanguagesCallback.onSuccess(supportLanguageList);
        }
    }

    /**
     * Chunk layout after the 7-byte "GETFILE" header: type, name length, name, flag, 2-byte
     * offset, 2-byte data length, data, then an XOR byte. The checksum and the storage-path check
     * both end the whole sync on failure, before anything is written. Flag 0 appends a chunk; flag
     * 1 ends a file.
     */
    boolean handleFitFile(byte[] data) {
        int fileType = data[7] & 0xff;
        int fileNameLength = data[8] & 0xff;
        byte[] fileNameByteArray = new byte[fileNameLength];
        System.arraycopy(data, 9, fileNameByteArray, 0, fileNameLength);
        String fileName = new String(fileNameByteArray);

        int flag = data[9 + fileNameLength] & 0xff;
        byte[] offsetArray = new byte[]{data[10 + fileNameLength], data[11 + fileNameLength]};
        int offset = LwParserUtils.bytesToint(offsetArray);
        byte[] lengthArray = new byte[]{data[12 + fileNameLength], data[13 + fileNameLength]};
        int length = LwParserUtils.bytesToint(lengthArray);
        byte[] fileDataByteArray = new byte[length];
        System.arraycopy(data, 14 + fileNameLength, fileDataByteArray, 0, length);
        byte checkXor = data[data.length - 1];
        if (LwParserUtils.getXor(data, 7, data.length - 2) != checkXor) {
            Timber.e("下载文件异或校验错误");
            syncEnd();
            return false;
        }
        if (!isInsideStorageDir(fileName)) {
            Timber.e("Invalid fit file name: " + fileName);
            syncEnd();
            return false;
        }
        // Flag 0 appends the chunk, posts progress and asks for offset + 1, so the offset counts
        // chunks rather than bytes. Without a currentFitFile nothing is written and no further
        // chunk is requested.
        if (flag == 0) {
            if (currentFitFile != null) {
                fitFileProgress.type = fileType;
                long fileLength = writeFitFile(fileName, fileDataByteArray, currentFitFile.fileLength);
                EventBus.getDefault().post(fitFileProgress);
                Timber.i(fileName + "currentFitFile.fileLength =" + currentFitFile.fileLength + "" + fileLength + "" + fitFileProgress.getCurrentProgress());
                ((WatchBinder) mBinder).syncFitFile(fileType, fileName, offset + 1);
                if (currentFitFile.fileLength < fileLength)
                    Timber.e("currentFitFile.fileLength =" + currentFitFile.fileLength + "");
            } else {
                Timber.e("currentFitFile = null!!!");
            }

        } else if (flag == 1) {
            // Flag 1 carries the file's MD5 instead of data. A file whose digest matches the one
            // on disk joins mFileList; a mismatch was deleted by md5FitFile and is simply left
            // out.
            if (md5FitFile(fileName, fileDataByteArray)) {
                mFileList.add(LovewinApplication.EXTERNAL_STORAGE_PATH + fileName);
            }
            Timber.e("");
            // Mirrors syncNextFile, but once the list is finished the collected files go to
            // HandleData first: daily, sport or sleep by the type in the final chunk.
            if (filesIterator.hasNext()) {
                currentFitFile = filesIterator.next();
                ((WatchBinder) mBinder).syncFitFile(fileType, currentFitFile.fileName, 0);
            } else {
                Timber.e("");
                // A copy is handed on because the next list request clears mFileList.
                ArrayList<String> tempFileList = (ArrayList) mFileList.clone();
                if (fileType == 2) {
                    handleData.handleDailyFit(tempFileList);

                    ((WatchBinder) mBinder).syncFitFileSportList();

                } else if (fileType == 3) {
                    handleData.handleSleepFile(tempFileList);
                    syncEnd();

                } else if (fileType == 1) {
                    handleData.handleRunFit(tempFileList);

                    if (((WatchBinder) mBinder).mIsSupportSleep) {
                        ((WatchBinder) mBinder).syncFitFileSleepList();
                    } else {
                        syncEnd();
                    }
                }


            }

        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and links, then the method walks up the target's parents
     * looking for the storage root. "sub/a.fit" passes; "../a.fit" does not. An empty name
     * resolves to the root itself, whose parents never equal it, so it is rejected. An IOException
     * also rejects the name.
     */
    private static boolean isInsideStorageDir(String fileName) {
        try {
            File base = new File(LovewinApplication.EXTERNAL_STORAGE_PATH).getCanonicalFile();
            File target = new File(LovewinApplication.EXTERNAL_STORAGE_PATH + fileName).getCanonicalFile();
            for (File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()) {
                if (parent.equals(base)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Timber.e("Resolve fit file path failed, e: " + e.getMessage());
        }
        return false;
    }

    /**
     * Clears the shared syncing flag, tells the watch "SYNC,END" and posts SYNC_END with its
     * message. Every finishing or failing path of the fit sync ends here.
     */
    private void syncEnd() {
        LwBleState.mIsSyncing = false;
        mBleManager.sendGet("SYNC,END".getBytes());
        WearableEvent wearableEvent = new WearableEvent(WearableEvent.SyncState.SYNC_END);
        wearableEvent.setMessage(getString(R.string.sync_end));
        EventBus.getDefault().post(wearableEvent);
    }

    /**
     * Compares the MD5 of the file on disk with the digest the watch sent. A missing file fails; a
     * mismatching file is deleted, so the next list reply offers it again.
     */
    private boolean md5FitFile(String fileName, byte[] filebyteArrayXOR) {

        String filePath = LovewinApplication.EXTERNAL_STORAGE_PATH + fileName;
        File file = new File(filePath);
        if (file.exists() == false) {
            Timber.e(filePath + "");
            return false;
        }
        byte[] filebyteArrayMD5 = LwParserUtils.getFileMD5(file);

        if (LwParserUtils.bytesEqual(filebyteArrayMD5, filebyteArrayXOR) == false) {
            Timber.e(filePath + "" + LwParserUtils.parse(filebyteArrayMD5) + "" + LwParserUtils.parse(filebyteArrayXOR));
            file.delete();
            return false;

        }
        Timber.e(filePath + "");
        return true;

    }

    /**
     * Appends each chunk in append mode. A file already longer than the declared total is deleted
     * first, so a stale partial copy cannot grow past the expected size. Progress counts only
     * chunks that were written. Write errors are logged rather than thrown, and the return is the
     * size now on disk.
     */
    private long writeFitFile(String fileName, byte[] fileDataByteArray, long fileTotalLength) {

        String filePath = LovewinApplication.EXTERNAL_STORAGE_PATH + fileName;
        File file = new File(filePath);
        BufferedOutputStream outputStream = null;
        try {
            //数据不一致，删掉重新下载
            if (file.exists() && file.length() > fileTotalLength) {
                file.delete();
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath, true));
            outputStream.write(fileDataByteArray);
            fitFileProgress.currentSize += fileDataByteArray.length;
        } catch (Exception e) {
            Timber.e("Write Fit File Failed, e: " + e.getMessage());
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                Timber.e("Write Fit File Failed, e: " + ex.getMessage());
            }
        }
        return file.length();
    }

    // Builds a "GETFILER" acknowledgement frame ending with an XOR checksum
    byte[] handleFitFileAck(byte flag, String fileName, byte fileType, int offset, int length, byte isFinished) {
        // 16 + n bytes: 8 header, flag, n name bytes, type, 2 offset, 2 length, finished flag,
        // XOR. For "a.fit" that is 21 bytes, with the checksum in the last one.
        int length1 = 8 + 8 + fileName.length();
        byte[] dataArray = new byte[length1];
        byte[] headArray = "GETFILER".getBytes();
        System.arraycopy(headArray, 0, dataArray, 0, 8);
        dataArray[8] = flag;
        System.arraycopy(fileName.getBytes(), 0, dataArray, 9, fileName.length());
        dataArray[9 + fileName.length()] = fileType;
        byte[] offsetArray = LwParserUtils.intTobytes(offset);
        dataArray[10 + fileName.length()] = offsetArray[0];
        dataArray[11 + fileName.length()] = offsetArray[1];
        byte[] lenghArray = LwParserUtils.intTobytes(length);
        dataArray[12 + fileName.length()] = lenghArray[0];
        dataArray[13 + fileName.length()] = lenghArray[1];
        dataArray[14 + fileName.length()] = isFinished;
        dataArray[length1 - 1] = LwParserUtils.getXor(dataArray, 8, 14 + fileName.length());
        return dataArray;
    }

    // Payload is JSON {"filename1":"filelength1",...}; files already present with the same length are skipped
    Iterator<FitFileInfo> handleFitCallback(byte[] data) {

        List<FitFileInfo> fitFileInfoList = new ArrayList<>();
        try {

            byte[] byteArray = new byte[]{
                    data[10], data[11],
            };
            int length = LwParserUtils.bytesToint(byteArray);
            if (length != 0) {
                byte[] dataArray = new byte[length];
                System.arraycopy(data, 12, dataArray, 0, length);
                String jsonString = new String(dataArray);
                Log.i(TAG, "handleDailyFitCallback:" + jsonString);
                // A leading comma after the opening brace would make the JSON invalid, so it is
                // removed before parsing.
                jsonString = jsonString.replace("{,", "{");
                int sumLength = 0;
                File dir = new File(LovewinApplication.EXTERNAL_STORAGE_PATH);
                if (dir.exists() == false) {
                    dir.mkdir();
                }
                JSONObject jsonObject = new JSONObject(jsonString);
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String fileName = (String) iterator.next();
                    Long fileLength = Long.valueOf(jsonObject.getString(fileName));
                    if (!isInsideStorageDir(fileName)) {
                        Timber.e("Invalid fit file name: " + fileName);
                        continue;
                    }
                    File lastFitFile = new File(LovewinApplication.EXTERNAL_STORAGE_PATH + fileName);
                    if (lastFitFile.exists()) {
                        if (lastFitFile.length() == fileLength) {
                            continue;
                        }

                        // A local copy whose size differs from the watch's is deleted so the
                        // download starts from an empty file.
                        lastFitFile.delete();
                    }


                    FitFileInfo fitFileInfo = new FitFileInfo();
                    fitFileInfo.fileName = fileName;
                    fitFileInfo.fileLength = fileLength;
                    // Only files that will actually be fetched count toward the progress total.
                    sumLength += fileLength;
                    fitFileInfoList.add(fitFileInfo);
                }
                fitFileProgress = new FitFileProgress(sumLength);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        return fitFileInfoList.iterator();
    }

    /**
     * "STEPINFO" is 8 bytes and data[8] is the JSON length, so the payload is at most 255 bytes.
     * Calories and distance are stored ×10 as integers: "12.34" becomes 123. If either fails to
     * parse, both are set to 0.
     */
    void handleStepsCallback(byte[] data) {
        int length = data[8] & 0xff;
        byte[] dataArray = new byte[length];
        System.arraycopy(data, 9, dataArray, 0, length);
        String jsonString = new String(dataArray);
        Log.i(TAG, "handleStepsCallback:" + jsonString);
        Gson gson = new Gson();
        S11StepInfo s11StepInfo = gson.fromJson(jsonString, S11StepInfo.class);
        DeviceStepsInfo deviceStepsInfo = new DeviceStepsInfo();
        try {

            deviceStepsInfo.calorie = (int) (Float.valueOf(s11StepInfo.getCalorie()) * 10);
            deviceStepsInfo.distance = (int) (Float.valueOf(s11StepInfo.getDistance()) * 10);
        } catch (NumberFormatException e) {
            deviceStepsInfo.calorie = 0;
            deviceStepsInfo.distance = 0;
        }

        deviceStepsInfo.steps = Integer.valueOf(s11StepInfo.getStep());
        deviceStepsInfo.date = DateTimeUtils.getCurrentDate();
        handleData.handleTotalSteps(deviceStepsInfo);

    }

    /**
     * "ICCLOCKGET" is 10 bytes: bytes 10 and 11 give the JSON length and the JSON follows. A null
     * parse result or a parse exception both reach the callback as an error.
     */
    void handleClockDialCallback(byte[] data) {
        int length = LwParserUtils.bytesToint(
                data[10],
                data[11]
        );
        byte[] dataArray = new byte[length];
        System.arraycopy(data, 12, dataArray, 0, length);
        String jsonString = new String(dataArray);
        Log.i(TAG, "handleClockDialCallback:" + jsonString);
        ClockDialInfo clockDialInfo = null;
        try {
            clockDialInfo = JSON.parseObject(jsonString, ClockDialInfo.class);
            if (((WatchBinder) mBinder).getClockDialCallback != null) {
                if (clockDialInfo != null) {
                    ((WatchBinder) mBinder).getClockDialCallback.onSuccess(clockDialInfo);
                } else {
                    ((WatchBinder) mBinder).getClockDialCallback.onError();
                }

            }
        } catch (com.alibaba.fastjson.JSONException exception) {

            if (((WatchBinder) mBinder).getClockDialCallback != null) {
                ((WatchBinder) mBinder).getClockDialCallback.onError();
            }
        }
    }


    /**
     * "DEVICEINFO" is 10 bytes and data[10] is the JSON length. The firmware version and model
     * from the JSON are posted as a SYNC_COMMON_INFO event together with the device name and
     * address.
     */
    void handleDeviceInfoCallback(byte[] data) {
        int length = data[10] & 0xff;
        byte[] dataArray = new byte[length];
        System.arraycopy(data, 11, dataArray, 0, length);
        String jsonString = new String(dataArray);
        Log.i(TAG, "handleDeviceInfoCallback:" + jsonString);
        DeviceInfo deviceInfo = DeviceInfo.jsonToObj(jsonString);
        WearableEvent wearableEvent = new WearableEvent(WearableEvent.SyncState.SYNC_COMMON_INFO);
        wearableEvent.setMessage(getString(R.string.sync_steps));
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.firmwareVersion = deviceInfo.app_ver;
        commonInfo.chipType = deviceInfo.model;
        // Some devices report an empty or literal "null" name; the name saved at pairing is used
        // instead.
        if (TextUtils.isEmpty(mBluetoothDevice.getName()) || "null".equals(mBluetoothDevice.getName())) {
            commonInfo.deviceName = LovewinApplication.getConfiguration().getPairedDevice(this);
        } else {
            commonInfo.deviceName = mBluetoothDevice.getName();
        }
        commonInfo.address = getDeviceAddress();

        wearableEvent.setData(commonInfo);
        EventBus.getDefault().post(wearableEvent);

    }

    /**
     * Each header test requires at least one byte after the header, so the header's own length
     * must be strictly exceeded.
     */
    private boolean isClockDialGetCallback(byte[] data) {
        if (data == null) {
            return false;
        }
        if (data.length > 10) {
            String keyName = new String(data, 0, 10);
            if ("ICCLOCKGET".equals(keyName)) {
                return true;
            }
        }
        return false;
    }


    private boolean isClockDialPushCallback(byte[] data) {
        if (data == null) {
            return false;
        }
        if (data.length > 11) {
            String keyName = new String(data, 0, 11);
            if ("ICCLOCKPUSH".equals(keyName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isClockDialRSCallback(byte[] data) {
        if (data == null) {
            return false;
        }
        if (data.length > 9) {
            String keyName = new String(data, 0, 9);
            if ("ICCLOCKRS".equals(keyName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Firmware replies are recognised by a 6-byte header equal to FW_HEADER, in a packet of at
     * least 14 bytes, because handleUploadCallback reads up to data[12].
     */
    boolean isOTACallback(byte[] data) {
        if (data == null) {
            return false;
        }
        if (data.length < 14) {
            return false;
        }
        String head = new String(data, 0, 6);

        if (WatchS11BleManager.FW_HEADER.equals(head)) {
            return true;
        }
        return false;
    }

    /**
     * These two match only when the packet is exactly the 14-byte request text, with nothing after
     * it.
     */
    boolean isUbxOfflineCallback(byte[] data) {
        if (data == null) {
            return false;
        }
        if (data.length == 14) {
            String keyName = new String(data, 0, 14);
            if ("ASSISTNOWOFREQ".equals(keyName)) {
                return true;
            }
        }
        return false;
    }

    boolean isUbxOnlineCallback(byte[] data) {
        if (data == null) {
            return false;

        }
        if (data.length == 14) {
            String keyName = new String(data, 0, 14);
            if ("ASSISTNOWONREQ".equals(keyName)) {
                return true;
            }

        }
        return false;
    }


    /**
     * Type 0 is firmware: data[6] is the stage and data[9] the error. Stage 0 starts the upload at
     * a 24-bit resume point from bytes 10 to 12, unless a transfer is running. Stage 1 acks a
     * chunk: 0 sends the next one, 1 resends, anything else aborts. Stage 2 reports the MD5 result
     * and ends the transfer.
     */
    void handleUploadCallback(int type, byte[] data) {
        if (0 == type) {
            byte packetIndex = data[6];
            byte errorCode = data[9];
            if (packetIndex == 0x00) {
                int breakPoint = LwParserUtils.bytesTo24int(new byte[]{
                        data[10], data[11], data[12]
                });
                Timber.i("handleOTACallback breakPoint:" + breakPoint);
                if (otaUpgradeThread != null) {
                    if (otaUpgradeThread.isOTAUpgrade) {

                        Timber.e("sendOTAVersion failed !  already started!!");

                        return;
                    }
                }
                otaUpgradeThread = new OtaUpgradeThread(fileName, breakPoint, handler);
                otaUpgradeThread.start();
            } else if (packetIndex == 0x01) {
                if (otaUpgradeThread == null) {
                    return;
                }
                if (errorCode == 0) {
                    otaUpgradeThread.isNextOtaPackage = true;
                    otaUpgradeThread.postProgress();
                } else if (errorCode == 0x01) {
                    otaUpgradeThread.isReSendData = true;

                } else if (otaUpgradeThread != null) {
                    otaUpgradeThread.isOTAUpgrade = false;
                    otaUpgradeThread.isNextOtaPackage = false;
                    Timber.e("无效的固件包");
                    otaUpgradeThread.postSendResult(false);
                    otaUpgradeThread = null;
                }


            } else if (packetIndex == 0x02) {
                if (otaUpgradeThread == null) {
                    return;
                }

                if (errorCode == 0) {
                    Timber.i("MD5 check success,send file success!");
                    otaUpgradeThread.postSendResult(true);
                } else if (errorCode == 0x01) {
                    Timber.e("MD5 check failed ,send file failed!");
                    otaUpgradeThread.postSendResult(false);
                }
                if (otaUpgradeThread != null) {
                    otaUpgradeThread.isOTAUpgrade = false;
                    otaUpgradeThread.isNextOtaPackage = false;
                    otaUpgradeThread = null;
                }


            }
        } else if (2 == type) {

            int packetIndex = data[11];
            int errorCode = data[14];
            if (packetIndex == 0x00) {
                if (otaUpgradeThread != null) {
                    if (otaUpgradeThread.isOTAUpgrade) {

                        Timber.e("otaUpgradeThread already started!!");
                        otaUpgradeThread.isOTAUpgrade = false;
                        otaUpgradeThread = null;
                    }

                }
                Timber.i("init OtaUpgradeThread:" + fileName);
                otaUpgradeThread = new OtaUpgradeThread(fileName, 0, handler);
                otaUpgradeThread.setUploadType(2);
                otaUpgradeThread.start();

            } else if (packetIndex == 0x01) {
                if (otaUpgradeThread == null) {
                    return;
                }
                if (errorCode == 0) {
                    otaUpgradeThread.isNextOtaPackage = true;
                    otaUpgradeThread.postProgress();
                } else if (otaUpgradeThread != null) {
                    otaUpgradeThread.isOTAUpgrade = false;
                    otaUpgradeThread.isNextOtaPackage = false;
                    Timber.e(errorCode + "");
                    otaUpgradeThread.postSendResultWithState(false, (byte) errorCode);
                    otaUpgradeThread = null;
                }

            }
        }
    }

    /**
     * "ICCLOCKRS" is 9 bytes: bytes 9 and 10 give the JSON length. A result of 0 reports success;
     * either way the transfer is cleared. A reply with no transfer in flight is ignored.
     */
    void handleClockDialRSCallback(byte[] data) {
        int length = LwParserUtils.bytesToint(data[9], data[10]);
        byte[] byteArray = new byte[length];
        System.arraycopy(data, 11, byteArray, 0, length);
        String jsonString = new String(byteArray);
        Log.i(TAG, "handleClockDialRSCallback:" + jsonString);
        Clock clock = JSON.parseObject(jsonString, Clock.class);
        if (clock != null) {
            if (otaUpgradeThread != null) {
                if (clock.result == 0) {
                    Timber.i("发送成功,send file success!");
                    otaUpgradeThread.postSendResult(true);
                } else {
                    Timber.e("发送失败,send file failed!");
                    otaUpgradeThread.postSendResult(false);
                }

                if (otaUpgradeThread != null) {
                    otaUpgradeThread.isOTAUpgrade = false;
                    otaUpgradeThread.isNextOtaPackage = false;
                    otaUpgradeThread = null;
                }
            }
        }
    }


    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        super.onDeviceConnected(device);
        failedTimes = 0;
        if (otaUpgradeThread != null) {
            otaUpgradeThread.isOTAUpgrade = false;
            otaUpgradeThread = null;
        }

        onAlarmStopped(device);
        stopViberate();
        String connected = getString(R.string.connected);
        ((WatchBinder) mBinder).setForceground(connected);
        stopGPS();
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        super.onDeviceConnecting(device);
        LwBleState.mIsSyncing = false;
        String connecting = getString(R.string.connecting);
        ((WatchBinder) mBinder).setForceground(connecting);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        LwBleState.mIsSyncing = false;
        mBleManager.reset();
        if (otaUpgradeThread != null) {
            otaUpgradeThread.postSendResult(false);
            otaUpgradeThread.isOTAUpgrade = false;
            otaUpgradeThread = null;
        }

        stopGPS();

        super.onDeviceDisconnected(device);
    }

    @Override
    public void onLinklossOccur(BluetoothDevice device) {
        LwBleState.mIsSyncing = false;
        mBleManager.reset();
        if (otaUpgradeThread != null) {
            otaUpgradeThread.postSendResult(false);
            otaUpgradeThread.isOTAUpgrade = false;
            otaUpgradeThread = null;
        }

        stopGPS();

        super.onLinklossOccur(device);
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
        super.onServicesDiscovered(device, optionalServicesFound);
        if (!TextUtils.isEmpty(device.getName()))
            LovewinApplication.getConfiguration().setPairedDevice(this, device.getName());
        if (!TextUtils.isEmpty(device.getAddress()))
            LovewinApplication.getConfiguration().setPairedAddress(this, device.getAddress());
        LovewinApplication.getConfiguration().setIsPaired(this, true);
    }

    @Override
    public void onDestroy() {
        if (otaUpgradeThread != null) {
            otaUpgradeThread.isOTAUpgrade = false;
            otaUpgradeThread = null;
        }

        onAlarmStopped(null);
        stopViberate();
        mBleManager.disconnect();
        telMgr.listen(listener, PhoneStateListener.LISTEN_NONE);
        telMgr.listen(callService, PhoneStateListener.LISTEN_NONE);
        callService.stopCallService();
        unregisterReceiver(ringModeReceiver);

        EventBus.getDefault().unregister(this);
        isAlive = false;

        stopGPS();
        if (handleData != null) handleData.stopUpLoadGPS(this);
        handleData = null;
        stopForeground(true);

        super.onDestroy();
    }

    @Override
    protected void onBluetoothEnabled() {
        Timber.e("----> onBluetoothEnabled ");
        if (blueStateListener != null) {
            blueStateListener.stateOn();
        }
    }

    /**
     * Consecutive automatic reconnect attempts, capped at 3; onDeviceConnected resets it.
     */
    int failedTimes = 0;

    @Override
    public void onDeviceDisconnectedRestart(BluetoothDevice device) {
        LwBleState.mIsSyncing = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Log.i(TAG, "LwBleProfileService.STATE_RECONNECT ..");
            if (failedTimes < 3) failedTimes++;
            handler.postDelayed(() -> {
                connect(device);
                if (failedTimes >= 3) {
                    failedTimes = 0;
                }
            }, failedTimes >= 3 ? 20000 : 5000);

            String disconnected = getString(R.string.connecting);
            ((WatchBinder) mBinder).setForceground(disconnected);

            // The field is read once into a local so the failure report and the flag changes act
            // on the same transfer.
            OtaUpgradeThread temp = otaUpgradeThread;
            if (temp != null) {
                temp.postSendResult(false);
                temp.isOTAUpgrade = false;
                temp.isNextOtaPackage = false;
                otaUpgradeThread = null;
            }
        }

        super.onDeviceDisconnectedRestart(device);
    }


    @Override
    protected void onBluetoothDisabled() {
        super.onBluetoothDisabled();
        mBleManager.reset();
        String disconnected = getString(R.string.bluetooth_off);
        ((WatchBinder) mBinder).setForceground(disconnected);

    }

    private void initializeAlarm() {
        // The phone's default ringtone serves as the find-phone alarm sound.
        final Uri notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        mRingtoneAlarm = RingtoneManager.getRingtone(this, notification);
        mViberateAlarm = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void playViberate() {
        if (mViberateAlarm != null) {
            // Vibrates at once for 1000 ms, then pauses 1000 ms; repeat index 0 loops the pattern
            // until stopViberate cancels it.
            long[] pattern = new long[]{0, 1000, 1000};
            int repeat = 0;
            mViberateAlarm.vibrate(pattern, repeat);
        }
    }

    private void stopViberate() {
        if (mViberateAlarm != null) {
            mViberateAlarm.cancel();
        }
    }

    /**
     * Also removes any pending automatic stop, so a stop that came in by hand does not leave a
     * stale timer.
     */
    public void onAlarmStopped(BluetoothDevice device) {
        handler.removeCallbacks(stopRingRun);
        if (mRingtoneAlarm != null) {
            mRingtoneAlarm.stop();
        }

    }

    StopRingRun stopRingRun = new StopRingRun();


    class StopRingRun implements Runnable {

        @Override
        public void run() {
            onAlarmStopped(null);

        }
    }

    /**
     * Plays the ringtone for at most 15 s. A new trigger cancels the previous timer and starts a
     * fresh 15 s.
     */
    public void onAlarmTriggered(BluetoothDevice device) {

        if (mRingtoneAlarm != null) {
            mRingtoneAlarm.play();
        }
        handler.removeCallbacks(stopRingRun);
        handler.postDelayed(stopRingRun, 15 * 1000);

    }


    @Override
    public void onError(final BluetoothDevice device, final String message, final int errorCode) {
        super.onError(device, message, errorCode);
        mBleManager.reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationPost(NotificationEvent event) {
        if (event.action == 1) {
            if (!TextUtils.isEmpty(event.tickerText)) {
                ((WatchBinder) mBinder).syncNotification(event.arriveTime, event.appName, event.packageName, event.notifTitle, event.tickerText, event.notifId, event.type);
            }
        } else if (event.action == 2) {

            ((WatchBinder) mBinder).removeNotification(event.notifId);

        }

    }

    /**
     * Tries TelephonyManager's hidden getITelephony first and, if that throws, the telephony
     * binder from ServiceManager. Failures of both are only logged, so the caller is never told
     * whether the call ended.
     */
    private void endCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Java reflection to gain access to TelephonyManager's
            // ITelephony getter
            Method m = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null);
            m.setAccessible(true);
            Log.e(TAG, "End call.");
            ITelephony telephonyService = null;
            telephonyService = (ITelephony) m.invoke(tm, (Object[]) null);
            telephonyService.endCall();
        } catch (Exception | LinkageError e) {
            // Android 10 and later have no ITelephony.endCall; the call then goes on ringing.
            e.printStackTrace();

            try {
                // 第一步 调用ServiceManager的getService()方法
                // 反射 进行加载
                Class clazz = Class.forName("android.os.ServiceManager");
                Method method = clazz.getMethod("getService", String.class);
                IBinder iBinder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
                com.android.internal.telephony.ITelephony iTelephony = ITelephony.Stub.asInterface(iBinder);
                iTelephony.endCall();
            } catch (Exception | LinkageError ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Paths of files verified during the current list; each list request clears it, and a copy is
     * handed to HandleData when the list finishes.
     */
    ArrayList<String> mFileList = new ArrayList<>();

    /**
     * The file whose chunks are currently arriving; set from filesIterator before each file's
     * first GETFILE request.
     */
    FitFileInfo currentFitFile = null;
    /**
     * Time of the last stored heart-rate sample, used for the 60 s limit in onDataReceived.
     */
    long lastRecordHeartrate = 0;
    long startTime = 0;
    PowerManager.WakeLock wakeLock;

    /**
     * Detaches the location listener; safe to call repeatedly, because it does nothing when no
     * listener is active.
     */
    private void stopGPS() {
        if (locationUtils != null) {
            locationUtils.unRegisterListener(this);
            locationUtils = null;
        }
    }

    /**
     * Any earlier listener is removed first, so only one stream runs. Each non-null fix is stored
     * as the app's current location, sent to the watch as a GpsSendInfo push, and posted on
     * EventBus.
     */
    private void startGPSAndSend() {
        if (locationUtils != null) {
            locationUtils.unRegisterListener(this);
            locationUtils = null;
        }
        locationUtils = new LocationUtils();

        locationUtils.addLocationListener(this, new LocationUtils.ILocationListener() {
            @Override
            public void onSuccessLocation(Location location) {
                if (location != null) {
                    Log.i("LocationUtils1", "getTime" + location.getTime() + ",getLatitude" + location.getLatitude() + "," + location.getLongitude() + "," +
                            "getAccuracy()" + location.getAccuracy() +
                            ",getSpeed=" + location.getSpeed() +
                            ",getBearing=" + location.getBearing() +
                            ",Provider=" + location.getProvider());
                    LovewinApplication.getLocationInfo().set(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy());
                    mBleManager.sendPush(new GpsSendInfo(location).toSendData());
                    EventBus.getDefault().post(location);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccessGetCity(String s) {

            }
        });


    }


    /**
     * Commands for bound clients. Each request stores its callback in a field and sends a frame;
     * the reply, parsed in onDataReceived, reads that field. With one field per request kind, a
     * second request made before the reply replaces the first one's callback.
     */
    public class WatchBinder extends LocalBinder {
        private boolean mIsSupportSleep;
        private boolean mIsSupportHeartrate;
        private boolean mIsSupportGps;
        private boolean mIsSupportWeather;

        private UseCase.UseCaseCallback setUserInfoCallback;
        private UseCase.UseCaseCallback setUserGoalCallback;
        private UseCase.UseCaseCallback getSleepCallback;
        private UseCase.UseCaseCallback setSleepCallback;
        private UseCase.UseCaseCallback getNoDisturbCallback;
        private UseCase.UseCaseCallback getMenuSettingsCallback;
        private UseCase.UseCaseCallback setNoDisturbCallback;
        private UseCase.UseCaseCallback openHeartRateCallback;
        private UseCase.UseCaseCallback getSupportDialCallback;
        private UseCase.UseCaseCallback getClockDialCallback;
        private UseCase.UseCaseCallback setMenuSettingsCallback;
        private UseCase.UseCaseCallback getReminderSettingsCallback;
        private UseCase.UseCaseCallback setReminderSettingsCallback;
        private UseCase.UseCaseCallback getAlarmClockSettingsCallback;
        private UseCase.UseCaseCallback setAlarmClockSettingsCallback;
        private UseCase.UseCaseCallback getRaiseToWakeSettingsCallback;
        private UseCase.UseCaseCallback getSupportLanguagesCallback;
        private UseCase.UseCaseCallback getLanguageCallback;
        private UseCase.UseCaseCallback setLanguageCallback;
        private UseCase.UseCaseCallback sendBundCallback;


        /**
         * These flags gate syncSleep, syncHeartrate and syncSport, and mIsSupportSleep also
         * decides whether the fit sync fetches the sleep list.
         */
        public void enableFeatures(boolean isSleep, boolean isHeartrate, boolean isGps, boolean isWeather) {
            Timber.e("enableFeatures--------------------" + "isSleep=" + isSleep);
            mIsSupportSleep = isSleep;
            mIsSupportHeartrate = isHeartrate;
            mIsSupportGps = isGps;
            mIsSupportWeather = isWeather;
        }

        public void setBlueStateListener(BlueStateListener blueStateListener) {
            WatchS11Service.this.blueStateListener = blueStateListener;
        }

        /**
         * Requests the battery level first, then device info; the DEVICEINFO reply begins the time
         * sync and the full sync chain. The result is only whether the push was sent.
         */
        public boolean syncDeviceInfo(boolean isSyncAll) {
            WatchS11Service.this.isSyncAll = isSyncAll;
            Timber.e("syncDeviceInfo" + "--------------------");
            readBattery();
            return mBleManager.sendPush("DEVICEINFO".getBytes());
        }


        public void readBattery() {
            if (mBleManager != null)
                mBleManager.sendPush("BATTERYCAP".getBytes());
        }

        public boolean synacSteps() {
            return mBleManager.sendPush("STEPINFO".getBytes());
        }

        public boolean syncFitFileDailyList() {
            mFileList.clear();
            return mBleManager.sendGet("DAILYLIST".getBytes());
        }

        public boolean syncFitFileSportList() {
            mFileList.clear();
            return mBleManager.sendGet("SPORTLIST".getBytes());
        }

        // Frame: "GETFILE", file type, name length, name, 2-byte offset, XOR checksum
        public boolean syncFitFile(int fileType, String fileName, int offset) {
            if (TextUtils.isEmpty(fileName)) return false;

            byte[] headArray = "GETFILE".getBytes();
            byte[] offsetArray = LwParserUtils.intTobytes(offset);
            int length = headArray.length + fileName.length() + offsetArray.length + 3;
            byte[] dataArray = new byte[length];
            System.arraycopy(headArray, 0, dataArray, 0, headArray.length);
            dataArray[headArray.length] = (byte) fileType;
            dataArray[headArray.length + 1] = (byte) fileName.length();
            System.arraycopy(fileName.getBytes(), 0, dataArray, headArray.length + 2, fileName.length());
            dataArray[length - 3] = offsetArray[0];
            dataArray[length - 2] = offsetArray[1];
            dataArray[length - 1] = LwParserUtils.getXor(dataArray, headArray.length, length - 2);
            return mBleManager.sendGet(dataArray);
        }

        public boolean syncFitFileSleepList() {
            mFileList.clear();
            return mBleManager.sendGet("SLEEPLIST".getBytes());
        }

        public void syncHealth() {
            mBleManager.sendGet("GET,2".getBytes());
        }

        /**
         * Like syncHeartrate and syncSport, this sends nothing when enableFeatures has not
         * switched the feature on.
         */
        public void syncSleep() {
            if (mIsSupportSleep) {
                mBleManager.sendGet("GET,3".getBytes());
            }
        }

        public void getUserInfo() {
            mBleManager.sendGet("PS,GET".getBytes());
        }

        public void syncHeartrate() {
            if (mIsSupportHeartrate) {
                mBleManager.sendGet("GET,4".getBytes());
            }
        }

        public void restartConnect() {
            mBleManager.disconnect();
        }

        public void syncSport() {
            if (mIsSupportGps) {
                mBleManager.sendGet("GET,5".getBytes());
            }
        }

        public void stopAlert() {
            WatchS11Service.this.onAlarmStopped(null);
            WatchS11Service.this.stopViberate();
        }

        /**
         * The type-22 reply gives the language as a WatchLanguage ordinal; an ordinal past the
         * enum makes the callback fail.
         */
        public void getLanguage(UseCase.UseCaseCallback<WatchLanguage> callback) {
            this.getLanguageCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 22).toSendData());

        }

        public void getSupportLanguages(UseCase.UseCaseCallback<List<WatchLanguage>> callback) {
            this.getSupportLanguagesCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 25).toSendData());
        }


        public void getSupportDials(UseCase.UseCaseCallback<List<Integer>> callback) {
            this.getSupportDialCallback = callback;
            mBleManager.sendGet("DIALLIST".getBytes());
        }

        /**
         * The enum ordinal is written as a single byte, the same index the type-22 reply is
         * decoded with.
         */
        public void setLanguage(WatchLanguage lan, UseCase.UseCaseCallback<Boolean> callback) {
            this.setLanguageCallback = callback;
            int index = lan.ordinal();
            byte[] valueArray = new byte[1];
            valueArray[0] = (byte) index;
            mBleManager.sendSetting(new SettingInfo((byte) 22, valueArray).toSendData());

        }

        /**
         * Frame: 12-byte "INCOMINGCALL", the flag at byte 12, then UTF-8 text. "Ann" gives 16
         * bytes. The call-state listener uses 0 for ringing and 1 for idle or off-hook.
         */
        public void inCommingCall(String phone, byte isHandingUp) {
            byte[] bytes = phone.getBytes(Charset.forName("UTF-8"));
            Timber.i("inCommingCall:" + phone + ",length=" + bytes.length);
            byte[] HeadArray = "INCOMINGCALL".getBytes();
            byte[] dataArray = new byte[HeadArray.length + bytes.length + 1];
            System.arraycopy(HeadArray, 0, dataArray, 0, HeadArray.length);
            dataArray[12] = isHandingUp;
            System.arraycopy(bytes, 0, dataArray, HeadArray.length + 1, bytes.length);
            mBleManager.sendPush(dataArray);
        }

        /**
         * "FINDWATCHIC," is 12 bytes, so the enable flag lands at index 12, right after it.
         */
        public void findWatch(byte enableFind) {
            byte[] HeadArray = "FINDWATCHIC,".getBytes();
            byte[] dataArray = new byte[HeadArray.length + 1];
            System.arraycopy(HeadArray, 0, dataArray, 0, HeadArray.length);
            dataArray[12] = enableFind;
            mBleManager.sendPush(dataArray);
        }

        /**
         * Sends the step goal (setting 2) first. The stored goal callback sends the user info
         * (setting 1) whether the goal succeeded or failed, and on failure also reports an error.
         * The birthday is passed as a yyyyMMdd integer, such as 19900315.
         */
        public void setUserInfo(User user, UseCase.UseCaseCallback setInfoCallback) {
            TargetInfo targetInfo = new TargetInfo();
            targetInfo.setStep(user.getGoal());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            int birthday = Integer.valueOf(sdf.format(Long.valueOf(user.getBirthday())));
            SendUserInfo sendUserInfo = new SendUserInfo(user.getUsername(), user.getGender(), birthday, user.getWeight(), user.getHeight(), 0);
            sendUserInfo.setMhr(user.getMaxHeartrate());
            this.setUserInfoCallback = setInfoCallback;
            this.setUserGoalCallback = new UseCase.UseCaseCallback() {
                @Override
                public void onSuccess(Object data) {
                    mBleManager.sendSetting(new SettingInfo((byte) 1, sendUserInfo.toJson().getBytes()).toSendData());
                }

                @Override
                public void onError() {
                    mBleManager.sendSetting(new SettingInfo((byte) 1, sendUserInfo.toJson().getBytes()).toSendData());
                    if (setUserInfoCallback != null) {
                        setUserInfoCallback.onError();
                    }
                }
            };
            mBleManager.sendSetting(new SettingInfo((byte) 2, targetInfo.toByte()).toSendData());

        }

        public void getSleepSettings(UseCase.UseCaseCallback<SleepSettingsInfo> callback) {
            this.getSleepCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 4).toSendData());
        }

        public void openHeartRate(boolean enabled, UseCase.UseCaseCallback callback) {
            this.openHeartRateCallback = callback;
            // 0 turns it on, as for the watch's other switches.
            mBleManager.sendSetting(new SettingInfo((byte) 24, new byte[]{(byte) (enabled ? 0 : 1)}).toSendData());
        }

        /**
         * Payload matches the type-4 reply: switch byte (0 on, 1 off), then start and end as 2
         * bytes each, as LwParserUtils.intTobytes produces.
         */
        public void setSleepSettings(boolean isEnable, int startTime, int endTime, UseCase.UseCaseCallback callback) {
            this.setSleepCallback = callback;
            byte[] dataByteArray = new byte[5];
            dataByteArray[0] = isEnable ? (byte) 0 : (byte) 1;
            byte[] startTimeByteArray = LwParserUtils.intTobytes(startTime);
            byte[] endTimeByteArray = LwParserUtils.intTobytes(endTime);
            System.arraycopy(startTimeByteArray, 0, dataByteArray, 1, 2);
            System.arraycopy(endTimeByteArray, 0, dataByteArray, 3, 2);
            mBleManager.sendSetting(new SettingInfo((byte) 4, dataByteArray).toSendData());

        }

        public void getNoDisturbSettings(UseCase.UseCaseCallback<NoDisturbSettingsInfo> callback) {
            this.getNoDisturbCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 16).toSendData());
        }

        public void setNoDisturbSettings(boolean isEnable, int startTime, int endTime, UseCase.UseCaseCallback callback) {
            this.setNoDisturbCallback = callback;
            byte[] dataByteArray = new byte[5];
            dataByteArray[0] = isEnable ? (byte) 0 : (byte) 1;
            byte[] startTimeByteArray = LwParserUtils.intTobytes(startTime);
            byte[] endTimeByteArray = LwParserUtils.intTobytes(endTime);
            System.arraycopy(startTimeByteArray, 0, dataByteArray, 1, 2);
            System.arraycopy(endTimeByteArray, 0, dataByteArray, 3, 2);
            mBleManager.sendSetting(new SettingInfo((byte) 16, dataByteArray).toSendData());
        }

        public void getMenuSettings(UseCase.UseCaseCallback<List<Column>> callback) {
            this.getMenuSettingsCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 14).toSendData());

        }

        /**
         * Count byte followed by one id byte per column, the layout the type-14 reply is checked
         * against.
         */
        public void setMenuSettings(List<Column> columnList, UseCase.UseCaseCallback callback) {
            this.setMenuSettingsCallback = callback;
            byte[] dataByteArray = new byte[columnList.size() + 1];
            dataByteArray[0] = (byte) (columnList.size());
            for (int i = 0; i < columnList.size(); i++) {
                dataByteArray[i + 1] = (byte) (columnList.get(i).id);
            }
            mBleManager.sendSetting(new SettingInfo((byte) 14, dataByteArray).toSendData());

        }

        /**
         * Seven bytes: toggle, interval, 2-byte start, 2-byte end, day mask. activeDays[i] sets
         * bit i, so days 0 and 6 give 0x41, which the type-5 reply decodes back.
         */
        public void setReminderSettings(ReminderInfo reminderInfo, UseCase.UseCaseCallback callback) {
            this.setReminderSettingsCallback = callback;
            byte[] dataByteArray = new byte[7];
            dataByteArray[0] = (byte) (reminderInfo.toggle);
            dataByteArray[1] = (byte) (reminderInfo.time);
            byte[] startTimeByteArray = LwParserUtils.intTobytes(reminderInfo.startTime);
            byte[] endTimeByteArray = LwParserUtils.intTobytes(reminderInfo.endTime);
            System.arraycopy(startTimeByteArray, 0, dataByteArray, 2, 2);
            System.arraycopy(endTimeByteArray, 0, dataByteArray, 4, 2);
            byte[] standardDays = new byte[]{0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40};
            byte activeDays = (byte) 0;
            for (int i = 0; i < reminderInfo.activeDays.length; i++) {
                if (reminderInfo.activeDays[i]) {
                    activeDays = (byte) (activeDays | standardDays[i]);
                }
            }

            dataByteArray[6] = activeDays;

            mBleManager.sendSetting(new SettingInfo((byte) 5, dataByteArray).toSendData());

        }

        public void getReminderSettings(UseCase.UseCaseCallback<ReminderInfo> callback) {

            this.getReminderSettingsCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 5).toSendData());
        }

        public void getAlarmClockSettings(UseCase.UseCaseCallback<List<AlarmClockInfo>> callback) {
            this.getAlarmClockSettingsCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 12).toSendData());
        }

        /**
         * Writes one alarm per call: index, action, mode with 0 and 1 swapped, 2-byte time,
         * repeat, day mask. The type-12 reply undoes the same mode swap.
         */
        public void setAlarmClockSettings(AlarmClockInfo alarmClockInfo, UseCase.UseCaseCallback callback) {

            this.setAlarmClockSettingsCallback = callback;
            byte[] dataByteArray = new byte[7];
            dataByteArray[0] = (byte) (alarmClockInfo.index);
            dataByteArray[1] = (byte) (alarmClockInfo.action);
            if (alarmClockInfo.mode == 0)
                dataByteArray[2] = (byte) (1);
            else if (alarmClockInfo.mode == 1)
                dataByteArray[2] = (byte) (0);
            else
                dataByteArray[2] = (byte) (alarmClockInfo.mode);
            byte[] timeByteArray = LwParserUtils.intTobytes(alarmClockInfo.time);
            System.arraycopy(timeByteArray, 0, dataByteArray, 3, 2);
            dataByteArray[5] = (byte) (alarmClockInfo.repeat);
            byte[] standardDays = new byte[]{0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40};
            byte activeDays = (byte) 0;
            for (int i = 0; i < alarmClockInfo.activeDays.length; i++) {
                if (alarmClockInfo.activeDays[i]) {
                    activeDays = (byte) (activeDays | standardDays[i]);
                }
            }

            dataByteArray[6] = activeDays;

            mBleManager.sendSetting(new SettingInfo((byte) 12, dataByteArray).toSendData());
        }

        /**
         * setWeather wraps the text as setting 10; setWeather1 passes an already built frame
         * through unchanged.
         */
        public void setWeather(String weather) {
            mBleManager.sendSetting(new SettingInfo((byte) 10, weather.getBytes()).toSendData());

        }

        public void setWeather1(byte[] weawerArray) {
            mBleManager.sendSetting(weawerArray);

        }

        public void getRaiseToWake(UseCase.UseCaseCallback<Boolean> callback) {

            this.getRaiseToWakeSettingsCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 8).toSendData());

        }

        /**
         * Writes 0 for enabled, the value the type-8 reply decodes as on. No callback is stored,
         * so the ack for setting 8 reaches no caller.
         */
        public void setRaiseToWake(boolean isEnable) {

            byte[] dataByteArray = new byte[1];
            dataByteArray[0] = (byte) (isEnable ? 0 : 1);


            mBleManager.sendSetting(new SettingInfo((byte) 8, dataByteArray).toSendData());
        }

        /**
         * Set only by a BONDCNF reply; once true, sendBund's delayed fallback does nothing.
         */
        boolean ismIsSupportBund = false;

        /**
         * If no BONDCNF arrives within 2 s, the device sync starts anyway, so watches without
         * binding still sync. A null uuid sends only a random id; otherwise both ids go in the
         * BundInfo frame.
         */
        public void sendBund(byte[] uuid, UseCase.UseCaseCallback callback) {
            WatchS11Service.this.handler.postDelayed(() -> {
                if (!ismIsSupportBund) {
                    Timber.e("syncDeviceInfo");
                    syncDeviceInfo(true);
                }
            }, 2000);
            this.sendBundCallback = callback;
            if (uuid == null) {


                mBleManager.sendSetting(new BundInfo(LwParserUtils.randomUUID(WatchS11Service.this)).toSend());
            } else {
                mBleManager.sendSetting(new BundInfo(uuid, LwParserUtils.randomUUID(WatchS11Service.this)).toSend());
            }
        }

        public void gotoBackground() {
            LwBluetoothManager.getInstance().getWearableHelper().init(LovewinApplication.getContext());
        }

        public void toggleLinkLossAlert(boolean isLinkLossAlert) {
            mBleManager.toggleLinkLossAlert(isLinkLossAlert);

        }

        public boolean isFinding() {
            return mBleManager.isFinding();
        }

        public void handleDailyFit(String filename) {
            ArrayList<String> files = new ArrayList<>();
            files.add(filename);
            handleData.handleDailyFit(files);
        }

        /**
         * Payload: 2-byte raw UTC offset in minutes, then 4-byte Unix seconds. UTC+8 gives
         * 28800000 / 60000 = 480. During daylight saving the saving is added to the time, not to
         * the offset. The ack (type 20) continues the setup chain.
         */
        public void syncTime() {

            TimeZone tz = TimeZone.getDefault();
            byte[] offset = LwParserUtils.intTobytes(tz.getRawOffset() / 60000);
            byte[] time;
            if (tz.inDaylightTime(new Date(System.currentTimeMillis()))) {
                time = LwParserUtils.int32Tobytes((System.currentTimeMillis() + tz.getDSTSavings()) / 1000);
            } else {
                time = LwParserUtils.int32Tobytes((System.currentTimeMillis()) / 1000);
            }

            byte[] result = LwParserUtils.byteMerge(offset, time);
            mBleManager.sendSetting(new SettingInfo((byte) 20, result).toSendData());
        }

        // Tagged fields: 0x01 app name, arrive time, 0x03 title, 0x04 text (max 255 bytes), 0x07 package name
        public void syncNotification(long arriveTime, String appName, String packageName, String notifTitle, String tickerText, int notifId, int type) {
            // notifId and arrive time go untagged, so the order is id, app name, arrive time,
            // title, text, package. The frame is "NOTIFICATION," plus a 2-byte payload length.
            try {
                byte[] last = new byte[]{};
                byte[] notifIdArray = LwParserUtils.int32Tobytes(notifId);
                notifIdArray = LwParserUtils.byteMerge(last, notifIdArray);
                byte[] separatorBytes = new byte[]{0x01, (byte) appName.getBytes("UTF-8").length};
                byte[] appNameBytes = appName.getBytes("UTF-8");
                byte[] appNameBytes1 = LwParserUtils.byteMerge(notifIdArray, LwParserUtils.byteMerge(separatorBytes, appNameBytes));
                byte[] tagAndArriveTimeBytes = LwParserUtils.byteMerge(appNameBytes1, LwParserUtils.byteMerge(new byte[]{}, LwParserUtils.int32Tobytes(arriveTime)));

                byte[] notifTitleBytes1 = new byte[]{(byte) 0x03, (byte) notifTitle.getBytes("UTF-8").length};
                byte[] notifTitleBytes2 = notifTitle.getBytes("UTF-8");
                byte[] notifTitleBytes3 = LwParserUtils.byteMerge(notifTitleBytes1, notifTitleBytes2);
                byte[] notifTitleBytes4 = LwParserUtils.byteMerge(tagAndArriveTimeBytes, notifTitleBytes3);
                byte[] tickerTextBytes1 = new byte[]{(byte) 0x04, (byte) 0x00};
                byte[] tickerTextBytes2 = tickerText.getBytes("UTF-8");
                int tickerTextLength = tickerTextBytes2.length;
                // Only the text field is capped: a 300-byte text is cut to its first 255 bytes, so
                // its one-byte length fits as 0xFF.
                if (tickerTextBytes2.length > 0xFF) {
                    byte[] temp = new byte[0xFF];
                    System.arraycopy(tickerTextBytes2, 0, temp, 0, 0xFF);

                    tickerTextBytes2 = temp;
                    tickerTextLength = 0xFF;

                }
                tickerTextBytes1[1] = (byte) (tickerTextLength & 0xFF);
                byte[] tickerTextBytes3 = LwParserUtils.byteMerge(tickerTextBytes1, tickerTextBytes2);

                byte[] mIdBytes1 = new byte[]{};
                byte[] mIdBytes2 = new byte[]{};

                byte[] packageNameBytes1 = notifTitleBytes4;
                byte[] packageNameBytes2 = LwParserUtils.byteMerge(packageNameBytes1, LwParserUtils.byteMerge(tickerTextBytes3, mIdBytes1));
                packageNameBytes2 = LwParserUtils.byteMerge(packageNameBytes2, mIdBytes2);
                byte[] packageNameBytes3 = new byte[]{(byte) 0x07, (byte) packageName.getBytes("UTF-8").length};
                byte[] packageNameBytes4 = packageName.getBytes("UTF-8");
                packageNameBytes1 = LwParserUtils.byteMerge(packageNameBytes3, packageNameBytes4);

                byte[] resultArray = LwParserUtils.byteMerge(packageNameBytes2, packageNameBytes1);
                byte[] HeadArray = "NOTIFICATION,".getBytes("UTF-8");

                byte[] lenthBytes = LwParserUtils.intTobytes(resultArray.length);
                HeadArray = LwParserUtils.byteMerge(HeadArray, lenthBytes);
                byte[] dataArray = LwParserUtils.byteMerge(HeadArray, resultArray);
                mBleManager.sendPush(dataArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same header as syncNotification, but the payload is only the 4-byte id, so the length
         * field is 4.
         */
        public void removeNotification(int notifId) {

            byte[] last = new byte[]{};
            byte[] notifIdArray = LwParserUtils.int32Tobytes(notifId);
            notifIdArray = LwParserUtils.byteMerge(last, notifIdArray);
            notifIdArray = LwParserUtils.byteMerge(notifIdArray, new byte[]{});
            byte[] lenthBytes = LwParserUtils.intTobytes(notifIdArray.length);
            byte[] HeadArray = "NOTIFICATION,".getBytes();
            HeadArray = LwParserUtils.byteMerge(HeadArray, lenthBytes);
            byte[] dataArray = LwParserUtils.byteMerge(HeadArray, notifIdArray);
            mBleManager.sendPush(dataArray);
        }

        public void setMute(int isMute) {
            String mute = "SETMUTE," + isMute;
            mBleManager.sendSetting(mute.getBytes());
        }

        public void playAlarm() {
            onAlarmTriggered(null);
        }

        public void playViberate() {

            WatchS11Service.this.playViberate();
        }

        /**
         * Drops the transfer by clearing its flags, without reporting a result to its listener.
         */
        public void stopOTA() {
            if (otaUpgradeThread != null) {
                otaUpgradeThread.isOTAUpgrade = false;
                otaUpgradeThread.isNextOtaPackage = false;
                otaUpgradeThread = null;
            }
        }


        /**
         * Only announces the version. The watch's stage-0 reply then starts OtaUpgradeThread with
         * the stored fileName at the resume point the watch gives. Always returns true.
         */
        public boolean sendOTAVersion(String fileName, String version) {
            WatchS11Service.this.fileName = fileName;
            mBleManager.sendOTA(new UpgradeInfo(version).toSendData());
            return true;
        }

        /**
         * Sent over the OTA channel; the ICCLOCKGET reply delivers the dial info to the stored
         * callback.
         */
        public boolean getClockDialInfo(UseCase.UseCaseCallback<ClockDialInfo> callback) {
            getClockDialCallback = callback;
            mBleManager.sendOTA("ICCLOCKGET".getBytes());
            return true;
        }

        /**
         * The watch answers with ICCLOCKPUSH stage 0, which starts the upload thread on the stored
         * fileName; the final result comes as ICCLOCKRS.
         */
        public boolean sendClockDialInfo(String fileName, String data) {
            WatchS11Service.this.fileName = fileName;
            mBleManager.sendOTA(new UploadClockInfo(data).toSendData());
            return true;
        }

        public void disconnectByManual() {
        }

        /**
         * Notification channels exist from API 26, so the channel is created only above N_MR1. The
         * notification id is always 1, so each call replaces the same notification. Tapping it
         * opens AcMain.
         */
        public void setForceground(String content) {
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    new Intent(context, AcMain.class), 0);
            String channelId = "channel_name_1";
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                NotificationChannel channel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_LOW);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(getDeviceName())
                    .setContentText(content)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setTicker(getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis())
                    .setColor(Color.parseColor("#2196F3"))
                    .setSmallIcon(R.mipmap.ticker)//滚栏是小图标
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),//下拉列表中的
                            R.mipmap.logo))
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId)
                    .build();
            startForeground(1, notification);
        }
    }
}
