/*
 * Runs LoadAppPackage twice in a chain: first for the default list, whose personal apps are kept,
 * then for all the others, and only then gives both lists to the view in one call. A failure at
 * either step reports no data instead. A toggled switch is stored straight through
 * LoadAppPackage.saveAppList.
 */
package com.prileren.android.tsport3.presentation.NotificationSettings;

import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.LoadAppPackage;
import com.prileren.android.tsport3.domain.usecase.UseCase;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loads the phone's apps with their forwarding choice, and keeps a changed choice.
 */
public class NotificationSettingsPresenter implements NotificationSettingsContract.Presenter {
    private NotificationSettingsContract.View mView;

    public NotificationSettingsPresenter() {
    }

    @Override
    public void setView(NotificationSettingsContract.View view) {
        mView = view;
    }

    /** The apps of the default list (personal page), then all others (system page). */
    @Override
    public void start() {
        load(true, null);
    }

    /**
     * personalApps is null on the first step and carries the first result into the second; the
     * view must be set before start(), since both callbacks use mView.
     */
    private void load(boolean defaultApps, ArrayList<Map<String, Object>> personalApps) {
        UseCaseHandler.getInstance().execute(new LoadAppPackage(defaultApps), new LoadAppPackage.RequestValues(),
                new UseCase.UseCaseCallback<LoadAppPackage.ResponseValue>() {
                    @Override
                    public void onSuccess(LoadAppPackage.ResponseValue response) {
                        if (defaultApps) {
                            // Starts the second request from inside the first one's callback, so
                            // the two requests never overlap.
                            load(false, response.getPersonalAppList());
                        } else {
                            mView.showAppLists(personalApps, response.getSystemAppList());
                        }
                    }

                    @Override
                    public void onError() {
                        mView.showNoData();
                    }
                });
    }

    @Override
    public void saveAppList(boolean isChecked, String packageName) {
        LoadAppPackage.saveAppList(isChecked, packageName);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }
}
