/*
 * Builds the settings screen for the connected watch. onCreate binds the views, registers with
 * EventBus and takes the wearable helper from the LwBluetoothManager singleton. It then shows or
 * hides the feature rows from the device config, loads the raise-to-wake state and starts a quiet
 * firmware check. Row taps open sub-screens, and the version row reruns the check with its dialog
 * flag set. Device info comes back through onSyncStateChange, which fills the version text and
 * hands the info to the checker; onDestroy undoes the EventBus registration.
 */
package com.prileren.android.tsport3.presentation;

import android.content.Intent;
import android.os.Bundle;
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
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.ota.FirmwareUpdateCheck;
import com.prileren.android.tsport3.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Watch设置页面
 */

public class WatchSettingsActivity extends AcBase {

    /**
     * Static, so the last known raise-to-wake value outlives this screen and is shown at once on
     * the next visit; it stays true until a read succeeds.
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
     * One checker serves onCreate, setting_version and onSyncStateChange, which feeds it device
     * info through onCommonInfo.
     */
    private final FirmwareUpdateCheck mFirmwareCheck = new FirmwareUpdateCheck(this);

    /**
     * The left toolbar image is also bound to this method, so the arrow and the system back key
     * both finish through ActivityUtils' manager rather than super.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }

    /**
     * Null until onCreate assigns it; every click handler and callback below relies on it.
     */
    protected IWearable mWearableHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_settings_activity);
        // Binding must come before any use of the annotated fields, starting with mToolbar in the
        // next call.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The title is shown by mTitle instead of the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Registering before mFirmwareCheck.start means a device-info event posted in reply can
        // reach onSyncStateChange.
        EventBus.getDefault().register(this);
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mTitle.setText(R.string.me_device);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
        // When this is null, the three rows below keep the visibility set in the layout.
        DevicesConfigLoader.DeviceConfigInfo config1 = mWearableHelper.getEnableFeatures();
        if (config1 != null) {

            // Only the flag value 1 shows the row; 0 or any other value uses GONE, so the row
            // takes no space.
            setting_sleep.setVisibility(config1.getIsSupportSleep() == 1 ? View.VISIBLE : View.GONE);
            setting_menu.setVisibility(config1.getIsSupportDefineMenu() == 1 ? View.VISIBLE : View.GONE);
            //如果设备配置支持久坐提醒
            setting_reminder.setVisibility(config1.isSupportSedentaryReminder == 1 ? View.VISIBLE : View.GONE);
        }

        // Shows the cached value first; a successful device read replaces it.
        setting_raise_to_wake_switch.setChecked(isRaiseToWake);
        // On success both the static cache and the switch are updated; onError leaves the cached
        // value on screen.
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

        // Sends each change, whether from the user or from setChecked, to the device.
        setting_raise_to_wake_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mWearableHelper.setRaiseToWake(isChecked);
        });

        // Asks the device for its info so the version text gets filled in. Opening the page never
        // shows the upgrade dialog; only a later tap does.
        mFirmwareCheck.start(mWearableHelper, false);
    }

    @OnClick(R.id.setting_sleep)
    public void onClickSleepSettings(){
        startActivity(new Intent(this, AcSleepSettings.class));
    }

    /**
     * Unlike the sleep, menu and reminder rows, the no-disturb and alarm rows are never hidden by
     * device features.
     */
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


    /**
     * Passes true, unlike the false used in onCreate, with the same helper.
     */
    @OnClick(R.id.setting_version)
    public void setting_version() {
        mFirmwareCheck.start(mWearableHelper, true);
    }

    /**
     * MAIN thread mode lets this touch views directly; events with a null state and any state
     * other than SYNC_COMMON_INFO are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStateChange(WearableEvent event) {
        if (event.getSyncState() == null)
            return;
        if (WearableEvent.SyncState.SYNC_COMMON_INFO == event.getSyncState()) {
            // For this state the event data is expected to be a CommonInfo; any other type would
            // fail the cast.
            CommonInfo commonInfo = (CommonInfo) event.getData();
            // Appending an empty string turns firmwareVersion into text whatever its declared
            // type.
            firmware_version.setText(commonInfo.firmwareVersion+"");
            mFirmwareCheck.onCommonInfo(commonInfo);
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
