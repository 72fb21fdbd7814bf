/*
 * Toggles the watch's find function through the wearable helper held by the singleton Bluetooth
 * manager and copies the helper's isFinding state into the view. destroy stops an active find, so
 * leaving the screen does not leave finding running.
 */
package com.prileren.android.tsport3.presentation.finding;

import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class FindingPresenter implements FindingContract.Presenter {
    private FindingContract.View mView;
    protected IWearable mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();

    public FindingPresenter() {
    }

    @Override
    public void setView(FindingContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        if (mWearableHelper.isFinding()) {
            mView.showUsing();
        } else {
            mView.showNormal();
        }
    }

    @Override
    public void destroy() {
        if (mWearableHelper.isFinding()) {
            mWearableHelper.find(false);
        }
    }

    @Override
    public void find() {
        // The state is read back after the toggle instead of being assumed, so the view shows
        // whatever the helper reports.
        mWearableHelper.find(!mWearableHelper.isFinding());
        if (mWearableHelper.isFinding()) {
            mView.showUsing();
        } else {
            mView.showNormal();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
