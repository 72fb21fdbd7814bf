/*
 * Shows the app version and the paired address, and relays firmware checks. onCreate binds the
 * views, fills them and registers for EventBus events. The update button starts mFirmwareCheck
 * with the wearable helper, and common-info sync events from the bus go to the same check, so it
 * is fed only between onCreate and onDestroy.
 */
package com.prileren.android.tsport3.presentation.version;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.ota.FirmwareUpdateCheck;
import com.prileren.android.tsport3.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the app version and the paired device address, and draws its own toolbar instead of using
 * a base activity. Its update button runs the watch's firmware check.
 */
public class VersionActivity extends AppCompatActivity {
    public static final String TAG = "VersionActivity";

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    protected TextView mTitle;

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.me_version_value)
    protected TextView mVersionValue;

    @BindView(R.id.mac_value)
    protected TextView macValue;

    @BindView(R.id.update_button)
    Button btnUpdateFirmware;

    protected IWearable mWearableHelper;

    /**
     * Created with this while the activity object is being constructed, before onCreate, and
     * reused for every update tap and every common-info event.
     */
    private final FirmwareUpdateCheck mFirmwareCheck = new FirmwareUpdateCheck(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // Clearing the translucent flags and drawing the system bar backgrounds lets the window
        // paint its own status bar. The light status bar flag switches the status icons to dark
        // for a light background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The activity is registered with the ActivityUtils manager, and onBackPressed asks the
        // same manager to finish it.
        ActivityUtils.getManager().addActivity(this);
        setContentView(R.layout.activity_version);
        ButterKnife.bind(VersionActivity.this);

        setSupportActionBar(mToolbar);
        // The default action bar title is hidden so that only the custom toolbar_title text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle.setText(R.string.version);

        mLeftImage.setImageResource(R.mipmap.left_arrow);

        String mac = LovewinApplication.getConfiguration().getPairedAddress(VersionActivity.this);
        // Concatenating with an empty string turns a null address into the text "null" instead of
        // passing null to setText.
        macValue.setText(mac+"");
        mVersionValue.setText(LovewinApplication.getVersion());
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        // Pairs with the unregister in onDestroy; events arrive only between the two calls.
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.update_button)
    public void upadte() {
        mFirmwareCheck.start(mWearableHelper, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStateChange(WearableEvent event) {
        // Only common-info sync events are handled, delivered on the main thread. Their data is
        // cast to CommonInfo, which throws if the event carries another type.
        if (WearableEvent.SyncState.SYNC_COMMON_INFO == event.getSyncState()) {
            mFirmwareCheck.onCommonInfo((CommonInfo) event.getData());
        }
    }

}
