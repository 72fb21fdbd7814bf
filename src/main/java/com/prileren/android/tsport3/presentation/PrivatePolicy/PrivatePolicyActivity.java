/*
 * Shows the bundled privacy policy page in a WebView under the app's toolbar; the page itself
 * comes from the APK's assets.
 */
package com.prileren.android.tsport3.presentation.PrivatePolicy;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.AcBase;

/**
 * The privacy policy, from the page shipped in the app's assets.
 */
public class PrivatePolicyActivity extends AcBase {
    static final String POLICY_PAGE = "file:///android_asset/privacy_policy.html";

    Toolbar mToolbar;
    TextView mTitle;
    ImageView mLeftImage;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_policy);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The title is shown in mTitle instead of the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.private_policy);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
        mWebView.loadUrl(POLICY_PAGE);
    }
}
