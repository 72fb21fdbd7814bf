/*
 * Pairs the find-device screen's presenter, which toggles finding on request, with a view that
 * shows either an idle or an active state.
 */
package com.prileren.android.tsport3.presentation.finding;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;

public class FindingContract {
    interface Presenter extends BasePresenter<View> {
        void find();
    }

    interface View extends BaseView<Presenter> {
        void showNormal();

        void showUsing();
    }

}
