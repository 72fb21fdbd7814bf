/*
 * Loads the stored device info for the device screen, pushes it to the view, and asks the view to
 * reload when device data changes. The constructor builds the GetDeviceInfo use case and registers
 * on the default EventBus, and destroy unregisters it. mView is used without a check, so setView
 * must come before start or any event. start runs the use case through the shared handler. On
 * success the entity is turned into a DeviceInfo and its name and sync time are shown; on failure
 * the view shows its no-data state.
 */
package com.prileren.android.tsport3.presentation.me;

import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MePresenter implements MeContract.Presenter {
    private MeContract.View mView;
    private GetDeviceInfo mGetDeviceInfo;

    public MePresenter() {
        mGetDeviceInfo = new GetDeviceInfo(DevicesRepository.getInstance());
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(MeContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(mGetDeviceInfo, new GetDeviceInfo.RequestValues(), new UseCase.UseCaseCallback<GetDeviceInfo.ResponseValue>() {
            @Override
            public void onSuccess(GetDeviceInfo.ResponseValue response) {
                // fromEntity needs a Context, which is taken from the application rather than the
                // view.
                DeviceInfo data = DeviceInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                mView.showDeviceInfo(data.getName(), data.getSyncTime());
            }

            @Override
            public void onError() {
                Timber.e("Get the device info failed.");
                mView.showNoData();
            }
        });
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean isSupportGps() {
        // Always reports no GPS support; the fragment sets its map row's visibility from the
        // wearable helper instead.
        return false;
    }

    @Override
    public boolean isSupportHeartrate() {
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so reload may touch views directly; events with any other data
     * type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        if (DataChangedEvent.DataType.DATA_TYPE_DEVICE == event.getDataType()) {
            mView.reload();
        }
    }

}
