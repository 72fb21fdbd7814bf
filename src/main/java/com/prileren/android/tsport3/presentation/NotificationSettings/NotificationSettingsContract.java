package com.prileren.android.tsport3.presentation.NotificationSettings;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Links the notification settings (which apps' notifications reach the watch) and their presenter.
 */
public interface NotificationSettingsContract {

    interface View extends BaseView<Presenter> {

        /**
         * Each map describes one app. The first list fills the personal tab and the second the
         * system tab.
         */
        void showAppLists(ArrayList<Map<String, Object>> personalApps, ArrayList<Map<String, Object>> systemApps);
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * This keeps whether packageName's notifications are forwarded to the watch.
         */
        void saveAppList(boolean isChecked, String packageName);
    }
}
