/*
 * Drives a firmware update in two phases. First DownloadUtil saves the image under the external
 * Download folder and reports percentages. Then the saved path and version go to the wearable
 * helper's sendOTAVersion, and transfer progress and the final result come back as
 * UpgradeProgressInfo events on EventBus. The presenter registers with EventBus in its
 * constructor. destroy unregisters it and drops every pending handler task. Download callbacks
 * post their view updates through the handler. The last download arguments are kept so that a
 * CONNECTED event can repeat the download five seconds later.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.bluetooth.ota.DownLoadCallBack;
import com.prileren.android.bluetooth.ota.FirmwareInfo;
import com.prileren.android.bluetooth.ota.FotaFirmWareInfo;
import com.prileren.android.bluetooth.ota.UpgradeProgressInfo;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.usecase.DownloadOTAVersion;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.utils.DownloadUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FirmwareUpdatePresenter implements FirmwareUpdateContract.Presenter {
    private FirmwareUpdateContract.View mView;

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the presenter must be
     * built on a thread that has one, such as the main thread.
     */
    Handler handler = new Handler();
    protected IWearable mWearableHelper;
    private DownloadOTAVersion mDownloadOTAVersion;
    private final String TAG="FirmwareUpdatePresenter";

    public FirmwareUpdatePresenter() {
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mDownloadOTAVersion = new DownloadOTAVersion(DevicesRepository.getInstance());
        // Registration happens at construction, so the three @Subscribe methods receive events
        // from then on, until destroy runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(FirmwareUpdateContract.View view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending post, including a scheduled download retry.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void getFirmWare() {
        mWearableHelper.checkFirmwareVersion();
    }

    /**
     * Adapter for DownLoadCallBack. Progress is posted to the handler. A non-null success posts
     * downLoadSuccess and sends the package path and target version to the wearable. onError logs
     * the code and calls showError directly.
     */
    class DownCallback implements DownLoadCallBack {
        @Override public void onDownloading(int percent) {
            handler.post(() -> {
                Log.i(TAG,"onDownloading percent :" + percent + "%");
                mView.showProgress(percent);
            });
        }

        @Override public void onSuccess(FirmwareInfo firmwareInfo) {
            if (firmwareInfo != null) {
                handler.post(() -> mView.downLoadSuccess());
                Log.i(TAG,"下载成功:" + firmwareInfo.pkgPath);
                // The return value of sendOTAVersion is only logged.
                Log.i(TAG,"调用发送是否成功:" + mWearableHelper.sendOTAVersion(mView.getViewActivity(), firmwareInfo.pkgPath.getAbsolutePath(),
                        firmwareInfo.targetVer));
            }
        }

        @Override public void onError(int errorCode) {
            Log.e(TAG,"下载失败:" + errorCode);
            mView.showError();
        }
    }

    /**
     * These are null until download is first called. onConnectChangeEvent reads them to restart
     * the same download.
     */
    String download_url;
    String version;
    String md5;

    @Override public void download(String down_url,String version,String md5) {
        this.download_url = down_url;
        this.version = version;
        this.md5 = md5;
        // For example, a storage root of /storage/emulated/0 gives
        // "/storage/emulated/0/Download/".
        String save_path = Environment.getExternalStorageDirectory().getPath()+"/Download/";
        // The file name is the text after the last '/', so "a/b/fw.bin" gives "fw.bin". Without
        // any '/', lastIndexOf returns -1 and the whole string is kept.
        String name = down_url.substring(down_url.lastIndexOf("/")+1);
        DownloadUtil.getInstance().download(down_url, save_path, name, md5, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                handler.post(() -> mView.downLoadSuccess());
                Log.d(TAG," onDownloadSuccess ,file path is:" +path);
                // The view update is posted, but sendOTAVersion runs right away on whichever
                // thread delivers this callback. version here is the method argument.
                Log.i(TAG,"调用发送是否成功:" + mWearableHelper.sendOTAVersion(mView.getViewActivity(), path, version));

            }

            @Override
            public void onDownloading(int progress) {
                handler.post(() -> {
                    Log.i(TAG,"onDownloading percent :" + progress + "%");
                    mView.showProgress(progress);
                });

            }

            @Override
            public void onDownloadFailed() {
                Log.e(TAG," onDownloadFailed !!!!! ");
                // Through the handler, showError sets the text, shows a toast and finishes the
                // activity.
                handler.post(() -> mView.showError());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onFirmwareVersion(
            FotaFirmWareInfo firmWareInfo) {
        // The firmware version event is only logged.
        Log.i(TAG,"" + firmWareInfo.toString());
    }

    /**
     * A fixed image path under the application's external storage path; removeVersionFile deletes
     * it if present.
     */
    private static String FIRMWARE_VERSION_FILE =
            LovewinApplication.EXTERNAL_STORAGE_PATH + "image.bin";

    private void removeVersionFile() {
        File image = new File(FIRMWARE_VERSION_FILE);
        try {
            if (image.exists()) {
                Timber.d("[onFirmwareVersion] Remove the previous file " + FIRMWARE_VERSION_FILE);
                // The result of delete is not checked; only exceptions are logged.
                image.delete();
            }
        } catch (Exception e) {
            Timber.e("Remove the image file failed: " + e.getMessage());
        }
    }

    /**
     * Example: type 0 with progress 37 calls showProgress(37). Type 2 with isSuccess true calls
     * upgradeResult(true), which closes the screen. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(UpgradeProgressInfo upgradeInfo) {
        if (upgradeInfo != null) {
            // Types 0 and 1 report progress, any other type reports the final result
            if ((upgradeInfo.type == 0) || (upgradeInfo.type
                    == 1)) {
                mView.showProgress(upgradeInfo.progress);
            } else {
                mView.upgradeResult(upgradeInfo.isSuccess);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectChangeEvent(ConnectEvent connectEvent) {
        Log.e("onConnectChangeEvent","getConnectState=="+connectEvent.getConnectState().name());
        // The five lost or idle states do nothing. Only STATE_CONNECTED schedules work, and any
        // other state is ignored.
        if(ConnectEvent.ConnectState.STATE_BLE_DISABLED == connectEvent.getConnectState()
                || ConnectEvent.ConnectState.STATE_CONNECT_LOST == connectEvent.getConnectState()
                || ConnectEvent.ConnectState.STATE_DISCONNECTED == connectEvent.getConnectState()
                || ConnectEvent.ConnectState.STATE_NONE == connectEvent.getConnectState()
                || ConnectEvent.ConnectState.STATE_RECONNECT == connectEvent.getConnectState()
                ){
        }else if(ConnectEvent.ConnectState.STATE_CONNECTED == connectEvent.getConnectState()){
            // Each CONNECTED event schedules its own run, so two events 1s apart start the
            // download twice, 5s after each. Nothing runs if download was never called.
            handler.postDelayed(() -> {
                if (download_url != null) {
                    download(download_url,version,md5);
                }
            }, 5000);
        }
    }
}
