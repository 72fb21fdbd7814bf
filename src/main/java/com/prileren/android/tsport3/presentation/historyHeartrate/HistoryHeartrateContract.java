/*
 * Ties the heart-rate history view to its presenter: each load call has a matching show call for
 * one day, 7 days, 4 weeks or a year.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

/**
 * Links the heart-rate history view and presenter for one day, 7 days, 4 weeks and a year.
 */
public interface HistoryHeartrateContract {

    interface View extends BaseView<Presenter> {

        void showOneDayData(HeartrateInfo heartrateInfo);

        void show7DaysData(HeartrateInfo heartrateInfo);

        void show4WeeksData(HeartrateInfo heartrateInfo);

        void show1YearData(HeartrateInfo heartrateInfo);
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * Only the one-day load takes a start time; the day fragment passes that day's local
         * midnight in milliseconds.
         */
        void loadOneDayData(long startTimeStamp);

        void load7DaysData();

        void load4WeeksData();

        void load1YearData();
    }
}
