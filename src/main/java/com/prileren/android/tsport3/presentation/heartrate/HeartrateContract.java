/*
 * Links the heart-rate screen's presenter, which loads data on request, to a view that shows the
 * dial maximum, loaded readings, live heart rate and VO2 max, and the switch state.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

public class HeartrateContract {
    public interface Presenter extends BasePresenter<View> {
        void loadData();
    }

    public interface View extends BaseView<Presenter> {
        void setMaxProgress(int max);

        void showData(HeartrateInfo info);

        void showRealTimeHeartRate(int heartRate);

        void showRealTimeVo2Max(int vo2Max);

        void reload();

        void showSwitchState(int open);
    }
}
