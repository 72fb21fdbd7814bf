/*
 * Hosts the device alert settings screen: it sets up the toolbar, links a settings fragment and
 * its presenter to each other, and places the fragment in the settings_content container. On API
 * 23 and above, when the app may not yet modify system settings, it opens the system screen where
 * the user can grant that, since the fragment writes the vibrate-when-ringing setting. Back
 * navigation, from the system button or the toolbar arrow, goes through the shared activity
 * manager.
 */
package com.prileren.android.tsport3.presentation.devicesettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.utils.ActivityUtils;

public class DeviceSettingsActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    protected TextView mTitle;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the shared activity manager, which onBackPressed later asks to finish
        // this activity.
        ActivityUtils.getManager().addActivity(this);
        setContentView(R.layout.activity_device_settings);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // The built-in title is hidden because the custom toolbar_title view shows the screen
        // title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle.setText(R.string.title_device_settings);
        mLeftImage.setImageResource(R.mipmap.left_arrow);

        DeviceSettingsFragment mSettingsFragment = DeviceSettingsFragment.newInstance();
        DeviceSettingsPresenter presenter = new DeviceSettingsPresenter();
        // Both links are set before the fragment is committed, so the fragment's change listener
        // and onDestroy find a presenter.
        mSettingsFragment.setPresenter(presenter);
        presenter.setView(mSettingsFragment);

        getFragmentManager().beginTransaction().
                replace(R.id.settings_content, mSettingsFragment).commit();

        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 0x88);
        }
    }

    /**
     * Also bound to the toolbar's left arrow, so a tap finishes the activity through the manager
     * without running the default back handling.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }
}
