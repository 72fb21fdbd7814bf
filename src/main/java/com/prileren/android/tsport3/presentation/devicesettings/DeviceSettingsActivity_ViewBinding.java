/*
 * Connects DeviceSettingsActivity's annotated fields to views found under a root view and routes
 * clicks on left_image to onBackPressed, and unbind reverses this. Each required lookup fails with
 * the quoted field description if the id is missing or the view has another type. One instance
 * serves one binding, and a second unbind throws.
 */
package com.prileren.android.tsport3.presentation.devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class DeviceSettingsActivity_ViewBinding implements Unbinder {
    private DeviceSettingsActivity target;

    private View leftImageView;

    public DeviceSettingsActivity_ViewBinding(DeviceSettingsActivity target) {
        // Without an explicit root, the window's decor view is searched, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceSettingsActivity_ViewBinding(final DeviceSettingsActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
        // left_image is looked up once and reused for both the field and the click listener.
        view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
        target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        leftImageView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so one burst of
        // taps does not finish the activity repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        DeviceSettingsActivity target = this.target;
        // Clearing target first makes unbinding single-use, so a repeated call throws instead of
        // touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTitle = null;
        target.mLeftImage = null;

        // Detaching the listener stops the view from keeping a reference to the activity.
        leftImageView.setOnClickListener(null);
        leftImageView = null;
    }
}
