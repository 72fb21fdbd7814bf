/*
 * Hosts the notification-forwarding screen: it supplies the layout, the toolbar title and the back
 * action, and returns the fragment and presenter classes that BaseActivity asks for.
 */
package com.prileren.android.tsport3.presentation.NotificationSettings;

import android.os.Bundle;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

/**
 * Which apps' notifications reach the watch.
 */
public class NotificationSettingsActivity extends BaseActivity<NotificationSettingsFragment, NotificationSettingsPresenter> {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        // The toolbar's left icon acts as back and closes the screen.
        findViewById(R.id.left_image).setOnClickListener(view -> finish());
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_notification_settings);
    }

    @Override
    protected Class<NotificationSettingsFragment> getViewClass() {
        return NotificationSettingsFragment.class;
    }

    @Override
    protected Class<NotificationSettingsPresenter> getPresenterClass() {
        return NotificationSettingsPresenter.class;
    }
}
