/*
 * Drives the scan screen: it loads stored device info, starts and stops Bluetooth LE scans through
 * the shared ScanFactory, and pushes results and animation state to the view. The view must be set
 * with setView before start or any scan, since those calls use it without checking. start creates
 * the handler that delays scan restarts, so scanByManual only schedules a scan after start has
 * run. resume and pause pair the EventBus registration, and pause also cancels a pending restart
 * and stops scanning.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.os.Handler;

import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.bluetooth.common.scanner.ScanLeCallback;
import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.DeleteDevice;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.ScanFactory;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanPresenter implements ScanContract.Presenter {

    private ScanContract.View mView;


    private boolean mIsScanning;
    private DeviceInfo mDeviceInfo;


    private GetDeviceInfo mGetDeviceInfo;
    private DeleteDevice mDeleteDevice;

    public ScanPresenter() {
        mGetDeviceInfo =  new GetDeviceInfo(DevicesRepository.getInstance());
        mDeleteDevice = new DeleteDevice(DevicesRepository.getInstance());
    }

    @Override
    public void setView(ScanContract.View view) {
        this.mView = view;
    }

    Handler handler;
    @Override
    public void start() {
        // Created on the calling thread, so delayed scan starts run on that thread's looper; until
        // this line runs, the handler is null.
        handler = new Handler();
        UseCaseHandler.getInstance().execute(mGetDeviceInfo, new GetDeviceInfo.RequestValues(), new UseCase.UseCaseCallback<GetDeviceInfo.ResponseValue>() {
            @Override
            public void onSuccess(GetDeviceInfo.ResponseValue response) {
                // The device info is only stored here; on failure, the view is told there is no
                // data.
                mDeviceInfo = DeviceInfo.fromEntity(LovewinApplication.getContext(), response.getData());
             }

            @Override
            public void onError() {
                mView.showNoData();
            }
        });

        // Empties the list at once; devices reappear when the delayed scan reports them.
        mView.showData(null);

        scanByManual();
    }


    @Override
    public void resume() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void pause() {
        if (handler != null) {
            // Without this, a restart posted by scanByManual could start scanning after the screen
            // is paused.
            handler.removeCallbacks(startScan);
        }
        EventBus.getDefault().unregister(this);
        scan(false);
    }

    @Override
    public void destroy() {

    }


    Runnable startScan = new Runnable() {
        @Override
        public void run() {
           scan(true);
        }
    };

    @Override
    public void scan(boolean enable) {

        // When Bluetooth is off, neither a start nor a stop runs, and mIsScanning keeps its
        // previous value.
        if (!CommonUtils.isBLEEnabled(LovewinApplication.getContext())) {
            mView.showBluetoothOff();
            return;
        }

        mIsScanning = enable;

        if (enable) {

            // Each callback hands over the whole found list, which the view shows in place of its
            // current one.
            ScanFactory.getInstance().scan(enable, new ScanLeCallback() {
                @Override
                public void findDevice(ArrayList<LwExtendedBluetoothDevice> devicesList) {

                    if (mView != null) {
                        mView.showData(devicesList);
                    }
                }

                @Override
                public void findPairedDevice(LwExtendedBluetoothDevice lwExtendedBluetoothDevice) {

                }
            });

            mView.startAnimation();
        } else {
            ScanFactory.getInstance().scan(false);
            mView.stopAnimation();
        }

    }

    @Override
    public void scanByManual() {
        // Example: a radar tap at time t stops any scan and empties the list, and scanning starts
        // again at t plus 1000 ms. A second tap before then cancels the first pending start, so
        // only one start runs.
        scan(false);

        if (mView != null) {
            mView.showData(null);
        }

        if (handler != null) {
            handler.removeCallbacks(startScan);
            handler.postDelayed(startScan, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectChangeEvent(ConnectEvent connectEvent) {

        if (ConnectEvent.ConnectState.STATE_CONNECTED == connectEvent.getConnectState()) {

        } else if (ConnectEvent.ConnectState.STATE_BLE_REQUEST == connectEvent.getConnectState()) {
            mView.showBluetoothOff();
        } else if (ConnectEvent.ConnectState.STATE_BLE_DISABLED == connectEvent.getConnectState()) {
            mView.stopAnimation();
        }
    }

    @Override
    public void clearDevice() {
        // Asks the repository to delete the stored device with a null request value; both outcomes
        // are ignored.
        UseCaseHandler.getInstance().execute(mDeleteDevice, new DeleteDevice.RequestValues(null), new UseCase.UseCaseCallback<DeleteDevice.ResponseValue>() {
            @Override
            public void onSuccess(DeleteDevice.ResponseValue response) {

            }

            @Override
            public void onError() {
            }
        });

    }

}
