/*
 * Pairs the settings presenter and view interfaces: the presenter adds one operation that switches
 * the link-loss alert on or off, and the view adds nothing to the base view.
 */
package com.prileren.android.tsport3.presentation.devicesettings;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

public class DeviceSettingsContract {

    interface Presenter extends BasePresenter<View> {
        void toggleLinkLossAlert(boolean alert);
    }

    interface View extends BaseView<Presenter> {

    }
}
