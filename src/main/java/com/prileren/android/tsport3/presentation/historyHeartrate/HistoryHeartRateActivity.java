/*
 * The heart-rate history screen: BaseActivity is given the fragment and presenter classes, and
 * this class supplies the layout, the title and a back arrow.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.os.Bundle;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

/**
 * The heart-rate history screen.
 */
public class HistoryHeartRateActivity extends BaseActivity<HistoryHeartrateFragment, HistoryHeartratePresenter> {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        // The arrow in the layout closes the screen with finish().
        findViewById(R.id.left_image).setOnClickListener(view -> finish());
    }

    @Override
    protected String getToolbarTitle() {
        // The title is read from string resources each time it is asked for.
        return getResources().getString(R.string.title_history_heartrate);
    }

    @Override
    protected Class<HistoryHeartrateFragment> getViewClass() {
        return HistoryHeartrateFragment.class;
    }

    @Override
    protected Class<HistoryHeartratePresenter> getPresenterClass() {
        return HistoryHeartratePresenter.class;
    }
}
