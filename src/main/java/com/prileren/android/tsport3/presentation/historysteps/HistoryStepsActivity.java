/*
 * The steps history screen, built like the heart-rate history screen: BaseActivity takes the
 * fragment and presenter classes, and this class gives the layout, the title and a back arrow.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import android.os.Bundle;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

/**
 * The steps history screen.
 */
public class HistoryStepsActivity extends BaseActivity<HistoryStepsFragment, HistoryStepsPresenter> {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        // The back arrow closes the screen with finish().
        findViewById(R.id.left_image).setOnClickListener(view -> finish());
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_history_steps);
    }

    @Override
    protected Class<HistoryStepsFragment> getViewClass() {
        return HistoryStepsFragment.class;
    }

    @Override
    protected Class<HistoryStepsPresenter> getPresenterClass() {
        return HistoryStepsPresenter.class;
    }
}
