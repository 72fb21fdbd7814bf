/*
 * Connects MeFragment's annotated fields and click handlers to the views in its inflated layout,
 * and undoes that on unbind. The constructor looks up each id in source, and ButterKnife throws if
 * a required view is missing or has the wrong type. It stores each view in the fragment's field,
 * and for clickable rows it also keeps its own reference and attaches a debouncing listener that
 * calls the matching onClick method. unbind clears the fragment fields, then detaches and drops
 * each listener, and it may run only once.
 */
package com.prileren.android.tsport3.presentation.me;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class MeFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the binding as already released.
     */
    private MeFragment target;

    /**
     * Clickable row views kept here so unbind can still remove their listeners after the
     * fragment's own fields are nulled.
     */
    private View deviceStateView;
    private View deviceSettingView;
    private View deviceFindingView;
    private View userInfoView;
    private View notificationView;
    private View versionInfoView;
    private View privatePolicyView;
    private View mapSettingsView;
    private View watchSettingsView;

    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so the thrown error says which
        // binding lacked its view in the layout.
        view = Utils.findRequiredView(source, R.id.me_device_state, "field 'mDeviceState' and method 'onClickDeviceState'");
        // castView checks that the found view really is a RelativeLayout before assigning it.
        target.mDeviceState = Utils.castView(view, R.id.me_device_state, "field 'mDeviceState'", RelativeLayout.class);
        deviceStateView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous click's frame has
        // passed, so a quick double tap does not start the same activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeviceState();
            }
        });
        // Text views are display only and need no listener, so each is found and cast in one step
        // and not kept here.
        target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.me_device_name, "field 'mDeviceName'", TextView.class);
        target.mSyncDate = Utils.findRequiredViewAsType(source, R.id.me_sync_date, "field 'mSyncDate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.me_device_setting, "field 'mDeviceSetting' and method 'onClickSetting'");
        target.mDeviceSetting = Utils.castView(view, R.id.me_device_setting, "field 'mDeviceSetting'", RelativeLayout.class);
        deviceSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.me_device_finding, "field 'mDeviceFinding' and method 'onClickFinding'");
        target.mDeviceFinding = Utils.castView(view, R.id.me_device_finding, "field 'mDeviceFinding'", RelativeLayout.class);
        deviceFindingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFinding();
            }
        });
        view = Utils.findRequiredView(source, R.id.me_user_info, "field 'mUserInfo' and method 'onClickUserInfo'");
        target.mUserInfo = Utils.castView(view, R.id.me_user_info, "field 'mUserInfo'", RelativeLayout.class);
        userInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickUserInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.me_notification_setting, "field 'mNotification' and method 'onClickNotification'");
        target.mNotification = Utils.castView(view, R.id.me_notification_setting, "field 'mNotification'", RelativeLayout.class);
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNotification();
            }
        });
        view = Utils.findRequiredView(source, R.id.me_version_info, "field 'mVersionInfo' and method 'onClickVersion'");
        target.mVersionInfo = Utils.castView(view, R.id.me_version_info, "field 'mVersionInfo'", RelativeLayout.class);
        versionInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVersion();
            }
        });
        // The version value is display only; its row bound just above carries the click.
        target.mVersionValue = Utils.findRequiredViewAsType(source, R.id.me_version_value, "field 'mVersionValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.me_private_policy, "field 'mPrivatePolicy' and method 'onClickPrivatePolicy'");
        target.mPrivatePolicy = Utils.castView(view, R.id.me_private_policy, "field 'mPrivatePolicy'", RelativeLayout.class);
        privatePolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPrivatePolicy();
            }
        });
        view = Utils.findRequiredView(source, R.id.me_map_setting, "field 'mMapSettings' and method 'onClickMapSettings'");
        target.mMapSettings = Utils.castView(view, R.id.me_map_setting, "field 'mMapSettings'", RelativeLayout.class);
        mapSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMapSettings();
            }
        });

        // The watch settings row is bound like the others, and its handler checks the connection
        // before opening anything.
        view = Utils.findRequiredView(source, R.id.me_watch_setting, "field 'mWatchSettings' and method 'onClickWatchSettings'");
        target.mWatchSettings = Utils.castView(view, R.id.me_watch_setting, "field 'mWatchSettings'", RelativeLayout.class);
        watchSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWatchSettings();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a second unbind fail fast
        // with the exception below.
        MeFragment temp = target;
        if (null == temp)
            throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Fragment fields are nulled so the fragment drops its view references; after this,
        // showDeviceInfo finds mDeviceName null and returns early.
        temp.mDeviceState = null;
        temp.mDeviceName = null;
        temp.mSyncDate = null;
        temp.mDeviceSetting = null;
        temp.mDeviceFinding = null;
        temp.mUserInfo = null;
        temp.mNotification = null;
        temp.mVersionInfo = null;
        temp.mVersionValue = null;
        temp.mPrivatePolicy = null;
        temp.mMapSettings = null;
        temp.mWatchSettings = null;

        // Each anonymous listener holds the constructor's final target, not the field, so only
        // removing the listener breaks that view-to-fragment link.
        deviceStateView.setOnClickListener(null);
        deviceStateView = null;
        deviceSettingView.setOnClickListener(null);
        deviceSettingView = null;
        deviceFindingView.setOnClickListener(null);
        deviceFindingView = null;
        userInfoView.setOnClickListener(null);
        userInfoView = null;
        notificationView.setOnClickListener(null);
        notificationView = null;
        versionInfoView.setOnClickListener(null);
        versionInfoView = null;
        privatePolicyView.setOnClickListener(null);
        privatePolicyView = null;
        mapSettingsView.setOnClickListener(null);
        mapSettingsView = null;
        watchSettingsView.setOnClickListener(null);
        watchSettingsView = null;
    }
}
