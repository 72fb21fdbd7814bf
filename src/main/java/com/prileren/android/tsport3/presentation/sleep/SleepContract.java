/*
 * Pairs the sleep screen with its presenter: loadData takes a day and the day before as epoch
 * milliseconds, and the view gets the result through showData or is told to reload.
 */
package com.prileren.android.tsport3.presentation.sleep;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

public class SleepContract {

    public interface View extends BaseView<Presenter> {

        void showData(SleepInfo sleepInfo);

        void reload();
    }

    public interface Presenter extends BasePresenter<View> {

        void loadData(long date, long yesterday);

    }

}
