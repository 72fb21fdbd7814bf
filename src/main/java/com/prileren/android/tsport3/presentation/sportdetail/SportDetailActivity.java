/*
 * Hosts the sport detail screen through BaseActivity, which getViewClass and getPresenterClass
 * tell to pair a SportDetailFragment with a SportDetailPresenter. The activity only styles the
 * toolbar, with back and more icons on a transparent background, and routes their clicks: back
 * closes the screen, and more is forwarded to the view held by the base class.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

public class SportDetailActivity extends BaseActivity<SportDetailFragment, SportDetailPresenter> {
    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.right_image)
    public ImageView mRightImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base1);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
        mRightImage.setImageResource(R.mipmap.more);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.trans));

        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.trans));
        // With a transparent status bar, fitsSystemWindows makes the decor view pad its content so
        // the content does not sit under the bar.
        getWindow().getDecorView().setFitsSystemWindows(true);
    }

    @Override
    protected Class<SportDetailFragment> getViewClass() {
        return SportDetailFragment.class;
    }

    @Override
    protected Class<SportDetailPresenter> getPresenterClass() {
        return SportDetailPresenter.class;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    @OnClick(R.id.left_image)
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.right_image)
    public void onMorePressed(){
        mView.showMore();
    }
}
