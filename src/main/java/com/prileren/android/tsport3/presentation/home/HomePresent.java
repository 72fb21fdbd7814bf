/*
 * Presenter for the home screen that drives wearable sync and reacts to device events. The
 * constructor takes the shared wearable helper, builds use cases over repository singletons and
 * registers on the default EventBus, so destroy must be called to unregister. start loads the
 * stored device info and then calls triggerSync; progress then arrives as ConnectEvent and
 * WearableEvent on the main thread. The static LwBleState.mIsSyncing flag is set here when a sync
 * begins and cleared on SYNC_END, timeout or connection loss. Saved results are followed by a
 * DataChangedEvent post so other listeners can refresh.
 */
package com.prileren.android.tsport3.presentation.home;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.bluetooth.event.FirmwareVersion;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.CheckOTAVersion;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.GetLocalWeather;
import com.prileren.android.tsport3.domain.usecase.ParseDayFitFiles;
import com.prileren.android.tsport3.domain.usecase.ParseRunFitFiles;
import com.prileren.android.tsport3.domain.usecase.SaveDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.SaveSportDetail;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.event.LogoutEvent;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomePresent implements HomeContract.Presenter {
    private HomeContract.View mView;
    protected IWearable mWearableHelper;
    private boolean mIsTimeout = false;
    /**
     * Replaced by the stored record in start and by a freshly built object in handleCommonInfo.
     */
    private DeviceInfo mDeviceInfo;

    private GetDeviceInfo mGetDeviceInfo;
    private SaveDeviceInfo mSaveDeviceInfo;
    private ParseRunFitFiles mParseRunFitFiles;
    private ParseDayFitFiles mParseDayFitFiles;

    private CheckOTAVersion mCheckFirmWare;
    private GetLocalWeather mGetLocalWeather;

    public HomePresent() {
        // Clears the process-wide sync flag; if it were left true, every triggerSync would return
        // early and no sync could start.
        LwBleState.mIsSyncing = false;
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mGetDeviceInfo = new GetDeviceInfo(DevicesRepository.getInstance());
        mSaveDeviceInfo = new SaveDeviceInfo(DevicesRepository.getInstance());
        mParseRunFitFiles = new ParseRunFitFiles(SportRepository.getInstance());
        mParseDayFitFiles = new ParseDayFitFiles();
        mCheckFirmWare = new CheckOTAVersion(DevicesRepository.getInstance());
        mGetLocalWeather = new GetLocalWeather(DevicesRepository.getInstance());
        // From here on, subscriber methods can run and they call mView, so setView must be called
        // before any event is posted.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(HomeContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // Sync starts only after the stored device info loads; if loading fails, no sync is
        // triggered and the view shows its empty state instead.
        UseCaseHandler.getInstance().execute(mGetDeviceInfo, new GetDeviceInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetDeviceInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetDeviceInfo.ResponseValue response) {
                        mDeviceInfo = DeviceInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                        triggerSync(true);
                    }

                    @Override
                    public void onError() {
                        mView.showNoData();
                    }
                });

    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        mWearableHelper.unregister();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void triggerSync(boolean showSyncMsg) {
        // Bluetooth being off is checked first, so it is reported and the animation stopped even
        // while a sync is running; the second guard stops a new sync from overlapping a running
        // one.
        if (!CommonUtils.isBLEEnabled(LovewinApplication.getContext())) {
            mView.showMessageBar(true, R.string.bluetooth_off);
            mView.stopAnimation();
            return;
        }
        if (LwBleState.mIsSyncing) {
            Log.e("triggerSync", " LwBleState == IsSyncing");
            return;
        }

        // The flag is set before sync() so that any repeat call sees it; it is cleared only by
        // SYNC_END, timeout, or a connect event for the disabled, lost, disconnected, none or
        // reconnect states.
        LwBleState.mIsSyncing = true;
        // When the helper is already connected the view shows R.string.sync, otherwise
        // R.string.sync_start.
        if (showSyncMsg) {
            if (mWearableHelper.isConnected()) {
                mView.showMessageBar(false, R.string.sync);
            } else {
                mView.showMessageBar(false, R.string.sync_start);
            }
        }

        mWearableHelper.sync();
    }

    @Override
    public void connect(BluetoothDevice device) {
        mWearableHelper.connect(device);
    }

    @Override
    public void timeout() {
        // Reports the failed connection and clears the sync flag so a later triggerSync can start
        // again.
        mView.showMessageBar(false, R.string.connect_failed);
        mView.stopAnimation();
        mIsTimeout = true;
        LwBleState.mIsSyncing = false;
        Timber.e("----> timeout connect state ==== " + LwBleManager.mConnectionState);
        if (LwBleManager.mConnectionState == LwBleState.STATE_CONNECTED) {
        }
    }

    @Override
    public boolean isSupportGps() {
        return mWearableHelper.isSupportGps();
    }

    @Override
    public boolean isSupportSleep() {
        return mWearableHelper.isSupportSleep();
    }

    @Override
    public boolean isSupportHeartrate() {
        return mWearableHelper.isSupportHeartrate();
    }

    @Override
    public void getLocalWeather(final String cityName) {
        // The weather is sent to the watch only if no sync is running when the reply arrives;
        // otherwise it is dropped, and errors are ignored, with no retry here.
        UseCaseHandler.getInstance().execute(mGetLocalWeather, new GetLocalWeather.RequestValues(cityName),
                new UseCase.UseCaseCallback<GetLocalWeather.ResponseValue>() {
                    @Override
                    public void onSuccess(GetLocalWeather.ResponseValue response) {
                        if (!LwBleState.mIsSyncing) {
                            mWearableHelper.sendWeather(cityName, response.getData());
                            Timber.e("----> city name === " + cityName);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    //event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Only a logout event carrying true reaches the view.
        if (event.getIsLogout()) {
            mView.logout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectChangeEvent(ConnectEvent connectEvent) {
        mIsTimeout = false;
        Log.e("onConnectChangeEvent", "getConnectState==" + connectEvent.getConnectState());

        // Connecting only starts the animation and does not touch the sync flag.
        if (ConnectEvent.ConnectState.STATE_CONNECTING == connectEvent.getConnectState()) {
            mView.startAnimation();
        }

        // Disabled Bluetooth shows the event's own message, with the same first argument used for
        // bluetooth_off in triggerSync, and frees the sync flag.
        if (ConnectEvent.ConnectState.STATE_BLE_DISABLED == connectEvent.getConnectState()) {
            mView.showMessageBar(true, connectEvent.getMessage());
            mView.stopAnimation();
            LwBleState.mIsSyncing = false;
        } else if (ConnectEvent.ConnectState.STATE_CONNECT_LOST == connectEvent.getConnectState() ||
                ConnectEvent.ConnectState.STATE_DISCONNECTED == connectEvent.getConnectState() ||
                ConnectEvent.ConnectState.STATE_NONE == connectEvent.getConnectState() ||
                ConnectEvent.ConnectState.STATE_RECONNECT == connectEvent.getConnectState()) {
            mView.stopAnimation();
            LwBleState.mIsSyncing = false;
        } else if ( ConnectEvent.ConnectState.STATE_CONNECTED == connectEvent.getConnectState()) {
        }
        // The connection indicator is refreshed from the helper's live state for every event,
        // whatever its type.
        mView.showState(mWearableHelper.isConnected());
        // A BLE_REQUEST event also opens the Bluetooth dialog after the state refresh.
        if (ConnectEvent.ConnectState.STATE_BLE_REQUEST == connectEvent.getConnectState()) {
            mView.showBluetoothDialog();
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStateChange(WearableEvent wearableEvent) {
        // Events without a sync state are ignored.
        if (wearableEvent.getSyncState() == null) {
            return;
        }

        // Common info marks the view as connected and stores the device record; the per-category
        // states change nothing here.
        if (WearableEvent.SyncState.SYNC_COMMON_INFO == wearableEvent.getSyncState()) {
            mView.showState(true);
            handleCommonInfo((CommonInfo) wearableEvent.getData());
        } else if (WearableEvent.SyncState.SYNC_TOTAL_STEPS == wearableEvent.getSyncState() ||
                WearableEvent.SyncState.SYNC_DETAIL_STEPS == wearableEvent.getSyncState() ||
                WearableEvent.SyncState.SYNC_SLEEP == wearableEvent.getSyncState() ||
                WearableEvent.SyncState.SYNC_HEARTRATE == wearableEvent.getSyncState()) {
        } else if (WearableEvent.SyncState.SYNC_SPORT == wearableEvent.getSyncState()) {
        } else if (WearableEvent.SyncState.SYNC_END == wearableEvent.getSyncState()) {
            // The flag is cleared before asking for the city name, so a weather request made in
            // response passes the syncing check in getLocalWeather.
            LwBleState.mIsSyncing = false;
            mView.closeMessageBar();
            mView.getCityName();
        }

    }

    public void handleSportDetail(List<SportDetail> details) {
        // A new save use case is built on each call; success posts a sport-detail change, and
        // failures are silent.
        SaveSportDetail sportDetail = new SaveSportDetail(SportDetailRepository.getInstance());
        UseCaseHandler.getInstance().execute(sportDetail,
                new SaveSportDetail.RequestValues(details),
                new UseCase.UseCaseCallback<SaveSportDetail.ResponseValue>() {

                    @Override
                    public void onSuccess(SaveSportDetail.ResponseValue response) {
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_SPORT_DETAIL));
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirmwareVersion(FirmwareVersion firmwareVersion) {
        // A null version means there is nothing to check.
        if (firmwareVersion.getVersion() == null) {
            return;
        }
        // onSuccess always launches the update with the returned URL; whether a newer build exists
        // is decided inside CheckOTAVersion.
        UseCaseHandler.getInstance().execute(mCheckFirmWare,
                new CheckOTAVersion.RequestValues(firmwareVersion.getVersion(), firmwareVersion.getReleaseDate(), null),
                new UseCase.UseCaseCallback<CheckOTAVersion.ResponseValue>() {
                    @Override
                    public void onSuccess(CheckOTAVersion.ResponseValue response) {
                        mView.launchUpdate(response.getDownloadUrl());
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    public void handleCommonInfo(CommonInfo commonInfo) {
        // A null or empty device name skips the info and keeps the previous mDeviceInfo.
        if (TextUtils.isEmpty(commonInfo.deviceName))
            return;

        // A fresh object, so only chip type, name, firmware version and address are kept; nothing
        // from the record loaded in start carries over.
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setChipType(commonInfo.chipType);
        mDeviceInfo.setName(commonInfo.deviceName);
        mDeviceInfo.setFirmwareVersion(commonInfo.firmwareVersion);
        mDeviceInfo.setAddress(commonInfo.address);

        UseCaseHandler.getInstance().execute(mSaveDeviceInfo,
                new SaveDeviceInfo.RequestValues(DeviceInfo.toEntity(mDeviceInfo)),
                new UseCase.UseCaseCallback<SaveDeviceInfo.ResponseValue>() {

                    @Override
                    public void onSuccess(SaveDeviceInfo.ResponseValue response) {
                        // Listeners are told about the device change only after the save succeeds.
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_DEVICE));
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

}
