/*
 * Binds the AcSwitchDial screen's views and click handlers. The two-argument constructor finds
 * each required view in the source tree and stores it in the target's fields. For clickable views
 * it also attaches a debouncing listener that forwards to a target method, and keeps the view in a
 * private field so unbind can detach that listener later. The one-argument constructor binds
 * against the activity window's decor view. unbind may run only once: it nulls the target's
 * fields, removes every listener and drops the kept views.
 */
package com.prileren.android.tsport3.presentation;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class AcSwitchDial_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value is how a repeated unbind call is detected.
     */
    private AcSwitchDial target;

    /**
     * Views that carry listeners, kept only so unbind can remove those listeners.
     */
    private View view7f090114;
    private View view7f09005e;
    private View view7f090098;
    private View view7f0901a3;
    private View view7f090062;
    private View view7f090096;
    private View view7f090097;

    @UiThread
    public AcSwitchDial_ViewBinding(AcSwitchDial target) {
        // The decor view is the root of the whole activity window, so every lookup covers the full
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AcSwitchDial_ViewBinding(final AcSwitchDial target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field \'mToolbar\'", Toolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field \'mTitle\'", TextView.class);
        // This view fills a field and also gets a click handler, so it is looked up once as a
        // plain View and then cast.
        view = Utils.findRequiredView(source, R.id.left_image, "field \'mLeftImage\' and method \'onBackPressed\'");
        target.mLeftImage = Utils.castView(view, R.id.left_image, "field \'mLeftImage\'", ImageView.class);
        view7f090114 = view;
        // The debouncing listener suppresses repeated clicks delivered in quick succession, so a
        // fast double tap calls onBackPressed only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
        target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field \'gridView\'", GridView.class);
        target.img_bg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field \'img_bg\'", ImageView.class);
        target.img_fg = Utils.findRequiredViewAsType(source, R.id.img_fg, "field \'img_fg\'", ImageView.class);
        // dial_position is stored as a plain View with no cast, because the field only needs View
        // behaviour.
        view = Utils.findRequiredView(source, R.id.dial_position, "field \'dial_position\' and method \'clickDialPosition\'");
        target.dial_position = view;
        view7f090096 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDialPosition();
            }
        });
        target.tv_style = Utils.findRequiredViewAsType(source, R.id.tv_style, "field \'tv_style\'", TextView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field \'tv_type\'", TextView.class);
        target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field \'tv_location\'", TextView.class);
        // From here on, views are bound only for their clicks, and no target field receives them.
        view = Utils.findRequiredView(source, R.id.btn_photo, "method \'btn_photo\'");
        view7f090062 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn_photo();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_camera, "method \'btn_camera\'");
        view7f09005e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn_camera();
            }
        });
        view = Utils.findRequiredView(source, R.id.dial_type, "method \'clickDialType\'");
        view7f090098 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDialType();
            }
        });
        view = Utils.findRequiredView(source, R.id.dial_style, "method \'clickDialStyle\'");
        view7f090097 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDialStyle();
            }
        });
        view = Utils.findRequiredView(source, R.id.save_button, "method \'clickDialpush\'");
        view7f0901a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDialpush();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AcSwitchDial target = this.target;
        // A second call throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so the guard above catches any repeated call.
        this.target = null;

        target.mToolbar = null;
        target.mTitle = null;
        target.mLeftImage = null;
        target.gridView = null;
        target.img_bg = null;
        target.img_fg = null;
        target.dial_position = null;
        target.tv_style = null;
        target.tv_type = null;
        target.tv_location = null;

        // Removing the listeners drops the anonymous classes' captured reference to the target, so
        // the views no longer keep the activity reachable.
        view7f090114.setOnClickListener(null);
        view7f090114 = null;
        view7f090096.setOnClickListener(null);
        view7f090096 = null;
        view7f090062.setOnClickListener(null);
        view7f090062 = null;
        view7f09005e.setOnClickListener(null);
        view7f09005e = null;
        view7f090098.setOnClickListener(null);
        view7f090098 = null;
        view7f090097.setOnClickListener(null);
        view7f090097 = null;
        view7f0901a3.setOnClickListener(null);
        view7f0901a3 = null;
    }
}
