/*
 * Binds VersionActivity's six view fields from the layout and wires two clicks: left_image calls
 * onBackPressed and update_button calls upadte. The one-argument constructor binds against the
 * window's decor view, and unbind nulls every field and removes both listeners.
 */
package com.prileren.android.tsport3.presentation.version;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class VersionActivity_ViewBinding implements Unbinder {
    private VersionActivity target;

    /**
     * These two fields keep the clickable views so unbind can detach their listeners; the other
     * views only need their fields nulled.
     */
    private View view7f090114;
    private View view7f09028e;

    @UiThread
    public VersionActivity_ViewBinding(VersionActivity target) {
        // The decor view is the root of the whole window, so any id from the layout set by
        // setContentView can be found under it, which means binding has to follow setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VersionActivity_ViewBinding(final VersionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both looks up and casts, and fails with the quoted field name if
        // the id is missing or the view has another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
        // Views that take a click handler are found and cast in two steps so that the same view
        // can be kept for its listener.
        view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
        target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        view7f090114 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
        target.mVersionValue = Utils.findRequiredViewAsType(source, R.id.me_version_value, "field 'mVersionValue'", TextView.class);
        target.macValue = Utils.findRequiredViewAsType(source, R.id.mac_value, "field 'macValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.update_button, "field 'btnUpdateFirmware' and method 'upadte'");
        target.btnUpdateFirmware = Utils.castView(view, R.id.update_button, "field 'btnUpdateFirmware'", Button.class);
        view7f09028e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.upadte();
            }
        });
    }

    /**
     * Subclasses that override unbind have to call this one, as CallSuper marks.
     */
    @CallSuper
    @Override
    public void unbind() {
        VersionActivity target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTitle = null;
        target.mLeftImage = null;
        target.mVersionValue = null;
        target.macValue = null;
        target.btnUpdateFirmware = null;

        view7f090114.setOnClickListener(null);
        view7f090114 = null;
        view7f09028e.setOnClickListener(null);
        view7f09028e = null;
    }
}
