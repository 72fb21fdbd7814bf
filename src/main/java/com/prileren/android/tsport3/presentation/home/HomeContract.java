/*
 * Declares the home screen's view and presenter roles: the view shows connection state, the sync
 * animation, messages and update prompts, while the presenter connects devices, fetches weather,
 * reports supported features, runs syncs and handles a sync timeout.
 */
package com.prileren.android.tsport3.presentation.home;

import android.bluetooth.BluetoothDevice;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

public interface HomeContract {
  interface View extends BaseView<Presenter> {
    void showBluetoothDialog();

    void showState(boolean isConnected);

    void startAnimation();

    void stopAnimation();

    void launchUpdate(String filename);

    void showMessageBar(boolean isShow, String msg);

    void showMessageBar(boolean isShow, int resId);

    void closeMessageBar();

    void getCityName();

    void logout();
  }

  interface Presenter extends BasePresenter<View> {
    void connect(BluetoothDevice bleDevice);

    void getLocalWeather(String cityName);

    boolean isSupportSleep();

    boolean isSupportGps();

    boolean isSupportHeartrate();

    void triggerSync(boolean isManual);

    /**
     * HomeActivity calls this when the sync animation is still running 60 seconds after it
     * started.
     */
    void timeout();
  }
}
