/*
 * Pairs the view and presenter interfaces of the sport detail screen, which load one sport and its
 * detail records by id and offer deleting them.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

public class SportDetailContract {

    interface View extends BaseView<Presenter> {

        void setupViewPager(boolean isShowMap);

        void showSport(SportInfo sportInfo);

        void showSportDetail(List<SportDetail> sportDetails);

        void reload();

        void showMore();
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * All loads and the remove call use the id set here, so set it first.
         */
        void setSportId(long sportId);

        void loadSportData();

        void loadSportDetailData();

        void loadData();

        void remove();
    }

}
