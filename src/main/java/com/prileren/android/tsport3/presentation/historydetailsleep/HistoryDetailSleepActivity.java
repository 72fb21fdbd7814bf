/*
 * Shows one day's sleep detail by hosting SleepFragment, driven by SleepPresenter, inside the base
 * activity layout. The title is the day taken from the launching intent's "date" extra, and the
 * left toolbar image acts as a back button that finishes the activity.
 */
package com.prileren.android.tsport3.presentation.historydetailsleep;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.sleep.SleepFragment;
import com.prileren.android.tsport3.presentation.sleep.SleepPresenter;
import com.prileren.android.tsport3.utils.DateTimeUtils;

public class HistoryDetailSleepActivity extends BaseActivity<SleepFragment, SleepPresenter> {

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    @Override
    protected String getToolbarTitle() {
        // A missing "date" extra falls back to 0, which is then formatted like any other
        // timestamp.
        return DateTimeUtils.getDisplayDate(this, getIntent().getLongExtra("date", 0));
    }

    @Override
    protected Class<SleepFragment> getViewClass() {
        return SleepFragment.class;
    }

    @Override
    protected Class<SleepPresenter> getPresenterClass() {
        return SleepPresenter.class;
    }

    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        finish();
    }
}
