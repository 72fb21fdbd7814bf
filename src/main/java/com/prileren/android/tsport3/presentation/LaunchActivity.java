package com.prileren.android.tsport3.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.splash.SplashActivity;
import com.prileren.android.tsport3.utils.PrivacyUtils;

/**
 * The launcher: the privacy policy must be agreed first; then the first run shows the intro, a
 * paired watch opens the main screen, and otherwise the scan for a watch.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All navigation happens in the dialog's callback; this activity shows nothing of its own.
        PrivacyUtils.showPrivaceDialog(this, isAgree -> {
            Class<?> next;
            // The first-run check comes before the paired check, so a first run always shows the
            // intro.
            if (LovewinConfiguration.getIsFirst(this)) {
                next = SplashActivity.class;
            } else if (LovewinApplication.getConfiguration().getIsPaired(this)) {
                next = AcMain.class;
            } else {
                next = ScanActivity.class;
            }
            startActivity(new Intent(this, next));
            // This activity is finished, so Back does not return to it.
            finish();
        });
    }
}
