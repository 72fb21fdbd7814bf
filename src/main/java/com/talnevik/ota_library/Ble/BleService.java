/*
 * Bound Android service that owns one BleManager and passes its connection, discovery and data
 * callbacks to one optional listener on the main thread. On creation it registers itself as the
 * manager's listener. Each callback then posts a Runnable to a main-looper Handler, which forwards
 * the event only if a listener is set when it runs. Clients bind, get the instance through
 * LocalBinder, set a listener and drive the manager via getBleManager. Unbinding closes the
 * manager.
 */
package com.talnevik.ota_library.Ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talnevik.ota_library.Tools.Log;

public class BleService extends Service implements BleServiceListener {

    private static final String TAG = BleService.class.getSimpleName();

    /**
     * Package name of this class, so each action or extra key below reads like
     * com.talnevik.ota_library.Ble.ACTION_GATT_CONNECTED.
     */
    private final static String INTENT_PREFIX = BleService.class.getPackage().getName();

    public static final String
            ACTION_GATT_CONNECTED = INTENT_PREFIX + ".ACTION_GATT_CONNECTED",
            ACTION_GATT_DISCONNECTED = INTENT_PREFIX + ".ACTION_GATT_DISCONNECTED",
            ACTION_GATT_SERVICES_DISCOVERED = INTENT_PREFIX + ".ACTION_GATT_SERVICES_DISCOVERED",
            ACTION_DATA_AVAILABLE = INTENT_PREFIX + ".ACTION_DATA_AVAILABLE",
            EXTRA_SERVICE_UUID = INTENT_PREFIX + ".EXTRA_SERVICE_UUID",
            EXTRA_CHARACTERISTIC_UUID = INTENT_PREFIX + ".EXTRA_CHARACTERISTIC_UUID",
            EXTRA_DATA = INTENT_PREFIX + ".EXTRA_DATA",
            EXTRA_TEXT = INTENT_PREFIX + ".EXTRA_TEXT";
    private final IBinder binder = new LocalBinder();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread no matter which thread
     * invoked them.
     */
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private final BleManager bleManager = new BleManager();
    /**
     * Single listener slot; while it is null, posted events are dropped.
     */
    private BleServiceListener serviceListener;
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    public BleManager getBleManager() {
        return bleManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onConnected() {
        // The null check runs inside the posted task, so a listener cleared before the task runs
        // receives nothing.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (serviceListener != null) {
                    serviceListener.onConnected();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.info(TAG, "[[[[onCreate()]]]]");
        // Registers this service with the manager so its connection, discovery and data events
        // arrive here.
        bleManager.setServiceListener(this);
    }

    @Override
    public void onDataAvailable(final String serviceUUid, final String characteristicUUid, final String text, final byte[] data) {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (serviceListener != null) {
                    serviceListener.onDataAvailable(serviceUUid, characteristicUUid, text, data);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.info(TAG, "[[[[onDestroy()]]]]");
    }

    @Override
    public void onDisconnected() {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (serviceListener != null) {
                    serviceListener.onDisconnected();
                }
            }
        });
    }

    @Override
    public void onServiceDiscovered() {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (serviceListener != null) {
                    serviceListener.onServiceDiscovered();
                }
            }
        });
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.  In this particular example, close() is
        // invoked when the UI is disconnected from the Service.
        bleManager.close();
        // Returns the superclass result, which by default is false, so onRebind is not requested
        // for later binds.
        return super.onUnbind(intent);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding for tasks that have not yet
     * run.
     */
    public void setServiceListener(BleServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    /**
     * Process-local binder: a client in the same process casts the IBinder from onBind and calls
     * getService.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }
}
