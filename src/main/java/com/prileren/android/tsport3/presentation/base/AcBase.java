package com.prileren.android.tsport3.presentation.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prileren.android.tsport3.R;

import com.prileren.android.tsport3.utils.ActivityUtils;

/**
 * The settings screens' base: a transparent status bar with dark icons, the activity stack, and
 * back leaving through it. Each screen sets its own layout.
 */
public abstract class AcBase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Dark status bar icons for a light screen. LAYOUT_STABLE keeps the content layout from
        // moving when the system bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A transparent colour only takes effect because the window draws the system bar
        // backgrounds itself (the flag set above).
        window.setStatusBarColor(Color.TRANSPARENT);
        // Recorded so that the manager can finish this screen later.
        ActivityUtils.getManager().addActivity(this);
    }

    /**
     * After setContentView: the layout's toolbar as the action bar, with this title and a back arrow.
     */
    protected void showToolbar(int title) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The title goes in the layout's toolbar_title view, not the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        findViewById(R.id.left_image).setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only leaves through the activity manager.
        ActivityUtils.getManager().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.getManager().finishActivity(this);
    }
}
