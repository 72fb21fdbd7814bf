/*
 * Shows the unpair button and forwards its lifecycle to the presenter, which has to be set through
 * setPresenter before onCreate. Tapping the button opens a cancelable confirmation dialog;
 * confirming sets RESULT_OK on the host activity and finishes it, so the caller sees the outcome
 * as an activity result.
 */
package com.prileren.android.tsport3.presentation.unpair;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;

public class UnpairFragment extends Fragment implements UnpairContract.View {
    private UnpairContract.Presenter mPresenter;
    /**
     * Holds the dialog so the button callbacks can dismiss it; each tap replaces it with a newly
     * built one.
     */
    private AlertDialog mConfirmDialog;

    @BindView(R.id.unpair_button)
    protected Button mUnpairButton;

    public static UnpairFragment newInstance() {
        return new UnpairFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter is null here unless setPresenter ran first, so the host has to set it before
        // the fragment is created.
        mPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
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
    public void setPresenter(final UnpairContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_unpair, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.unpair_button)
    public void onClickUnpair() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        builder.setTitle(getString(R.string.message));
        builder.setMessage(getString(R.string.confirm_unpair));

        // The result is set before finish so that the starting activity receives RESULT_OK;
        // getActivity is called for each step and has to still return the host.
        builder.setPositiveButton(R.string.unpair, (dialog, which) -> {
            mConfirmDialog.dismiss();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> mConfirmDialog.dismiss());

        builder.setCancelable(true);
        mConfirmDialog = builder.create();
        mConfirmDialog.show();
    }

    /**
     * Loading and empty states have no visible effect on this screen.
     */
    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }
}
