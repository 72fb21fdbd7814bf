/*
 * Shows the paired wearable's name and last sync date above a list of settings rows, and each row
 * opens its own activity when tapped. onCreateView binds the views with ButterKnife and hides the
 * find-device and map rows when the wearable helper reports no support. It then fills in the app
 * version and asks the presenter to start. The presenter answers through showDeviceInfo or
 * showNoData, and both set mNoData, which decides what a tap on the device row does. Lifecycle
 * callbacks pass resume, pause and destroy on to the presenter when one is set.
 */
package com.prileren.android.tsport3.presentation.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.NotificationSettings.NotificationSettingsActivity;
import com.prileren.android.tsport3.presentation.PrivatePolicy.PrivatePolicyActivity;
import com.prileren.android.tsport3.presentation.WatchSettingsActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.devicesettings.DeviceSettingsActivity;
import com.prileren.android.tsport3.presentation.finding.FindingDeviceActivity;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.mapsettings.MapSettingActivity;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.unpair.UnpairActivity;
import com.prileren.android.tsport3.presentation.version.VersionActivity;
import com.prileren.android.tsport3.presentation.widget.Show;

public class MeFragment extends Fragment implements HomeItemFragment, MeContract.View {
    /**
     * True after the presenter reports no device through showDeviceInfo's counterpart showNoData,
     * false once device info arrives; onClickDeviceState branches on it.
     */
    private boolean mNoData;
    /**
     * Taken from the Bluetooth manager singleton in each onCreateView; used for the
     * feature-visibility checks and for the connection check before opening watch settings.
     */
    IWearable mWearableHelper;
    @BindView(R.id.me_device_state)
    protected RelativeLayout mDeviceState;
    @BindView(R.id.me_device_name)
    protected TextView mDeviceName;
    @BindView(R.id.me_sync_date)
    protected TextView mSyncDate;

    @BindView(R.id.me_device_setting)
    protected RelativeLayout mDeviceSetting;

    @BindView(R.id.me_device_finding)
    protected RelativeLayout mDeviceFinding;

    @BindView(R.id.me_user_info)
    protected RelativeLayout mUserInfo;

    @BindView(R.id.me_notification_setting)
    protected RelativeLayout mNotification;

    @BindView(R.id.me_version_info)
    protected RelativeLayout mVersionInfo;

    @BindView(R.id.me_version_value)
    protected TextView mVersionValue;

    @BindView(R.id.me_private_policy)
    protected RelativeLayout mPrivatePolicy;


    @BindView(R.id.me_map_setting)
    protected RelativeLayout mMapSettings;

    @BindView(R.id.me_watch_setting)
    protected RelativeLayout mWatchSettings;

    /**
     * Null until setPresenter is called; the lifecycle forwarders skip their call while it is
     * null.
     */
    private MeContract.Presenter mPresenter;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mPresenter)
            mPresenter.resume();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mPresenter)
            mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        // Destroying the presenter unregisters it from the event bus, so device-change events stop
        // reaching reload once this fragment goes away.
        if (null != mPresenter)
            mPresenter.destroy();
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched before inflation because the visibility checks below need it.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_me, container, false);
        // The annotated view fields stay null until this bind, so nothing may touch them earlier.
        ButterKnife.bind(this, root);

        // Unsupported features are set to GONE, so their rows take no space in the list, not just
        // hidden.
        mDeviceFinding.setVisibility(mWearableHelper.isSupportFindDvice() ? View.VISIBLE : View.GONE);
        mMapSettings.setVisibility(mWearableHelper.isSupportGps() ? View.VISIBLE : View.GONE);
        mVersionValue.setText(LovewinApplication.getVersion());


        // Starting only after binding means the presenter's callback writes into text views that
        // already exist.
        if (null != mPresenter)
            mPresenter.start();
        return root;
    }

    @Override
    public void setPresenter(MeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNoData() {
        mNoData = true;
        mDeviceName.setText(getString(R.string.no_device));
    }

    @Override
    public void reload() {
        mPresenter.start();
    }

    @Override
    public void showDeviceInfo(String name, String syncDate) {
        mNoData = false;
        // Covers a presenter callback arriving while the text views are unbound, before binding or
        // after the binding's unbind nulled them; the call is logged and dropped, though mNoData
        // has already been cleared.
        if (null == mDeviceName) {
            Log.e("showDeviceInfo", "showDeviceInfo  mDeviceName is null");
            return;
        }
        // Appending "" makes a null name show as the text null instead of passing null to setText.
        mDeviceName.setText(name + "");
        // sync_date is a format string resource, and syncDate is put in as its argument.
        mSyncDate.setText(getString(R.string.sync_date, syncDate));

        if (name != null && name.contains("W09")) {
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @OnClick(R.id.me_device_state)
    public void onClickDeviceState() {
        // With no known device, the stored pairing is dropped, the scan screen opened and the host
        // activity finished so pairing starts over. Otherwise the unpair screen is started from
        // the host activity with request code 0x12, so its result goes to the activity's
        // onActivityResult and not this fragment's.
        if (mNoData) {
            LwBluetoothManager.getInstance().getWearableHelper().unpair();
            startActivity(new Intent(getActivity(), ScanActivity.class));
            getActivity().finish();
        } else
            getActivity().startActivityForResult(new Intent(getActivity(), UnpairActivity.class), 0x12);
    }

    @OnClick(R.id.me_device_setting)
    public void onClickSetting() {
        startActivity(new Intent(getActivity(), DeviceSettingsActivity.class));
    }

    @OnClick(R.id.me_device_finding)
    public void onClickFinding() {
        startActivity(new Intent(getActivity(), FindingDeviceActivity.class));
    }

    @OnClick(R.id.me_user_info)
    public void onClickUserInfo() {

        // fromSettings marks the profile screen as opened from here; it is started through the
        // activity with request code 1, so the activity gets the result.
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.putExtra("fromSettings", true);
        getActivity().startActivityForResult(intent, 1);
    }

    @OnClick(R.id.me_notification_setting)
    public void onClickNotification() {
        startActivity(new Intent(getActivity(), NotificationSettingsActivity.class));
    }

    @OnClick(R.id.me_version_info)
    public void onClickVersion() {
        startActivity(new Intent(getActivity(), VersionActivity.class));
    }

    @OnClick(R.id.me_private_policy)
    public void onClickPrivatePolicy() {
        startActivity(new Intent(getActivity(), PrivatePolicyActivity.class));
    }

    @OnClick(R.id.me_map_setting)
    public void onClickMapSettings() {
        startActivity(new Intent(getActivity(), MapSettingActivity.class));
    }

    @OnClick(R.id.me_watch_setting)
    public void onClickWatchSettings() {
        // Watch settings need a live connection; without one only a disconnect toast is shown.
        if (mWearableHelper.isConnected())
            startActivity(new Intent(getActivity(), WatchSettingsActivity.class));
        else
            Show.toast(getActivity(), getString(R.string.disconnect));
    }

    @Override
    public int getTitle() {
        // Returns a string resource id rather than text, as HomeItemFragment requires.
        return R.string.menu_me;
    }
}
