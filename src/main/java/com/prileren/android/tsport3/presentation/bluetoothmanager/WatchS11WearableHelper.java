/*
 * Links the app's wearable interface to one Bluetooth watch through a bound watch service.
 * connect() saves the address and scans for the paired device. Once it is found, it starts the
 * service (as a foreground service on API 26+) and binds to it. On binding, the service connection
 * stores the device and name, pushes the feature flags last set by enableFeatures, and reconnects
 * when Bluetooth turns back on. Local connection, readiness and battery broadcasts are filtered by
 * device address and reposted as EventBus events. Most other methods forward to the binder when
 * one exists; the settings methods report failure through their callbacks when it does not.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.bluetooth.common.scanner.ScanLeCallback;
import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.BatteryEvent;
import com.prileren.android.tsport3.presentation.event.LogoutEvent;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.tsport3.presentation.model.LocationInfo;
import com.prileren.android.tsport3.presentation.model.NoDisturbSettingsInfo;
import com.prileren.android.tsport3.presentation.model.ReminderInfo;
import com.prileren.android.tsport3.presentation.model.SleepSettingsInfo;
import com.prileren.android.tsport3.presentation.model.WatchLanguage;
import com.prileren.android.tsport3.presentation.notification.AllowNotifyApplicationList;
import com.prileren.android.tsport3.s11.ClockDialInfo;
import com.prileren.android.tsport3.s11.WatchS11Service;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * State is split: the binder is static, so every instance sees the one bound last, while the
 * device, context, receiver and feature flags belong to each instance.
 */
public class WatchS11WearableHelper implements IWearable {

    private static final String TAG ="WatchS11WearableHelper" ;
    /**
     * Set from the binder on bind and from the connected-state broadcast, and cleared on service
     * disconnect and on unknown states; the link-loss alert text shows it.
     */
    protected String mDeviceName;

    protected BluetoothDevice mBluetoothDevice;
    /**
     * Last raw connection code from the connection-state broadcast; the log tags read 1 connected,
     * 2 connecting, 0 disconnected and -1 link loss. It stays 0 until the first broadcast arrives.
     */
    private int mCurrentState;
    /**
     * Kept only so getEnableFeatures can return it; it stays null until enableFeatures is called.
     */
    DevicesConfigLoader.DeviceConfigInfo deviceConfigInfo;

    private BluetoothAdapter mBluetoothAdapter;

    //功能
    private boolean mIsSupportFindDevice;
    /**
     * Like the find-device flag above, each support flag is true only when the config value equals
     * 1, so 0, 2 or any other value means unsupported.
     */
    private boolean mIsSupportSleep;
    private boolean mIsSupportHeartrate;
    private boolean mIsSupportGps;
    private boolean mIsSupportWeather;
    private String mOtaUrl;

    /**
     * The parameter is ignored and the application context is used instead. The receiver is
     * registered only while the field is null, so repeated connect() calls register it once; after
     * unregister() clears it, the next init registers it again.
     */
    @Override
    public void init(Context context) {
        Timber.e("----> WatchWearableHelper init context === " + mContext);

        mContext = LovewinApplication.getContext();
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MBroadcastReceiver();
            // Registers for the device-level actions only, all of which MBroadcastReceiver
            // handles.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, makeIntentFilter());
        }
        // Refreshed on every init; the link-loss branch reads it to choose between the link-loss
        // and the Bluetooth-off message.
        mBluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }


    /**
     * Matches by address string, not by object identity. It returns false when either the intent
     * has no device extra or no device is stored yet, so broadcasts that arrive before connect()
     * has set mBluetoothDevice are dropped.
     */
    protected boolean isBroadcastForThisDevice(final Intent intent) {
        final BluetoothDevice bluetoothDevice = intent.getParcelableExtra("com.lovewin.android.toolbox.EXTRA_DEVICE");
        if (bluetoothDevice == null) {
            Timber.i("bluetoothDevice is  null");
        } else{
            Timber.i("bluetoothDevice :" + bluetoothDevice.getAddress());
        }
        if (mBluetoothDevice == null) {
            Timber.i("mBluetoothDevice is null ");
        }else{
            Timber.i("mBluetoothDevice :" + mBluetoothDevice.getAddress());
        }
        return mBluetoothDevice != null && bluetoothDevice != null
                && mBluetoothDevice.getAddress().equals(bluetoothDevice.getAddress());
    }


    /**
     * Returns a new empty list on every call; connected devices are not tracked here.
     */
    @Override
    public ArrayList<BluetoothDevice> getConnectedDevices() {
        return new ArrayList<>();
    }

    /**
     * Shares the static syncing flag with sync() and the DEVICE_READY handler. The flag is raised
     * only when a connected binder exists; otherwise it is lowered and nothing is sent. It is
     * synchronized on the same instance lock as sync(), which calls it.
     */
    private  synchronized void startSync() {
        mContext = LovewinApplication.getContext();
        if (mService == null || !mService.isConnected()) {
            Timber.e(" mService is null or mService.isDisconnected");
            LwBleState.mIsSyncing = false;
            return;
        };
        LwBleState.mIsSyncing = true;
        Timber.e("syncDeviceInfo");
        mService.syncDeviceInfo(true);
    }


    /**
     * Device-level actions consumed by MBroadcastReceiver.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_SERVICES_DISCOVERED");
        intentFilter.addAction("com.lovewin.android.toolbox.DEVICE_READY");
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_BOND_STATE");
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_BATTERY_LEVEL");
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_ERROR");
        return intentFilter;
    }

    private static IntentFilter makeCustomerFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_USER_INFO");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_DEVICE_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_ALL_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_HEALTH_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_SLEEP_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_HEARTRATE_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_GPS_RESPONSE");
        return intentFilter;
    }


    private Context mContext;
    private static WatchS11Service.WatchBinder mService;
    MBroadcastReceiver mBroadcastReceiver;

    boolean isReady = false;

    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast holds only when the service runs in this process and returns its own binder
            // class; a remote proxy would throw ClassCastException here.
            mService = (WatchS11Service.WatchBinder) service;
            Timber.e("----> onServiceConnected mService=" + mService);
            // The device and name are taken from the service, replacing whatever connect() stored,
            // so later reconnects use the service's view of the device.
            mBluetoothDevice = mService.getBluetoothDevice();
            mDeviceName = mService.getDeviceName();

            // Flags are read at bind time, so calling enableFeatures after this point does not
            // reach the service until the next bind.
            mService.enableFeatures(mIsSupportSleep, mIsSupportHeartrate, mIsSupportGps, mIsSupportWeather);
            mService.setBlueStateListener(new BlueStateListener() {
                @Override
                public void stateOn() {
                    // When Bluetooth is switched back on, this runs connect() again, which
                    // re-registers the receiver if needed and repeats the scan-then-bind sequence.
                    connect(mBluetoothDevice);
                }

                @Override
                public void stateRestart() {
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Timber.e("----> onServiceDisconnected");

            // The static binder is not cleared here, which is why some methods also check
            // isConnected() rather than only testing for null.
            mDeviceName = null;
            mBluetoothDevice = null;
        }
    };


    /**
     * Last find request sent: 0x01 while finding, 0x00 otherwise; it changes only when a binder
     * exists at the time of the request.
     */
    byte findWatch = 0;

    Handler handler = new Handler();

    /**
     * The order matters: the receiver is registered first so that no state broadcast is missed,
     * then the address is recorded and saved, and the service is started only after the scan
     * reports the paired device. The method returns before any of that happens.
     */
    @Override
    public void connect(final BluetoothDevice bluetoothDevice) {
        init(LovewinApplication.getContext());
        Timber.i("mContext.bindService connect : " + bluetoothDevice.getAddress() + ",name=" + bluetoothDevice.getName());

        // The device address doubles as the app-wide user id.
        LovewinApplication.userId = bluetoothDevice.getAddress();

        mBluetoothDevice = bluetoothDevice;

        String address = bluetoothDevice.getAddress();
        // Persisted so that sync() can rebuild the device from the address when mBluetoothDevice
        // is null.
        LovewinApplication.getConfiguration().setPairedAddress(LovewinApplication.getContext(), address);

        mContext = LovewinApplication.getContext();

        // Only findPairedDevice acts; the plain discovery list is ignored.
        ScanFactory.getInstance().scan(true, new ScanLeCallback() {
            @Override
            public void findDevice(ArrayList<LwExtendedBluetoothDevice> deviceList) {

            }

            @Override
            public void findPairedDevice(LwExtendedBluetoothDevice bleDevice) {
                // Scanning is stopped before the service is started, so the service does not start
                // while the scan is still running.
                ScanFactory.getInstance().scan(false);

                // Stores the function-enable string advertised by the scanned device in the app
                // configuration.
                LovewinApplication.getConfiguration().setFunctionEnable(LovewinApplication.getContext(), bleDevice.getFunctionStrEnable());
                Intent intent = new Intent(mContext, WatchS11Service.class);
                intent.putExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_ADDRESS", bluetoothDevice.getAddress());
                intent.putExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_NAME", bluetoothDevice.getName());

                // From API 26, background apps must use startForegroundService, and the started
                // service must then call startForeground promptly or the system stops it.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    mContext.startForegroundService(intent);
                } else {
                    mContext.startService(intent);
                }
                // Bind flags are 0 (no BIND_AUTO_CREATE), so the binding relies on the service
                // started just above; onServiceConnected fires once it is running.
                mContext.bindService(intent, mServiceConnection, 0);
            }
        });

    }

    class MBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action is ignored unless its device extra has the same address as the stored
            // device.
            if (!isBroadcastForThisDevice(intent))
                return;
            final BluetoothDevice bluetoothDevice = intent.getParcelableExtra("com.lovewin.android.toolbox.EXTRA_DEVICE");
            final String action = intent.getAction();
            String message = null;
            switch (action) {
                case "com.lovewin.android.toolbox.BROADCAST_CONNECTION_STATE": {
                    // A missing extra defaults to 0 and is handled as a disconnect.
                    mCurrentState = intent.getIntExtra("com.lovewin.android.toolbox.EXTRA_CONNECTION_STATE", 0);
                    switch (mCurrentState) {
                        case 1: {
                            // The connected and disconnected cases update the library-wide
                            // connection state; connecting and link loss leave it unchanged.
                            LwBleManager.mConnectionState = LwBleState.STATE_CONNECTED;
                            Log.i(TAG, "LwBleProfileService.STATE_CONNECTED ..");
                            mDeviceName = intent.getStringExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_NAME");
                            // The address already matched, so this only swaps in the intent's
                            // device object.
                            mBluetoothDevice = bluetoothDevice;
                            message = mContext.getString(R.string.connected);
                            break;
                        }
                        case 2: {
                            Log.i(TAG, "LwBleProfileService.STATE_CONNECTING ..");
                            message = mContext.getString(R.string.connecting);
                            break;
                        }
                        case 0: {
                            Log.i(TAG, "LwBleProfileService.STATE_DISCONNECTED ..");
                            LwBleManager.mConnectionState = LwBleState.STATE_DISCONNECTED;
                            message = mContext.getString(R.string.disconnect);
                            break;
                        }
                        case -1: {
                            Log.i(TAG, "LwBleProfileService.STATE_LINK_LOSS ..");
                            if (mBluetoothAdapter.isEnabled()) {
                                // Both link-loss messages insert the device name, which may still
                                // be null here.
                                message = mContext.getString(R.string.proximity_notification_linkloss_alert, mDeviceName);
                            } else {
                                message = mContext.getString(R.string.bluetooth_off_alert, mDeviceName);
                            }
                            break;
                        }
                        default: {
                            // Any code other than 1, 2, 0 or -1 clears the name and is reported as
                            // a disconnect.
                            mDeviceName = null;
                            message = mContext.getString(R.string.disconnect);
                            break;
                        }
                    }
                    Timber.e("----> onReceive state ===" + mCurrentState + "," + message);
                    // Posted for every code, including unknown ones, with the raw code and the
                    // chosen message.
                    EventBus.getDefault().post(new ConnectEvent(mCurrentState, message));
                    break;
                }

                case "com.lovewin.android.toolbox.BROADCAST_SERVICES_DISCOVERED": {
                    intent.getBooleanExtra("com.lovewin.android.toolbox.EXTRA_SERVICE_PRIMARY", false);
                    intent.getBooleanExtra("com.lovewin.android.toolbox.EXTRA_SERVICE_SECONDARY", false);
                    break;
                }
                case "com.lovewin.android.toolbox.DEVICE_READY": {
                    Log.e("onDeviceReady", "BROADCAST_DEVICE_READY");
                    // The syncing flag is cleared before the check, so it ends up false even when
                    // no sync request is sent.
                    LwBleState.mIsSyncing = false;
                    if (mService == null || !mService.isConnected()) {
                        Log.e("onDeviceReady", "mService is null or mService disconnected");
                        return;
                    } ;
                    // On readiness a full sync is requested with true, the same argument
                    // startSync() uses.
                    mService.syncDeviceInfo(true);
                    break;
                }

                case "com.lovewin.android.toolbox.BROADCAST_BOND_STATE": {
                    // bond state only
                    break;
                }
                case "com.lovewin.android.toolbox.BROADCAST_BATTERY_LEVEL": {
                    // A missing level is reported as 0%.
                    int batteryLevel = intent.getIntExtra("com.lovewin.android.toolbox.EXTRA_BATTERY_LEVEL", 0);
                    Log.d(TAG, "----> onBatteryValueReceived: " + "EventBus" + ":" + batteryLevel + "%");
                    BatteryEvent batteryEvent = new BatteryEvent(batteryLevel);
                    EventBus.getDefault().post(batteryEvent);
                    break;
                }
                case "com.lovewin.android.toolbox.BROADCAST_ERROR": {
                    intent.getStringExtra("com.lovewin.android.toolbox.EXTRA_ERROR_MESSAGE");
                    break;
                }
            }
        }
    }



    @Override
    public void setPairedAddress(String address) {
    }

    BluetoothDevice getPairedDevice() {
        return null;
    }

    /**
     * Returns only the raw last code, with an empty message, not the text posted on the event bus.
     */
    @Override
    public ConnectEvent getConnectState() {
        return new ConnectEvent(mCurrentState, "");
    }

    @Override
    public boolean isConnected() {
        if(mService==null) return false;
        return mService.isConnected();
    }

    /**
     * Always returns true, whatever happens. With no connected binder, it reconnects instead of
     * syncing: first with the stored device, otherwise with the saved paired address. For example,
     * after a process restart mBluetoothDevice is null, so the address saved by connect() is
     * turned into a device through getRemoteDevice and connect() runs again.
     */
    @Override
    public synchronized boolean sync() {
        Timber.e("ConnectionState:" + LwBleManager.mConnectionState + "，" + "-----> mService === " + mService);
        if (mService == null || !mService.isConnected()) {
            LwBleState.mIsSyncing = false;
            if (mBluetoothDevice!=null) {
                connect(mBluetoothDevice);
            } else {
                String pairedAddress = LovewinApplication.getConfiguration().getPairedAddress(LovewinApplication.getContext());
                // With no saved address nothing is started, and the method still returns true.
                if (!TextUtils.isEmpty(pairedAddress)) {
                    mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(pairedAddress);
                    connect(mBluetoothDevice);
                }
            }
        } else {
            startSync();
        }
        return true;
    }


    /**
     * The flags set here reach the service only in onServiceConnected, so they must be set before
     * binding completes to take effect on this connection.
     */
    @Override
    public void enableFeatures(DevicesConfigLoader.DeviceConfigInfo deviceConfigInfo) {
        this.deviceConfigInfo = deviceConfigInfo;
        mIsSupportFindDevice = (deviceConfigInfo.getIsSupportFindDevice() == 1);
        mIsSupportSleep = (deviceConfigInfo.getIsSupportSleep() == 1);
        mIsSupportHeartrate = (deviceConfigInfo.getIsSupportHeartrate() == 1);
        mIsSupportGps = (deviceConfigInfo.getIsSupportGps() == 1);
        mIsSupportWeather = (deviceConfigInfo.getIsSupportWeather() == 1);
        mOtaUrl = deviceConfigInfo.getOtaUrl();
    }

    @Override
    public DevicesConfigLoader.DeviceConfigInfo getEnableFeatures() {
        return deviceConfigInfo;
    }

    /**
     * Every support getter returns the flag derived in enableFeatures; each stays false until that
     * method has been called.
     */
    @Override
    public boolean isSupportFindDvice() {
        return mIsSupportFindDevice;
    }

    @Override
    public boolean isSupportSleep() {
        return mIsSupportSleep;
    }

    @Override
    public boolean isSupportHeartrate() {
        return mIsSupportHeartrate;
    }

    @Override
    public boolean isSupportGps() {
        return mIsSupportGps;
    }

    @Override
    public boolean isSupportWeather() {
        return mIsSupportWeather;
    }

    /**
     * The receiver must be unregistered before mContext is cleared, because unregistering needs
     * the context. After this call, methods that read mContext (weather translation, unpair) see
     * null until init runs again.
     */
    @Override
    public void unregister() {

        // Unregister broadcast receiver
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
        mContext = null;
    }


    @Override
    public void syncTime() {
        if (mService != null) {
            mService.syncTime();
        }
    }

    @Override
    public void inCommingCall(String number, byte operate) {
        if (mService != null)
            mService.inCommingCall(number, operate);
    }

    @Override
    public void saveAppList(boolean save, String name) {
        // Adds the name only if it is absent and removes it otherwise, then writes the whole list
        // back. A NullPointerException from the list store is printed and the change is dropped.
        try {
            List<String> allowNotifyList = AllowNotifyApplicationList.getInstance(mContext).getAllowList();
            if (save) {
                if (!allowNotifyList.contains(name)) {
                    allowNotifyList.add(name);
                }
            } else {
                allowNotifyList.remove(name);
            }

            AllowNotifyApplicationList.getInstance(mContext).saveAllowList(allowNotifyList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMute(int minutes) {
        if (mService != null) {
            mService.setMute(minutes);
        }
    }

    /**
     * Without a binder nothing is sent and the stored find state keeps its old value.
     */
    @Override
    public void find(boolean find) {
        if (mService != null) {
            findWatch = find ? (byte) 0x01 : (byte) 0x00;
            mService.findWatch(find ? (byte) 0x01 : (byte) 0x00);
        }
    }

    @Override
    public boolean isFinding() {
        // Reports false whenever no binder exists, whatever the stored find state.
        return mService==null? false:findWatch == 0x01;
    }

    @Override
    public void checkFirmwareVersion() {
    }

    @Override
    public void toggleLinkLossAlert(boolean enable) {
        if (mService != null)
            mService.toggleLinkLossAlert(enable);
    }

    /**
     * This and the other callback-based setting calls invoke onError when there is no binder, so
     * the callback must be non-null.
     */
    @Override
    public void setSleepSettings(boolean enable, int ftime, int stime, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setSleepSettings(enable, ftime, stime, callback);
        } else {
            callback.onError();
        }
    }

    /**
     * Does nothing if mContext is null, for example after an earlier unpair. Otherwise the order
     * is: refresh the system's BLE app registration, post the logout event, disconnect through the
     * binder, stop the service, then unregister the receiver last because it clears mContext.
     */
    @Override
    public void unpair() {
        if (mContext != null) {
            refreshBleAppFromSystem(mContext, mContext.getPackageName());
            EventBus.getDefault().post(new LogoutEvent(true));

            if (mService != null) {
                mService.disconnectByManual();
            }
            Intent intent = new Intent(mContext, WatchS11Service.class);
            mContext.stopService(intent);

            unregister();
        }

    }

    /**
     * Looks up the method only on the given class, not its superclasses, and makes it accessible
     * so non-public methods can be invoked.
     */
    public static Method getDeclaredMethod(Class<?> className, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = className.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * Invokes BluetoothAdapter's non-public getBluetoothManager and returns the manager object,
     * typed as Object because its interface is not public.
     */
    public static Object getIBluetoothManager(BluetoothAdapter bluetoothAdapter) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = getDeclaredMethod(BluetoothAdapter.class, "getBluetoothManager");
        return method.invoke(bluetoothAdapter);
    }

    /**
     * Returns early below API 23, without an adapter, or with Bluetooth off. If the system manager
     * already reports the app as a BLE app, it also returns. Otherwise it reports the adapter's
     * token to the manager as leaving and then rejoining.
     */
    public void refreshBleAppFromSystem(Context context, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //版本过低不做处理
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            //蓝牙不支持
            return;
        }
        if (!adapter.isEnabled()) {
            //请打开蓝牙
            return;
        }

        try {
            Object manager = getIBluetoothManager(adapter);
            // The method is looked up on the runtime class of the returned manager object.
            Method isBleAppPresent = manager.getClass().getDeclaredMethod("isBleAppPresent");
            isBleAppPresent.setAccessible(true);
            boolean isRegisted = (Boolean) isBleAppPresent.invoke(manager);
            if (isRegisted) {
                //系统列表中有该应用
                return;
            }

            //系统列表中无该应用
            Field field = BluetoothAdapter.class.getDeclaredField("mToken");
            field.setAccessible(true);
            Object iBinder = field.get(adapter);

            // API 26+ uses the three-argument form with the package name. API 23 to 25 tries the
            // two-argument form first and falls back to the three-argument form if that form does
            // not exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //刷新系统列表
                Method updateBleAppCount = manager.getClass().getDeclaredMethod("updateBleAppCount", IBinder.class, boolean.class, String.class);
                updateBleAppCount.setAccessible(true);
                // The count is first decremented (false) and then incremented (true), so the net
                // count is unchanged while the registration is refreshed.
                updateBleAppCount.invoke(manager, iBinder, false, packageName);
                updateBleAppCount.invoke(manager, iBinder, true, packageName);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Method updateBleAppCount = manager.getClass().getDeclaredMethod("updateBleAppCount", IBinder.class, boolean.class);
                    updateBleAppCount.setAccessible(true);
                    updateBleAppCount.invoke(manager, iBinder, false);
                    updateBleAppCount.invoke(manager, iBinder, true);
                } catch (NoSuchMethodException e) {
                    // fall back to the three-argument signature
                    try {
                        Method updateBleAppCount = manager.getClass().getDeclaredMethod("updateBleAppCount", IBinder.class, boolean.class, String.class);
                        updateBleAppCount.setAccessible(true);
                        updateBleAppCount.invoke(manager, iBinder, false, packageName);
                        updateBleAppCount.invoke(manager, iBinder, true, packageName);
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last non-null user passed to setUserInfo.
     */
    public User user;

    @Override
    public void setUserInfo(User user) {
        // A null user leaves the cached value unchanged, but that null is still forwarded to the
        // service when a binder exists.
        if (user != null) {
            this.user = user;
        }
        if (mService == null) {
            return;
        }
        mService.setUserInfo(user, null);
    }

    @Override
    public boolean getClockDialInfo(UseCase.UseCaseCallback<ClockDialInfo> callback) {
        Timber.e("----> getClockDialInfo mService=" + mService);
        // Returns true when there is no binder, and the callback is not invoked in that case.
        if (mService == null) {
            return true;
        }
        return mService.getClockDialInfo(callback);
    }

    @Override
    public boolean sendClockDialInfo(String unid, String filepath) {
        if (mService == null) {
            return false;
        }
        return mService.sendClockDialInfo(unid, filepath);
    }

    /**
     * The activity argument is not forwarded; only the url and version reach the service.
     */
    @Override
    public boolean sendOTAVersion(Activity activity, String url, String ver) {
        if (mService == null) {
            return false;
        }
        return mService.sendOTAVersion(url, ver);
    }

    @Override
    public void loadAppPackage(boolean load, IWearable.LoadAppCallback callback) {
    }

    @Override
    public void sendUbx(LocationInfo locationInfo) {
    }

    /**
     * Builds one string: the city, then for each entry
     * "date,temp,min,max,pressure,humidity,id,group" followed by "|". Entries with a group name
     * that has a translated string resource have that group overwritten in place on the caller's
     * Weather objects.
     */
    @Override
    public void sendWeather(String city, ArrayList<Weather> weatherInfo) {
        if (mService == null) {
            return;
        }
        String content = city + ",";
        for (int i = 0; i < weatherInfo.size(); i++) {
            Weather weather = weatherInfo.get(i);
            String group = weather.getGroup();
            if (mContext != null) {

                // Spaces become underscores before the resource lookup, so a group of "light rain"
                // is looked up as "light_rain"; an empty result keeps the original group.
                if (group.contains(" ")) {
                    group = group.replace(" ", "_");
                }
                String groupstr = CommonUtils.getString(mContext, group);

                if (!TextUtils.isEmpty(groupstr)) {
                    weather.setGroup(groupstr);
                }
            }
            Log.d("sendWeather", "sendWeather1:" + weather.getGroup());
            content += weather.getDate() + "," + weather.getTemp() + "," + weather.getMinTemp() + "," + weather.getMaxTemp() + "," + weather.getPressure() + "," + weather.getHumidity() + "," + weather.getWeatherId() + "," + weather.getGroup() + "|";
            // Stops after index 5, so at most six entries are sent even when more are passed in.
            if (i == 5) break;
        }
        Timber.e("----> content === " + content);
        mService.setWeather(content);
    }


    /**
     * Unlike most forwarders, this also requires a live connection, not just a binder.
     */
    @Override
    public void getDeviceUserInfo() {
        if (mService != null && mService.isConnected()) {
            mService.getUserInfo();
        }
    }

    @Override
    public void gotoBackground() {
        if (mService != null) {
            mService.gotoBackground();
        }
    }

    @Override
    public void stopAlert() {
        if (mService != null) {
            mService.stopAlert();
        }
    }

    /**
     * Passes false, unlike the sync paths, and leaves the syncing flag untouched.
     */
    @Override
    public void getDeviceInfo() {
        if (mService != null) {
            Timber.e("syncDeviceInfo", "----------------------------ss----------------------------------------");
            mService.syncDeviceInfo(false);
        }
    }


    @Override
    public void stopOTA() {
        if (mService != null) {
            mService.stopOTA();
        }
    }

    /**
     * Public but not part of the interface; it forwards the data unchanged when a binder exists.
     */
    public void handleDailyFit(String customData) {
        if (mService != null) {
            mService.handleDailyFit(customData);
        }
    }


    @Override
    public void getSleepSettings(UseCase.UseCaseCallback<SleepSettingsInfo> callback) {
        if (mService != null) {
            mService.getSleepSettings(callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void setNoDisturbSettings(boolean open, int fromTime, int toTime, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setNoDisturbSettings(open, fromTime, toTime, callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void getNoDisturbSettings(UseCase.UseCaseCallback<NoDisturbSettingsInfo> callback) {
        if (mService != null) {
            mService.getNoDisturbSettings(callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void getMenuSettings(UseCase.UseCaseCallback<List<Column>> callback) {
        if (mService != null) {
            mService.getMenuSettings(callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void setMenuSettings(List<Column> param, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setMenuSettings(param, callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void getReminderSettings(UseCase.UseCaseCallback<ReminderInfo> callback) {
        if (mService != null) {
            mService.getReminderSettings(callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void setReminderSettings(ReminderInfo param, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setReminderSettings(param, callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void getAlarmClockSettings(UseCase.UseCaseCallback<List<AlarmClockInfo>> callback) {
        if (mService != null) {
            mService.getAlarmClockSettings(callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void setAlarmClockSettings(AlarmClockInfo param, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setAlarmClockSettings(param, callback);
        } else {
            callback.onError();
        }
    }


    @Override
    public void openHeartRate(boolean open, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.openHeartRate(open, callback);
        } else {
            callback.onError();
        }
    }


    @Override
    public void setRaiseToWake(boolean open) {
        if (mService != null) {
            mService.setRaiseToWake(open);
        }
    }

    /**
     * Unlike the other settings reads, this and the language and dial queries below never invoke
     * the callback when there is no binder.
     */
    @Override
    public void getRaiseToWake(UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.getRaiseToWake(callback);
        }
    }

    @Override
    public void setLanguage(WatchLanguage language, UseCase.UseCaseCallback<Boolean> callback) {
        if (mService != null) {
            mService.setLanguage(language, callback);
        }
    }

    @Override
    public void getLanguage(UseCase.UseCaseCallback<WatchLanguage> callback) {
        if (mService != null) {
            mService.getLanguage(callback);
        }
    }

    @Override
    public void getSupportLanguages(UseCase.UseCaseCallback<List<WatchLanguage>> callback) {
        if (mService != null) {
            mService.getSupportLanguages(callback);
        }
    }

    @Override
    public void getSupportDials(UseCase.UseCaseCallback<List<Integer>> callback) {
        if (mService != null) {
            mService.getSupportDials(callback);
        }
    }

    @Override
    public void restartService(Context context) {
    }

    /**
     * An empty string is inserted as the service's third argument, between the package and the
     * title.
     */
    @Override
    public void syncNotification(long id, String pack, String title, String content, int dataType, int dataLen) {
        if (mService != null) {
            mService.syncNotification(id, pack, "", title, content, dataType, dataLen);
        }
    }
}
