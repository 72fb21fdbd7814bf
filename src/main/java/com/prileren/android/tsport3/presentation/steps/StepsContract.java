/*
 * Defines the contract between the steps screen and its presenter: the presenter loads one day's
 * steps for a long date value, and the view shows them, the goal and a location.
 */
package com.prileren.android.tsport3.presentation.steps;

import android.location.Location;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

public class StepsContract {
    public interface View extends BaseView<Presenter> {
        void showData(StepsInfo stepsInfo);

        void setMaxProgress(int maxProgress);

        void reload();

        void showGps(Location location);
    }

    public interface Presenter extends BasePresenter<View> {
        void loadData(long date);
    }

}
