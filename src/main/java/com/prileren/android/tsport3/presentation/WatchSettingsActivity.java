package com.prileren.android.tsport3.presentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.CheckOTAVersion;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.ota.FirmwareUpdateActivity;
import com.prileren.android.tsport3.presentation.widget.Show;
import com.prileren.android.tsport3.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Watch设置页面
 */

public class WatchSettingsActivity extends AcBase {

    /**
     * Shared by every instance and kept for the whole process. The switch shows this cached value
     * until the watch answers.
     */
    public static boolean  isRaiseToWake=true;

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    protected TextView mTitle;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.setting_sleep)
    public RelativeLayout setting_sleep;

    @BindView(R.id.setting_menu)
    public RelativeLayout setting_menu;

    @BindView(R.id.setting_reminder)
    public RelativeLayout setting_reminder;

    @BindView(R.id.setting_raise_to_wake_switch)
    public Switch setting_raise_to_wake_switch;

    @BindView(R.id.firmware_version)
    protected TextView firmware_version;

    @BindView(R.id.setting_language)
    public RelativeLayout setting_language;

    /**
     * Created on the first version reply that should open a dialog, then reused.
     */
    private CheckOTAVersion mCheckFirmWare;

    //用户判断是点击版本号获取，还是在版本号获取回来时获取
    boolean isShowUpdateDialog = false;

    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }

    protected IWearable mWearableHelper;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.watch_settings_activity);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Must happen before getDeviceInfo is requested below, or the reply event that fills the
        // version text would be missed.
        EventBus.getDefault().register(this);
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mTitle.setText(R.string.me_device);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
        // With no config every optional row keeps its layout visibility. A feature flag must be
        // exactly 1 to show its row.
        DevicesConfigLoader.DeviceConfigInfo config1 = mWearableHelper.getEnableFeatures();
        if (config1 != null) {

            setting_sleep.setVisibility(config1.getIsSupportSleep() == 1 ? View.VISIBLE : View.GONE);
            setting_menu.setVisibility(config1.getIsSupportDefineMenu() == 1 ? View.VISIBLE : View.GONE);
            //如果设备配置支持久坐提醒
            setting_reminder.setVisibility(config1.isSupportSedentaryReminder == 1 ? View.VISIBLE : View.GONE);
        }

        // Shows the last known value at once. The device callback below replaces it when it
        // succeeds; on error the cached value stays.
        setting_raise_to_wake_switch.setChecked(isRaiseToWake);
        mWearableHelper.getRaiseToWake(new UseCase.UseCaseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                isRaiseToWake=response;
                setting_raise_to_wake_switch.setChecked(response);
            }
            @Override
            public void onError() {

            }
        });

        // Registered after the initial setChecked so the cached value is not sent back to the
        // watch.
        setting_raise_to_wake_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mWearableHelper.setRaiseToWake(isChecked);
        });

        // Asks the device for its info so the version text gets filled in. The flag is reset right
        // away, so opening the page never shows the upgrade dialog; only a later tap does.
        setting_version();
        isShowUpdateDialog=false;
    }

    @OnClick(R.id.setting_sleep)
    public void onClickSleepSettings(){
        startActivity(new Intent(this, AcSleepSettings.class));
    }

    @OnClick(R.id.setting_no_disturb)
    public void setting_no_disturb(){
        startActivity(new Intent(this, AcNoDisturbSettings.class));
    }

    @OnClick(R.id.setting_menu)
    public void setting_menu(){
        startActivity(new Intent(this, AcMenuEditSettings.class));
    }

    @OnClick(R.id.setting_reminder)
    public void setting_reminder(){
        startActivity(new Intent(this, AcSedentaryReminder.class));
    }

    @OnClick(R.id.setting_alarm_clock)
    public void setting_alarm_clock(){
        startActivity(new Intent(this, AcAlarmClock.class));
    }

    @OnClick(R.id.setting_language)
    public void setting_language(){
        startActivity(new Intent(this, AcLanguageSelect.class));
    }


    @OnClick(R.id.setting_version)
    public void setting_version() {
        DevicesConfigLoader.DeviceConfigInfo config= LovewinApplication.getConfig();
        if(null==config){
            return;
        }
        if(TextUtils.isEmpty(config.getOtaUrl())){
            return;
        }

        mWearableHelper.getDeviceInfo();
        isShowUpdateDialog=true;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStateChange(WearableEvent event) {
        if (event.getSyncState() == null)
            return;
        if (WearableEvent.SyncState.SYNC_COMMON_INFO == event.getSyncState()) {
            CommonInfo commonInfo = (CommonInfo) event.getData();
            // Appending "" turns the value into a string, so a null version shows as "null"
            // instead of throwing.
            firmware_version.setText(commonInfo.firmwareVersion+"");

            if(!isShowUpdateDialog){
                return;
            }
            // Cleared before the checks below, so a later reply does not open a second dialog. The
            // same holds if the config is now missing.
            isShowUpdateDialog=false;

            if (mCheckFirmWare == null) {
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
                    Show.toast(WatchSettingsActivity.this, R.string.update_no_firmware);
                }
            });
        }

    }

    /**
     * Only shown while context is set. The three values are passed unchanged to
     * FirmwareUpdateActivity under the keys "downloadUrl", "version" and "md5".
     */
    void showConfirmDialog(final String download_url, final String version,final String md5) {
        if (context != null) {
            new AlertDialog.Builder(context, R.style.AlertDialog)
                    .setTitle(getString(R.string.upgrade))
                    .setMessage(getString(R.string.upgrade_new_version))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(WatchSettingsActivity.this, FirmwareUpdateActivity.class);
                            intent.putExtra("downloadUrl", download_url);
                            intent.putExtra("version", version);
                            intent.putExtra("md5", md5);
                            startActivity(intent);
                            // Closes this page so going back from the update screen does not
                            // return here.
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate. Without it the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
