/*
 * Hosts the map-provider settings screen. It styles the status bar, binds the toolbar, then links
 * a MapSettingsFragment and a MapSettingsPresenter to each other before placing the fragment in
 * R.id.settings_content. The activity registers itself with the ActivityUtils manager on create,
 * and back presses from the system or from the toolbar arrow finish it through that same manager.
 */
package com.prileren.android.tsport3.presentation.mapsettings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.utils.ActivityUtils;

public class MapSettingActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    protected TextView mTitle;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // Translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for
        // setStatusBarColor to take effect; LIGHT_STATUS_BAR gives dark status icons.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        ActivityUtils.getManager().addActivity(MapSettingActivity.this);

        setContentView(R.layout.activity_device_settings);

        // Binding must follow setContentView, because the toolbar, title and arrow views only
        // exist after inflation.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // The title is shown through mTitle instead of the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.map_setting);
        mLeftImage.setImageResource(R.mipmap.left_arrow);

        MapSettingsFragment fragment = new MapSettingsFragment();
        MapSettingsPresenter presenter = new MapSettingsPresenter();
        // Both links are set before the commit, so the fragment already holds its presenter when
        // its lifecycle begins.
        fragment.setPresenter(presenter);
        presenter.setView(fragment);

        // The platform fragment manager is needed because MapSettingsFragment is a platform
        // PreferenceFragment.
        getFragmentManager().beginTransaction().replace(R.id.settings_content, fragment).commit();
    }

    /**
     * Serves both the arrow click and the system back key, finishing through the manager instead
     * of calling super.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(MapSettingActivity.this);
    }
}
