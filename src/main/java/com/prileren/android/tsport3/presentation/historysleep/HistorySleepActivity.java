/*
 * Hosts the sleep history screen. The base activity pairs HistorySleepFragment with
 * HistorySleepPresenter, and this class recolors the toolbar, status bar, title text and back
 * arrow to the sleep history background color and white. Both the back arrow and system back
 * finish the activity.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

public class HistorySleepActivity extends BaseActivity<HistorySleepFragment, HistorySleepPresenter> {

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // mLeftImage, mToolbar and toolbar_title are used right after this call, so they must
        // already be bound when it returns.
        setContentView(R.layout.activity_base);
        mLeftImage.setImageResource(R.drawable.white_left_arrow);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.history_sleep_bg));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.history_sleep_bg));
        toolbar_title.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected String getToolbarTitle() {
        // The title is a fixed string resource, unlike the detail screens, which build it from a
        // date extra.
        return getResources().getString(R.string.title_history_sleep);
    }

    @Override
    protected Class<HistorySleepFragment> getViewClass() {
        return HistorySleepFragment.class;
    }

    @Override
    protected Class<HistorySleepPresenter> getPresenterClass() {
        return HistorySleepPresenter.class;
    }

    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        finish();
    }
}
