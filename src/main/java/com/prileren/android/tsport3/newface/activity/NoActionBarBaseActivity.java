/*
 * Before the layout is set, the window is made to draw behind a transparent status bar with dark
 * icons. The subclass's layout is then set, its views are bound, and the activity is registered
 * with ActivityUtils' manager until onDestroy removes it.
 */
package com.prileren.android.tsport3.newface.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.prileren.android.tsport3.utils.ActivityUtils;

/**
 * A full-screen activity without an action bar: it sets the subclass's layout, binds its views
 * and keeps it on the activity stack.
 */
public abstract class NoActionBarBaseActivity extends AppCompatActivity {

    /**
     * Layout resource that onCreate sets. The ButterKnife binding that follows needs the views it
     * contains.
     */
    protected abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the content extend under the status bar, which becomes see-through below, and draws
        // the status icons dark for a light background.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(getContentViewId());
        // Must come after setContentView so the views exist when they are looked up.
        ButterKnife.bind(this);
        ActivityUtils.getManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the manager it was added to in onCreate.
        ActivityUtils.getManager().finishActivity(this);
    }
}
