/*
 * Declares the two sides of the update screen. The presenter takes commands: a firmware check, and
 * a download given a URL, version and md5. The view receives progress, errors, download
 * completion, the final upgrade result and new-version state.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.app.Activity;

import com.prileren.android.bluetooth.ota.FirmwareInfo;
import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

public class FirmwareUpdateContract {

    interface Presenter extends BasePresenter<View> {
        void getFirmWare();

        void download(String down_url, String version, String md5);

    }

    interface View extends BaseView<Presenter> {


        void showProgress(int progress);

        Activity getViewActivity();

        void showError();

        void downLoadSuccess();

        void upgradeResult(boolean result);

        /**
         * have_new false shows the no-firmware hint. True shows the download hint and the progress
         * widgets.
         */
        void haveNewVersion(FirmwareInfo firmwareInfo,boolean have_new);
    }
}
