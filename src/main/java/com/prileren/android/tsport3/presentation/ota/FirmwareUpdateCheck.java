package com.prileren.android.tsport3.presentation.ota;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.CheckOTAVersion;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.widget.Show;

/**
 * The watch's firmware check, shared by the watch settings' version row and the version screen's
 * update button: the watch reports its version, the config's OTA address is asked for a newer one,
 * and a confirmed update opens FirmwareUpdateActivity in place of the screen.
 */
public class FirmwareUpdateCheck {
    /**
     * This activity shows the dialog and the toast, and it is finished when an update is
     * confirmed.
     */
    private final Activity activity;

    /**
     * Created on the first version reply that should open a dialog, then reused.
     */
    private CheckOTAVersion mCheckFirmWare;

    //用户判断是点击版本号获取，还是在版本号获取回来时获取
    private boolean isShowUpdateDialog = false;

    public FirmwareUpdateCheck(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the watch for its info when the config names an OTA address. With showDialog the reply
     * runs the check; without it the reply only reports the version.
     */
    public void start(IWearable wearableHelper, boolean showDialog) {
        // With no config or an empty OTA address, nothing is asked and isShowUpdateDialog keeps
        // its previous value.
        DevicesConfigLoader.DeviceConfigInfo config= LovewinApplication.getConfig();
        if(null==config){
            return;
        }
        if(TextUtils.isEmpty(config.getOtaUrl())){
            return;
        }

        wearableHelper.getDeviceInfo();
        // A start without showDialog cancels a check that is still pending, so an earlier tap's
        // reply no longer opens a dialog.
        isShowUpdateDialog=showDialog;
    }

    /** Called with each version the watch reports; only the reply to a start with showDialog checks. */
    public void onCommonInfo(CommonInfo commonInfo) {
        if(!isShowUpdateDialog){
            return;
        }
        // Cleared before the checks below, so a later reply does not open a second dialog. The
        // same holds if the config is now missing.
        isShowUpdateDialog=false;

        if (mCheckFirmWare == null) {
            // The use case is built once and reused for every later check.
            mCheckFirmWare = new CheckOTAVersion(DevicesRepository.getInstance());
        }
        // Checked again because the config is read fresh and may differ from the time of the
        // tap.
        DevicesConfigLoader.DeviceConfigInfo config=LovewinApplication.getConfig();
        if(null==config){
            return ;
        }
        if(TextUtils.isEmpty(config.getOtaUrl())){
            return ;
        }
        // The watch's reported firmware version is compared through the OTA address from the
        // config read just above.
        UseCaseHandler.getInstance().execute(mCheckFirmWare, new CheckOTAVersion.RequestValues(commonInfo.firmwareVersion,config.getOtaUrl()).setS11(true), new UseCase.UseCaseCallback<CheckOTAVersion.ResponseValue>() {
            @Override
            public void onSuccess(final CheckOTAVersion.ResponseValue response) {
                String download_url = response.getDownloadUrl();
                String version = response.getObject().toString();
                showConfirmDialog(download_url, version,response.getMd5());
            }

            @Override
            public void onError() {
                // Any failure of the check, including no newer firmware, ends in this toast.
                Show.toast(activity, R.string.update_no_firmware);
            }
        });
    }

    /**
     * The three values are passed unchanged to FirmwareUpdateActivity under the keys
     * "downloadUrl", "version" and "md5".
     */
    void showConfirmDialog(final String download_url, final String version,final String md5) {
        // OK opens the update screen and closes this one. Cancel only dismisses the dialog.
        new AlertDialog.Builder(activity, R.style.AlertDialog)
                .setTitle(activity.getString(R.string.upgrade))
                .setMessage(activity.getString(R.string.upgrade_new_version))
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, FirmwareUpdateActivity.class);
                        intent.putExtra("downloadUrl", download_url);
                        intent.putExtra("version", version);
                        intent.putExtra("md5", md5);
                        activity.startActivity(intent);
                        // Closes the screen so going back from the update screen does not
                        // return to it.
                        activity.finish();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }
}
