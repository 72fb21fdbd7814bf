/*
 * Declares the two halves of the scan screen: a View that the presenter drives with list,
 * animation and navigation calls, and a Presenter that the view drives with scan requests. Each
 * side is typed with the other through BaseView and BasePresenter, so neither depends on a
 * concrete class.
 */
package com.prileren.android.tsport3.presentation.scan;

import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

import java.util.ArrayList;

/**
 * Links the scan list and the scan presenter.
 */
public interface ScanContract {

    interface View extends BaseView<Presenter> {

        /**
         * Replaces the list; null clears it.
         */
        void showData(ArrayList<LwExtendedBluetoothDevice> list);

        /**
         * Adds one device and leaves the rest of the list alone; showData is the call that
         * replaces the whole list.
         */
        void addData(LwExtendedBluetoothDevice device);

        void gotoHome();

        void startAnimation();

        void stopAnimation();

        void showBluetoothOff();
    }

    interface Presenter extends BasePresenter<View> {

        void scan(boolean enable);

        void scanByManual();

        void clearDevice();
    }
}
