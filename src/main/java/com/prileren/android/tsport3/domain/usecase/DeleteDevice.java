/*
 * Removes one device through the device repository, then reports success with an empty response
 * once deleteDevice returns.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.DevicesRepository;

public class DeleteDevice extends UseCase<DeleteDevice.RequestValues, DeleteDevice.ResponseValue> {

    private final DevicesRepository mRepository;

    public DeleteDevice(DevicesRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues values) {

        // The device comes from the request as it was given; nothing is checked before the
        // repository call.
        mRepository.deleteDevice(values.getDevice());

        // onError is never called here, so success does not show whether anything was actually
        // removed.
        getUseCaseCallback().onSuccess(new ResponseValue());
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private SmartDevice mDevice;

        public RequestValues(SmartDevice device) {
            mDevice = device;
        }

        public SmartDevice getDevice() {
            return mDevice;
        }
    }
}
