package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.content.Context;

import com.prileren.android.tsport3.presentation.LovewinApplication;

/**
 * Chooses the watch helper for the paired model. Only the S11 helper exists, so every model is
 * served by one helper for the whole process; init gives it the model's features.
 */
public class LwBluetoothManager {
    private static LwBluetoothManager sInstance;

    /**
     * The same S11 helper is used whatever the model; only the features passed to it differ.
     */
    private final IWearable mWearableHelper = new WatchS11WearableHelper();

    /**
     * Created lazily. synchronized keeps two threads from building two managers.
     */
    public static synchronized LwBluetoothManager getInstance() {
        if (sInstance == null) {
            sInstance = new LwBluetoothManager();
        }
        return sInstance;
    }

    /**
     * Call this again after pairing another model; the app-wide config and the helper's features
     * are both replaced, even with null.
     */
    public void init(final Context context, final String deviceType) {
        final DevicesConfigLoader.DeviceConfigInfo config = DevicesConfigLoader.load(context, deviceType);
        LovewinApplication.setConfig(config);
        mWearableHelper.enableFeatures(config);
    }

    public IWearable getWearableHelper() {
        return mWearableHelper;
    }
}
