/*
 * View side of the pair: receives its presenter and can show an empty state or a loading
 * indicator.
 */
package com.prileren.android.tsport3.presentation.base;

public interface BaseView<P extends BasePresenter> {

    void showNoData();

    void setPresenter(P presenter);

    void setLoadingIndicator(boolean active);

}
