/*
 * Hosts the profile screen by handing BaseActivity the ProfileFragment view class and the
 * ProfilePresenter class, and uses the shared activity_base layout. When it is created on Android
 * 6.0 or later without write-storage access, it asks for both storage permissions. If all of them
 * are granted and the launching intent carries isFirst, it calls CommonUtils.clearFitFile.
 * Avatar-selection results go to the fragment, and both the left arrow and the system back action
 * close the screen.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.utils.CommonUtils;

public class ProfileActivity extends BaseActivity<ProfileFragment, ProfilePresenter> {
  /**
   * Bound by ProfileActivity_ViewBinding, which also wires clicks on this image to onBackPressed.
   */
  @BindView(R.id.left_image) public ImageView mLeftImage;
  /**
   * Both permissions are requested together, but only the write permission is checked before
   * asking.
   */
  String[] permissions
      = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  @Override protected void onCreateView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_base);

    // Runtime permission requests exist only from API 23; older versions grant them at install
    // time.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean res = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED;
      if (res) {
        // Request code 119 must match the case in onRequestPermissionsResult, or the result is
        // ignored.
        requestPermissions(permissions, 119);
      }
    }
    mLeftImage.setImageResource(R.mipmap.left_arrow);
  }

  @Override protected String getToolbarTitle() {
    return getResources().getString(R.string.title_profile);
  }

  @Override protected Class<ProfileFragment> getViewClass() {
    return ProfileFragment.class;
  }

  @Override protected Class<ProfilePresenter> getPresenterClass() {
    return ProfilePresenter.class;
  }

  /**
   * Clicking the left arrow and the system back action both end up here, and both just finish the
   * activity.
   */
  @OnClick(R.id.left_image)
  @Override public void onBackPressed() {
    finish();
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 119:
        // An empty grantResults array leaves allAgree true, so the isFirst check alone decides.
        boolean allAgree = true;
        for (int grantResult : grantResults) {
          if (grantResult != PackageManager.PERMISSION_GRANTED) {
            allAgree = false;
            break;
          }
        }
        // A missing isFirst extra defaults to false, so files are cleared only when the launcher
        // sets it.
        if (allAgree && getIntent().getBooleanExtra("isFirst", false)) {
          CommonUtils.clearFitFile();
        }
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 21: result of the avatar image selection
    if (requestCode == 21 && data != null) {
      mView.onActivityResult1(requestCode, resultCode, data);
    }
    // super is always called, so any base-class handling of the result still runs.
    super.onActivityResult(requestCode, resultCode, data);
  }
}
