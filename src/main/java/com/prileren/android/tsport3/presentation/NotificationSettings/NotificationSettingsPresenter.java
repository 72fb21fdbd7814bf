package com.prileren.android.tsport3.presentation.NotificationSettings;

import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.LoadAppPackage;
import com.prileren.android.tsport3.domain.usecase.UseCase;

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

    @Override
    public void start() {
        UseCaseHandler.getInstance().execute(new LoadAppPackage(false), new LoadAppPackage.RequestValues(),
                new UseCase.UseCaseCallback<LoadAppPackage.ResponseValue>() {
                    @Override
                    public void onSuccess(LoadAppPackage.ResponseValue response) {
                        mView.showAppLists(response.getPersonalAppList(), response.getSystemAppList());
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
