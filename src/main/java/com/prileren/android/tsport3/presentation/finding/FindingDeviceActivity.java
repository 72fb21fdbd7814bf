/*
 * Hosts the find-device screen and names FindingFragment and FindingPresenter as its view and
 * presenter types. The screen closes on a hardware back press, on a tap of the left arrow, or when
 * an EventBus FindWatchEvent of type 0 arrives. The EventBus registration made in onCreateView is
 * dropped in onDestroy.
 */
package com.prileren.android.tsport3.presentation.finding;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.model.FindWatchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindingDeviceActivity extends BaseActivity<FindingFragment, FindingPresenter> {

    @BindView(R.id.left_image)
    public
    ImageView mLeftImage;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_base);
        // mLeftImage is used without a null check, so it must already be bound when this method
        // runs.
        mLeftImage.setImageResource(R.mipmap.left_arrow);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationPost(FindWatchEvent event) {
        // Null events and events of any other type leave the screen open; the MAIN thread mode
        // delivers this call on the main thread.
        if (event != null && event.eventType == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreateView; without it, EventBus keeps a reference to the
        // finished activity and still delivers events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_finding_device);
    }

    @Override
    protected Class<FindingFragment> getViewClass() {
        return FindingFragment.class;
    }

    @Override
    protected Class<FindingPresenter> getPresenterClass() {
        return FindingPresenter.class;
    }

    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        finish();
    }
}
