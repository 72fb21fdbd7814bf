/*
 * Hosts the unpair screen: the base activity is given the fragment class, the presenter class and
 * the toolbar title, and this class only sets the layout and turns the left toolbar image into a
 * back arrow that closes the screen.
 */
package com.prileren.android.tsport3.presentation.unpair;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

public class UnpairActivity extends BaseActivity<UnpairFragment, UnpairPresenter> {

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_unpair);
    }

    @Override
    protected Class<UnpairFragment> getViewClass() {
        return UnpairFragment.class;
    }

    @Override
    protected Class<UnpairPresenter> getPresenterClass() {
        return UnpairPresenter.class;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);

        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    /**
     * Both a tap on the left image and the system back key finish the activity directly, without
     * calling super.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        finish();
    }
}
