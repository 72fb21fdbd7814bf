/*
 * Defines the contract between the sleep history view and its presenter. The presenter has three
 * fixed-range loads and one two-timestamp load, each matched by a view method that receives a
 * SleepInfo.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

public interface HistorySleepContract {

    interface View extends BaseView<Presenter> {

        void show1YearData(SleepInfo sleepInfo);

        void show4WeeksData(SleepInfo sleepInfo);

        void show7DaysData(SleepInfo sleepInfo);

        void showData(SleepInfo sleepInfo);

    }

    interface Presenter extends BasePresenter<View> {

        void load1YearData();

        void load4WeeksData();

        void load7DaysData();

        /**
         * HistoryDateSleepFragment passes the selected day's midnight first and the previous day's
         * midnight second, both in epoch milliseconds.
         */
        void loadData(long longDate1, long longDate2);

    }

}
