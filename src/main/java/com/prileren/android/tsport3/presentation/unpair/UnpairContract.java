/*
 * Pairs the unpair screen's view and presenter interfaces; the presenter adds read access to
 * cached device info and an unpair command.
 */
package com.prileren.android.tsport3.presentation.unpair;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;

public class UnpairContract {
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter<View> {
        DeviceInfo getDeviceInfo();
        void unpair();
    }
}
