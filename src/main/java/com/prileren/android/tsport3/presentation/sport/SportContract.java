/*
 * Pairs the sport presenter and view interfaces: the presenter adds nothing to the base contract,
 * while the view also accepts the loaded list and a reload request.
 */
package com.prileren.android.tsport3.presentation.sport;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.List;

public class SportContract {

    public interface Presenter extends BasePresenter<View> {

    }

    public interface View extends BaseView<Presenter> {

        void showData(List<SportInfo> data);

        void reload();
    }
}
