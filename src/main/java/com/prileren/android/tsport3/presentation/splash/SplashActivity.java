/*
 * Shows a swipeable series of full-page images taken from a resource array, with a dot indicator
 * and a welcome button that appears only on the page at index 2. Pressing the button clears the
 * first-run flag in the app configuration. It then opens the profile screen, unless the activity
 * was launched with the fromSettings extra, and closes itself. The page views are built once in
 * onCreate and handed to the inner adapter, which adds and removes those same views rather than
 * creating new ones.
 */
package com.prileren.android.tsport3.presentation.splash;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.splash_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.splash_welcome)
    Button mWelcomeButton;
    @BindView(R.id.splash_indicator)
    CircleIndicator mIndicator;

    private List<View> mSplashViews;
    /**
     * Read once from the launching intent and false when the extra is absent, which is the case
     * that leads on to the profile screen.
     */
    private boolean mFromSettings;

    public SplashActivity() {
        mSplashViews = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        mFromSettings = getIntent().getBooleanExtra("fromSettings", false);

        // initialize the view pages
        TypedArray images = getResources().obtainTypedArray(R.array.splash_pages);
        // One page is inflated per array entry, so the page count follows the resource array; an
        // empty array leaves the pager with no pages.
        for (int i = 0; i < images.length(); i++) {
            View splashView = getLayoutInflater().inflate(R.layout.page_splash, null);
            ImageView imageView = splashView.findViewById(R.id.image_splash);
            imageView.setImageResource(images.getResourceId(i, 0));
            mSplashViews.add(splashView);
        }
        // The TypedArray must be recycled after its last read and cannot be used afterwards.
        images.recycle();

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(mSplashViews);
        mViewPager.setAdapter(pagerAdapter);

        // Preloads all the pages.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the button shows on the third page and hides on any
                // other; with fewer than three pages it never appears.
                if (position == 2) {
                    mWelcomeButton.setVisibility(View.VISIBLE);
                } else {
                    mWelcomeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mIndicator.setViewPager(mViewPager);
    }

    @OnClick(R.id.splash_welcome)
    void welcome() {
        // The flag is cleared whichever path follows, before the activity finishes.
        LovewinApplication.getConfiguration().setIsFirst(this, false);
        if (!mFromSettings) {
            startActivity(new Intent(SplashActivity.this, ProfileActivity.class).putExtra("isFirst", true));
        }
        finish();
    }

    /**
     * Serves the prebuilt page views directly: each view is also the key object returned from
     * instantiateItem, so isViewFromObject is a plain equality check, and destroyItem only
     * detaches the view, which stays in the list for reuse.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<View> mViews;

        public ViewPagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position), 0);
            return mViews.get(position);
        }
    }
}
