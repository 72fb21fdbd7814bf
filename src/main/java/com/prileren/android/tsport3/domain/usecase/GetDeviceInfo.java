/*
 * Loads the stored device through the repository's callback and passes the outcome to the use-case
 * callback. A loaded device becomes a ResponseValue, and "no data" becomes onError.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;

public class GetDeviceInfo extends UseCase<GetDeviceInfo.RequestValues, GetDeviceInfo.ResponseValue> {

    private final DevicesRepository mRepository;

    public GetDeviceInfo(DevicesRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues values) {

        // The anonymous callback reads getUseCaseCallback() only when the repository answers. The
        // outcome therefore follows whichever thread the repository replies on.
        mRepository.getMyDevice(new DevicesDataSource.GetMyDeviceCallback() {
            @Override
            public void onDeviceLoaded(SmartDevice smartDevice) {
                ResponseValue responseValue = new ResponseValue(smartDevice);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable() {
                // With no stored device, callers get onError and no response object.
                getUseCaseCallback().onError();
            }
        });
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private SmartDevice mDevice;

        /**
         * The device object is kept by reference, and getData returns that same instance.
         */
        public ResponseValue(SmartDevice smartDevice) {

            mDevice = smartDevice;
        }

        public SmartDevice getData() {
            return mDevice;
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }
}
