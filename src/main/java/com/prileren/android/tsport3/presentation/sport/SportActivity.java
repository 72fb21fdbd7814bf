/*
 * Hosts the sport history screen. The base activity is given the fragment and presenter classes to
 * build and a toolbar title, while this class recolors the toolbar, status bar and title text and
 * makes both the left arrow and the system back action simply finish the activity.
 */
package com.prileren.android.tsport3.presentation.sport;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;

public class SportActivity extends BaseActivity<SportFragment, SportPresenter> {

	@BindView(R.id.left_image)
	public ImageView mLeftImage;
	@BindView(R.id.toolbar_title)
	public TextView toolbar_title;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base);
		// Relies on the bound views and mToolbar already being set when this runs.
		mLeftImage.setImageResource(R.drawable.white_left_arrow);
		mToolbar.setBackgroundColor(getResources().getColor(R.color.history_sport_bg));
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.history_sport_bg));
		toolbar_title.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	protected String getToolbarTitle() {
		return getString(R.string.menu_sport);
	}

	@Override
	protected Class<SportFragment> getViewClass() {
		return SportFragment.class;
	}

	@Override
	protected Class<SportPresenter> getPresenterClass() {
		return SportPresenter.class;
	}

	@OnClick(R.id.left_image)
	@Override
	public void onBackPressed() {
		finish();
	}
}
