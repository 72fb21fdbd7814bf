/*
 * Shows the find-device control, a tappable image and a label reading start or stop, with an
 * animation that runs while finding is active. A tap calls the presenter's find(), which answers
 * with showNormal or showUsing. onResume, onPause and onDestroy forward to the presenter without
 * null checks, so setPresenter must run before the fragment resumes.
 */
package com.prileren.android.tsport3.presentation.finding;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;

public class FindingFragment extends Fragment implements FindingContract.View {
    private FindingContract.Presenter mPresenter;

    @BindView(R.id.find_image)
    protected ImageView mFindImage;

    @BindView(R.id.find_state)
    protected TextView mFindState;


    boolean isFinding = false;

    public static FindingFragment newInstance() {
        return new FindingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showNoData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(FindingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finding, container, false);
        ButterKnife.bind(this, view);
        // mFindAnimation is taken from this drawable on the next line, so it must be an
        // AnimationDrawable or the cast throws.
        mFindImage.setImageResource(R.drawable.find_image_selector);
        mFindAnimation = (AnimationDrawable) mFindImage.getDrawable();
        // Every newly created view starts in the idle state.
        showNormal();
        return view;
    }

    /**
     * Assigned in onCreateView, so showNormal and showUsing may only run once the view exists.
     */
    private AnimationDrawable mFindAnimation;

    @Override
    public void showNormal() {
        // Both states keep the image enabled and clickable, so the same tap both starts and stops
        // finding.
        mFindImage.setEnabled(true);
        mFindImage.setClickable(true);
        mFindState.setText(R.string.start);
        mFindAnimation.stop();
    }

    @Override
    public void showUsing() {
        mFindImage.setEnabled(true);
        mFindImage.setClickable(true);
        mFindState.setText(R.string.stop);
        mFindAnimation.start();
    }

    @OnClick(R.id.find_image)
    public void onClickFind() {
        mPresenter.find();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
