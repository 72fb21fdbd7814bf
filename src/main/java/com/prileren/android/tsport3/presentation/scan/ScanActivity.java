/*
 * Hosts the watch scan screen through BaseActivity, which is given the fragment and presenter
 * classes to build. This class only supplies the layout, the toolbar title and the back action.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.os.Bundle;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

/**
 * Lists the watches nearby; choosing one binds it and opens the main screen.
 */
public class ScanActivity extends BaseActivity<ScanFragment, ScanPresenter> {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        // The left toolbar image acts as back: it ends the screen without a watch being chosen.
        findViewById(R.id.left_image).setOnClickListener(view -> finish());
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_scan);
    }

    @Override
    protected Class<ScanFragment> getViewClass() {
        return ScanFragment.class;
    }

    @Override
    protected Class<ScanPresenter> getPresenterClass() {
        return ScanPresenter.class;
    }
}
