/*
 * Relays link-loss alert on/off requests from the settings view to the wearable helper taken from
 * the Bluetooth manager singleton. start pushes the stored disconnect alert setting from the app
 * configuration to the device, and destroy, pause and resume do nothing.
 */
package com.prileren.android.tsport3.presentation.devicesettings;

import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class DeviceSettingsPresenter implements DeviceSettingsContract.Presenter {

    protected IWearable mWearableHelper;
    private DeviceSettingsContract.View mView;

    public DeviceSettingsPresenter() {
        // The helper is fetched once at construction and kept for every later call.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
    }

    @Override
    public void setView(DeviceSettingsContract.View view) {
        this.mView = view;
    }

    @Override
    public void start() {
        mWearableHelper.toggleLinkLossAlert(LovewinApplication.getConfiguration().getDisconnectAlert(LovewinApplication.getContext()));
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void toggleLinkLossAlert(boolean alert) {
        mWearableHelper.toggleLinkLossAlert(alert);
    }
}
