/*
 * Stores one SmartDevice through DevicesRepository.saveDevice, then reports success with an empty
 * ResponseValue.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.DevicesRepository;

/**
 * A use case that saves the smart device info.
 */
public class SaveDeviceInfo extends UseCase<SaveDeviceInfo.RequestValues, SaveDeviceInfo.ResponseValue> {

    private final DevicesRepository mRepository;

    public SaveDeviceInfo(DevicesRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // onSuccess follows saveDevice's return. If saveDevice throws, onSuccess is never reached.
        mRepository.saveDevice(parameters.getDevice());
        getUseCaseCallback().onSuccess(new ResponseValue());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final SmartDevice mDevice;

        public RequestValues(SmartDevice device) {
            mDevice = device;
        }

        public SmartDevice getDevice() {
            return mDevice;
        }
    }

    /**
     * Carries no data; its delivery is the only sign that the save call returned.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{

    }

}
