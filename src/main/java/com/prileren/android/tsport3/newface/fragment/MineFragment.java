/*
 * The row click listeners open the profile, the settings screens, or the watch settings when the
 * watch is connected. The picture path and the user name are stored whenever they are set and
 * applied to the views only while the views exist. onCreateView applies them again when it builds
 * a new view.
 */
package com.prileren.android.tsport3.newface.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.NotificationSettings.NotificationSettingsActivity;
import com.prileren.android.tsport3.presentation.PrivatePolicy.PrivatePolicyActivity;
import com.prileren.android.tsport3.presentation.WatchSettingsActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.devicesettings.DeviceSettingsActivity;
import com.prileren.android.tsport3.presentation.mapsettings.MapSettingActivity;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;
import com.prileren.android.tsport3.presentation.version.VersionActivity;
import com.prileren.android.tsport3.presentation.widget.Show;

import java.io.File;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The main screen's "mine" page: the user's picture and name (the profile), the notification, map,
 * version and privacy-policy screens, the phone's alert settings and the watch's settings. Values
 * given before the view exists are kept and shown then.
 */
public class MineFragment extends Fragment {
    /**
     * Non-null only while the view exists; the show methods use them to decide whether to draw.
     */
    private ImageView mAvatar;
    private TextView mName;
    /**
     * Last values given, kept so a new view can show them.
     */
    private String mAvatarPath;
    private String mUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_mine, container, false);
        mAvatar = root.findViewById(R.id.mine_avatar);
        mName = root.findViewById(R.id.mine_name);
        root.findViewById(R.id.mine_profile).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            // Extra that ProfileActivity reads to tell how it was opened.
            intent.putExtra("fromSettings", true);
            // Started through the activity, so the result with request code 1 arrives in the
            // activity's onActivityResult, not in this fragment's.
            getActivity().startActivityForResult(intent, 1);
        });
        open(root, R.id.mine_notification_setting, NotificationSettingsActivity.class);
        open(root, R.id.mine_map_setting, MapSettingActivity.class);
        open(root, R.id.mine_version, VersionActivity.class);
        open(root, R.id.mine_private_policy, PrivatePolicyActivity.class);
        open(root, R.id.mine_device_setting, DeviceSettingsActivity.class);
        root.findViewById(R.id.mine_watch_setting).setOnClickListener(view -> {
            // Checked at the moment of the click; while the watch is disconnected, only a toast
            // appears.
            if (LwBluetoothManager.getInstance().getWearableHelper().isConnected())
                startActivity(new Intent(getActivity(), WatchSettingsActivity.class));
            else
                Show.toast(getActivity(), getString(R.string.disconnect));
        });
        // Applies values set before the view existed; null values are skipped.
        showUserHead(mAvatarPath);
        showUserName(mUserName);
        return root;
    }

    private void open(View root, int row, Class<?> screen) {
        // Each row simply starts its screen, with no extras.
        root.findViewById(row).setOnClickListener(view -> startActivity(new Intent(getActivity(), screen)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAvatar = null;
        mName = null;
    }

    public void showUserHead(String avatarPath) {
        mAvatarPath = avatarPath;
        // The path is stored even when it cannot be shown yet.
        if (mAvatar == null || avatarPath == null) return;
        Glide.with(getActivity())
                .load(Uri.fromFile(new File(avatarPath)))
                .bitmapTransform(new CropCircleTransformation(getActivity()))
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.home_head)
                .into(mAvatar);
    }

    public void showUserName(String name) {
        mUserName = name;
        // A null name leaves the current text unchanged.
        if (mName != null && name != null) mName.setText(name);
    }
}
