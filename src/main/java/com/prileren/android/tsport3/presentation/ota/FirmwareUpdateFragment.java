/*
 * View side of the firmware-update screen. When its view is created, it binds its widgets and
 * requests write-storage permission if it is missing. It then reads the download URL, version and
 * md5 from the host activity's intent and starts the presenter's download at once. Presenter
 * callbacks then drive the 0–100 circular bar, the percentage text and the hint text. An error or
 * any upgrade result closes the host activity. Lifecycle callbacks forward start, resume, pause
 * and destroy to the presenter, which must be set through setPresenter before onCreate runs.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.bluetooth.ota.FirmwareInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

public class FirmwareUpdateFragment extends Fragment implements FirmwareUpdateContract.View {

    public static FirmwareUpdateFragment newInstance() {
        return new FirmwareUpdateFragment();
    }

    /**
     * Must be injected before onCreate, since onCreate calls start on it right away.
     */
    private FirmwareUpdateContract.Presenter mPresenter;

    @BindView(R.id.update_hint_info)
    protected TextView mUpdateInfo;
    @BindView(R.id.update_progress_text)
    protected TextView mProgressText;
    @BindView(R.id.update_progress_bar)
    protected CircularSeekBar mProgressBar;

    /**
     * Request code sent with the permission request. The result handler below only passes it on to
     * super.
     */
    private static final int REQUEST_WRITE_STORAGE = 0x24;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // The presenter is destroyed before super, which unregisters it from EventBus and drops
        // its pending tasks while the fragment still exists.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(FirmwareUpdateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_firmware_update, container, false);
        ButterKnife.bind(this, root);

        // Checks the write-storage permission.
        int readStoragePermission = ContextCompat
                .checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = (readStoragePermission == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            // The request is asynchronous. The download below starts without waiting for the
            // user's answer.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }

        //Set the font
        mProgressText.setTypeface(LovewinApplication.getTypeface());
        // The bar only displays progress and cannot be dragged.
        mProgressBar.setIsTouchEnabled(false);
        // A maximum of 100 lets percent values from the presenter be shown unscaled.
        mProgressBar.setMax(100);

        // The presenter takes a substring of this URL, so the host intent must carry downloadUrl.
        String url = getActivity().getIntent().getStringExtra("downloadUrl");
        String version = getActivity().getIntent().getStringExtra("version");
        String md5 = getActivity().getIntent().getStringExtra("md5");
        mPresenter.download(url,version,md5);

        // This takes effect only if isVisible() is already true at this point, because
        // haveNewVersion does nothing otherwise.
        haveNewVersion(null,true);

        return root;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showProgress(int progress) {
        mProgressBar.setProgress(progress);
        // For example, 42 sets the bar to 42 and the text to "42%".
        mProgressText.setText(String.valueOf(progress)+"%");
    }

    @Override
    public android.app.Activity getViewActivity() {
        return getActivity();
    }

    @Override
    public void showError() {
        mUpdateInfo.setText(getResources().getString(R.string.update_disconnect_info));
        Toast.makeText(getActivity(), getResources().getString(R.string.update_disconnect_info),
                Toast.LENGTH_LONG)
                .show();
        // Finishing the host activity ends the update screen after the toast.
        getActivity().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // The permission answer does not change the flow; it is only passed on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void downLoadSuccess() {
        // Resets the bar so the transfer to the wearable, reported through later progress events,
        // starts from 0.
        mProgressBar.setProgress(0);
        mUpdateInfo.setText(getResources().getString(R.string.update_firmware_info));
    }

    @Override
    public void upgradeResult(boolean result) {
        // Both branches show a toast and finish the activity; the result only chooses the message.
        if (result) {
            mUpdateInfo.setText(getResources().getString(R.string.update_wait_info));
            Toast.makeText(getActivity(), getResources().getString(R.string.update_wait_info),
                    Toast.LENGTH_LONG)
                    .show();
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.update_disconnect_info),
                    Toast.LENGTH_LONG)
                    .show();
            getActivity().finish();
        }
    }

    @Override
    public void haveNewVersion(FirmwareInfo firmwareInfo,boolean have_new){
        // Calls made while the fragment is not visible change nothing.
        if(isVisible()) {
            if (!have_new) {
                mUpdateInfo.setText(getResources().getString(R.string.update_no_firmware));
            } else {
                mUpdateInfo.setText(getResources().getString(R.string.update_download_info));
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressText.setVisibility(View.VISIBLE);
            }
        }
    }
}
