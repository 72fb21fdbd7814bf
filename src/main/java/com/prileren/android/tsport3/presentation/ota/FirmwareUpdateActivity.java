/*
 * Hosts the firmware-update screen. It gives BaseActivity the fragment class, presenter class and
 * toolbar title, and keeps the display awake while the screen is shown. The toolbar arrow, the
 * hardware back key and onBackPressed all lead to one confirmation dialog. Confirming stops the
 * OTA transfer on the wearable and then closes the screen.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class FirmwareUpdateActivity extends BaseActivity<FirmwareUpdateFragment, FirmwareUpdatePresenter> {

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_base);
        // This works only because mLeftImage is already bound to the view in the layout set just
        // above.
        mLeftImage.setImageResource(R.mipmap.left_arrow);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_update_firmware);
    }

    @Override
    protected Class<FirmwareUpdateFragment> getViewClass() {
        return FirmwareUpdateFragment.class;
    }

    @Override
    protected Class<FirmwareUpdatePresenter> getPresenterClass() {
        return FirmwareUpdatePresenter.class;
    }

    /**
     * Clicks on the left arrow are bound to this method. It does not call super, so going back
     * never finishes the activity without the dialog.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Cancel only closes the dialog. OK calls stopOTA first and finishes the activity afterwards.
     */
    void showExitDialog() {
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(getString(R.string.alert_setting))
                .setMessage(getString(R.string.upgrad_break_alert))
                .setPositiveButton(R.string.ok, (dialog, which)
                        -> {
                    LwBluetoothManager.getInstance().getWearableHelper().stopOTA();
                    finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default back handling does not also run.
        // Every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
