package com.prileren.android.tsport3.presentation.historysteps;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

import org.joda.time.LocalDate;

/**
 * Links the steps history view and presenter for one day, 7 days, 4 weeks and a year.
 */
public interface HistoryStepsContract {

    interface View extends BaseView<Presenter> {

        void showData(StepsInfo info);

        void show7DaysData(StepsInfo info);

        void show4WeeksData(StepsInfo info);

        void show1YearData(StepsInfo info);

        /**
         * tab 0 is the day (info null); 1 to 3 the ranges, with empty bars.
         */
        void showNoData(int tab, StepsInfo info);
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * The day load takes epoch milliseconds; the range loads take a LocalDate.
         */
        void loadData(long date);

        void load7DaysData(LocalDate date);

        void load4WeeksData(LocalDate date);

        void load1YearData(LocalDate date);
    }
}
