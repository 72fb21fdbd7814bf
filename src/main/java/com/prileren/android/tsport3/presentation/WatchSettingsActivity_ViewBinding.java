/*
 * Wires the annotated fields and click methods of WatchSettingsActivity to views in its layout.
 * The constructor looks up each id in a source view, the window's decor view by default. It
 * assigns the typed fields, keeps each clickable view in a private field and attaches a debouncing
 * listener that forwards to the matching activity method. unbind reverses this: it drops the
 * target, nulls the activity's fields and detaches every listener. A second unbind throws, because
 * the cleared target marks the bindings as gone.
 */
package com.prileren.android.tsport3.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class WatchSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null state to detect a repeated
     * call.
     */
    private WatchSettingsActivity target;

    public WatchSettingsActivity_ViewBinding(WatchSettingsActivity target) {
        // The decor view is the window root, so the lookups find both the toolbar and the content,
        // provided setContentView ran first, as it does in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    public WatchSettingsActivity_ViewBinding(WatchSettingsActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type fails here with an error that quotes the
        // description string, so a layout change shows up at bind time.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
        View view;
        // The view is fetched untyped first because the same object serves both the field cast and
        // the click listener.
        view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
        target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        // Kept only so unbind can detach this listener later.
        leftImageView = view;
        // The debouncing listener ignores a second tap that arrives before the first has been
        // handled, so a double tap does not fire the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_sleep, "field 'setting_sleep' and method 'onClickSleepSettings'");
        target.setting_sleep = Utils.castView(view, R.id.setting_sleep, "field 'setting_sleep'", RelativeLayout.class);
        sleepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSleepSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_menu, "field 'setting_menu' and method 'setting_menu'");
        target.setting_menu = Utils.castView(view, R.id.setting_menu, "field 'setting_menu'", RelativeLayout.class);
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setting_menu();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_reminder, "field 'setting_reminder' and method 'setting_reminder'");
        target.setting_reminder = Utils.castView(view, R.id.setting_reminder, "field 'setting_reminder'", RelativeLayout.class);
        reminderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setting_reminder();
            }
        });
        // The switch and the version text get fields but no listeners here; the activity attaches
        // the switch's listener itself in onCreate.
        target.setting_raise_to_wake_switch = Utils.findRequiredViewAsType(source, R.id.setting_raise_to_wake_switch, "field 'setting_raise_to_wake_switch'", Switch.class);
        target.firmware_version = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmware_version'", TextView.class);
        view = Utils.findRequiredView(source, R.id.setting_language, "field 'setting_language' and method 'setting_language'");
        target.setting_language = Utils.castView(view, R.id.setting_language, "field 'setting_language'", RelativeLayout.class);
        languageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setting_language();
            }
        });
        // The no-disturb, alarm clock and version rows bind only click handlers, so the activity
        // holds no fields for them.
        view = Utils.findRequiredView(source, R.id.setting_no_disturb, "method 'setting_no_disturb'");
        noDisturbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setting_no_disturb();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_alarm_clock, "method 'setting_alarm_clock'");
        alarmClockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setting_alarm_clock();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_version, "method 'setting_version'");
        versionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setting_version();
            }
        });
    }

    @Override
    public void unbind() {
        WatchSettingsActivity target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's references to the view tree.
        target.mToolbar = null;
        target.mTitle = null;
        target.mLeftImage = null;
        target.setting_sleep = null;
        target.setting_menu = null;
        target.setting_reminder = null;
        target.setting_raise_to_wake_switch = null;
        target.firmware_version = null;
        target.setting_language = null;

        // Each listener holds the target, so removing it before nulling the view stops a later
        // click from reaching the activity.
        leftImageView.setOnClickListener(null);
        leftImageView = null;
        sleepView.setOnClickListener(null);
        sleepView = null;
        menuView.setOnClickListener(null);
        menuView = null;
        reminderView.setOnClickListener(null);
        reminderView = null;
        languageView.setOnClickListener(null);
        languageView = null;
        noDisturbView.setOnClickListener(null);
        noDisturbView = null;
        alarmClockView.setOnClickListener(null);
        alarmClockView = null;
        versionView.setOnClickListener(null);
        versionView = null;
    }

    /**
     * These views are held only for unbind; the activity never sees them.
     */
    private View leftImageView;
    private View sleepView;
    private View menuView;
    private View reminderView;
    private View languageView;
    private View noDisturbView;
    private View alarmClockView;
    private View versionView;
}
