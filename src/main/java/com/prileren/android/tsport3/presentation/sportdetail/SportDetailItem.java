/*
 * Contract for each page in the sport detail pager: it supplies a tab title resource and receives
 * the presenter and loaded data.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

public interface SportDetailItem {

    int getTitle();

    void showSport(SportInfo sportInfo);

    void showSportDetail(List<SportDetail> sportDetails);

    void setPresenter(SportDetailContract.Presenter presenter);
}
