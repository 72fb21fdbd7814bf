/*
 * Supplies the unpair screen with device info and the unpair command. start runs GetDeviceInfo
 * through the shared UseCaseHandler and, on success, converts the result into a DeviceInfo kept in
 * mDeviceInfo. getDeviceInfo returns that cached value, which stays null until the success
 * callback fires. unpair passes straight to the wearable helper taken from the Bluetooth manager.
 */
package com.prileren.android.tsport3.presentation.unpair;

import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;

import timber.log.Timber;

public class UnpairPresenter implements UnpairContract.Presenter {
    private UnpairContract.View mView;
    private DeviceInfo mDeviceInfo;
    protected IWearable mWearableHelper;
    private GetDeviceInfo mGetDeviceInfo;

    public UnpairPresenter() {
        // Both dependencies come from singletons at construction, so the constructor takes no
        // arguments.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mGetDeviceInfo = new GetDeviceInfo(DevicesRepository.getInstance());
    }

    @Override
    public void setView(final UnpairContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(
                mGetDeviceInfo,
                new GetDeviceInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetDeviceInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetDeviceInfo.ResponseValue response) {
                        // The conversion uses the application context, so the callback needs no
                        // reference to the view.
                        mDeviceInfo = DeviceInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                    }

                    @Override
                    public void onError() {
                        // On failure only a log line is written, and mDeviceInfo keeps its
                        // previous value.
                        Timber.e("Get the device info failed.");
                    }
                }
        );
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
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public void unpair() {
        mWearableHelper.unpair();
    }
}
