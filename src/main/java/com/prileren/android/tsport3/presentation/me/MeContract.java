/*
 * Contract for the device screen: the presenter sends the view a device name and sync date or a
 * reload request, and answers whether GPS and heart rate are supported.
 */
package com.prileren.android.tsport3.presentation.me;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

public class MeContract {
    public interface View extends BaseView<Presenter> {
        void showDeviceInfo(String name, String syncDate);

        void reload();
    }

    public interface Presenter extends BasePresenter<View> {
        boolean isSupportGps();

        boolean isSupportHeartrate();
    }
}
