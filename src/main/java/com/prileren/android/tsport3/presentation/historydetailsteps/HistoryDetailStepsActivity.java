/*
 * Shows one day's step detail by hosting StepsFragment and StepsPresenter inside the base activity
 * layout. The title is built from the intent's "date" extra, and a left arrow finishes the
 * activity.
 */
package com.prileren.android.tsport3.presentation.historydetailsteps;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.steps.StepsFragment;
import com.prileren.android.tsport3.presentation.steps.StepsPresenter;
import com.prileren.android.tsport3.utils.DateTimeUtils;

public class HistoryDetailStepsActivity extends BaseActivity<StepsFragment, StepsPresenter> {

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    @Override
    protected String getToolbarTitle() {
        long date = getIntent().getLongExtra("date", 0);
        // The formatted date is directly followed by the steps menu label, with no separator
        // added; a missing "date" extra formats 0.
        return DateTimeUtils.getDisplayDate(this, date) + getResources().getString(R.string.menu_steps);
    }

    @Override
    protected Class<StepsFragment> getViewClass() {
        return StepsFragment.class;
    }

    @Override
    protected Class<StepsPresenter> getPresenterClass() {
        return StepsPresenter.class;
    }

    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        // Both the arrow click and the system back key end up here and just close the screen.
        finish();
    }
}
