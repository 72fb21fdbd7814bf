/*
 * Empty View and Presenter contracts that pair the map settings fragment and its presenter through
 * BaseView and BasePresenter.
 */
package com.prileren.android.tsport3.presentation.mapsettings;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

public class MapSettingsContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter<View> {

    }
}
