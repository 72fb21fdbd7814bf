/*
 * Builds the home screen, a bottom navigation bar paired with a swipeable pager, and picks its
 * pages from the presenter's capability checks. fragmentFactory gives each page its own presenter.
 * setPresenter must be called before onCreateView, because page choice, connecting or starting,
 * pausing and destroying all go through the presenter and are skipped when it is null. Tab taps
 * and page swipes are kept in step in both directions, and each page change also sets the activity
 * title. Status calls from the presenter (message bar, animation, connection state) are passed on
 * to the host, which is cast directly to HomeActivity.
 */
package com.prileren.android.tsport3.presentation.home;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.heartrate.HeartrateFragment;
import com.prileren.android.tsport3.presentation.heartrate.HeartratePresenter;
import com.prileren.android.tsport3.presentation.me.MeFragment;
import com.prileren.android.tsport3.presentation.me.MePresenter;
import com.prileren.android.tsport3.presentation.ota.FirmwareUpdateActivity;
import com.prileren.android.tsport3.presentation.sleep.SleepFragment;
import com.prileren.android.tsport3.presentation.sleep.SleepPresenter;
import com.prileren.android.tsport3.presentation.sport.SportFragment;
import com.prileren.android.tsport3.presentation.sport.SportPresenter;
import com.prileren.android.tsport3.presentation.steps.StepsFragment;
import com.prileren.android.tsport3.presentation.steps.StepsPresenter;
import com.prileren.android.tsport3.presentation.widget.CubeOutTransformer;
import com.prileren.android.tsport3.presentation.widget.LinklossFragment;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;
import com.prileren.android.tsport3.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Main UI for the home screen.
 */
public class HomeFragment extends Fragment implements HomeContract.View, BottomNavigationBar.OnTabSelectedListener {


    /**
     * Filled in by ButterKnife.bind in onCreateView, so setupView and anything else that touches
     * these views must run after that bind.
     */
    @BindView(R.id.maincontent_viewPager)
    protected ViewPagerCompat mViewPager;
    @BindView(R.id.bottom_navigation)
    protected BottomNavigationBar mBottomNavigation;

    /**
     * Only the steps and me pages are always created; the other three stay null when the presenter
     * is null or reports that the feature is unsupported.
     */
    private Fragment mStepsFragment;
    private Fragment mSleepFragment;
    private Fragment mSportFragment;
    private Fragment mHeartrateFragment;
    private Fragment mMeFragment;

    /**
     * Page order for the pager. Each add here is paired with an addItem on the bottom bar, so a
     * page index and its tab index are the same number. The adapter holds this same list instance.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();


    private HomeContract.Presenter mPresenter;
    private ViewPagerAdapter mAdapter;

    private Handler mHandler = new Handler();

    private LinklossFragment mLinkLossDialog;

    /**
     * These request codes are passed to requestPermissions, but onRequestPermissionsResult does
     * not branch on them.
     */
    private static final int REQUEST_WRITE_STORAGE = 0x24;
    private static final int REQUEST_LOCATION = 0x25;

    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is optional, so every lifecycle call to it is guarded against null.
        if (mPresenter != null) mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed first. Clearing the adapter then also empties mFragments,
        // because both refer to one list.
        if (mPresenter != null) mPresenter.destroy();
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        // Must be called before the view is created; otherwise only the steps and me pages appear
        // and neither connect nor start is called.
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, root);
        setupView();
        // The storage and location permissions are requested separately, so on first launch both
        // prompts can be queued; neither result changes what this fragment does next.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Only the coarse permission is checked, but both coarse and fine are requested
            // together.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }

        //connect
        Bundle bundle = getActivity().getIntent().getExtras();
        // The bundle comes from the activity's launch intent. If it has any extras, the
        // "bluetooth_device" value is cast and passed to connect, and connect gets null when that
        // key is absent. Without extras, start is called instead.
        if (mPresenter != null) {
            if (bundle != null) {
                Log.i("Home", "onCreateView..");
                mPresenter.connect((BluetoothDevice) bundle.get("bluetooth_device"));
            } else {
                mPresenter.start();
            }
        }
        return root;
    }

    /**
     * Unlike the methods below, this one casts getActivity() with no null check, so it must only
     * be called while the fragment is attached.
     */
    @Override
    public void showNoData() {
        ((HomeActivity) getActivity()).stopAnimation();
        ((HomeActivity) getActivity()).showMessageBar(true, getResources().getString(R.string.no_device));
    }

    /**
     * The animation is started every time the bar is shown; the int overload below does the same
     * after resolving the string resource.
     */
    @Override
    public void showMessageBar(boolean isShow, String text) {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).startAnimation();
            ((HomeActivity) getActivity()).showMessageBar(isShow, text);
        }

    }

    @Override
    public void showMessageBar(boolean isShow, int resId) {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).startAnimation();
            ((HomeActivity) getActivity()).showMessageBar(isShow, getString(resId));
        }

    }

    @Override
    public void stopAnimation() {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).stopAnimation();
        }
    }

    @Override
    public void startAnimation() {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).startAnimation();
        }
    }

    @Override
    public void showState(boolean isConnected) {
        // A disconnect sets isSendTime back to true, while a connect leaves it as it was.
        if (!isConnected) isSendTime = true;
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).showState(isConnected);
        }
    }

    @Override
    public void closeMessageBar() {

        // The activity is checked when the timer fires rather than when it is posted, because the
        // fragment can detach during the 800 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((HomeActivity) getActivity()).closeMessageBar();
                }
            }
        }, 800);

    }

    /**
     * Pages are added in the order sport, sleep, steps, heart rate, me, with optional ones
     * skipped. For example, with sleep supported but GPS and heart rate not, the list is [sleep,
     * steps, me] and steps sits at index 1.
     */
    private void setupView() {
        mBottomNavigation.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigation.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        mBottomNavigation.setTabSelectedListener(this);

        if (mPresenter != null && mPresenter.isSupportGps()) {
            mSportFragment = fragmentFactory("menu_sport");
            mFragments.add(mSportFragment);
            mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_run, getString(R.string.menu_sport))
                    .setActiveColorResource(R.color.home_menu)
                    .setInActiveColorResource(R.color.home_menu_h));
        }
        if (mPresenter != null && mPresenter.isSupportSleep()) {
            mSleepFragment = fragmentFactory("menu_sleep");
            mFragments.add(mSleepFragment);
            mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_sleep, getString(R.string.menu_sleep))
                    .setActiveColorResource(R.color.home_menu)
                    .setInActiveColorResource(R.color.home_menu_h));
        }
        mStepsFragment = fragmentFactory("menu_steps");
        mFragments.add(mStepsFragment);
        mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_steps, getString(R.string.menu_steps))
                        .setActiveColorResource(R.color.home_menu)
                        .setInActiveColorResource(R.color.home_menu_h)
        );

        if (mPresenter != null && mPresenter.isSupportHeartrate()) {
            mHeartrateFragment = fragmentFactory("menu_heartrate");
            mFragments.add(mHeartrateFragment);
            mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_heartrate, getString(R.string.menu_heartrate))
                    .setActiveColorResource(R.color.home_menu)
                    .setInActiveColorResource(R.color.home_menu_h));
        }


        mMeFragment = fragmentFactory("menu_me");
        mFragments.add(mMeFragment);
        mBottomNavigation
                .addItem(new BottomNavigationItem(R.drawable.menu_me, getString(R.string.menu_me))
                        .setActiveColorResource(R.color.home_menu)
                        .setInActiveColorResource(R.color.home_menu_h));


        // The initial tab is found by looking up the steps page's position, because that position
        // changes with the optional pages. It has to be set before initialise builds the tabs.
        mBottomNavigation.setFirstSelectedPosition(mFragments.indexOf(mStepsFragment));

        mBottomNavigation.initialise();

        // Pages restored by the manager after recreation have no presenter, so they are removed
        // and the freshly wired pages above are used instead.
        FragmentManager pageManager = getChildFragmentManager();
        // commitNow applies the removal at once, before the adapter is attached, so the pager
        // cannot pick up the old instances during its first layout.
        FragmentTransaction removeRestored = pageManager.beginTransaction();
        for (Fragment restored : pageManager.getFragments()) {
            // Only fragments placed in the pager's container are removed; other child fragments
            // are left in place.
            if (restored != null && restored.getId() == mViewPager.getId()) removeRestored.remove(restored);
        }
        removeRestored.commitNow();
        mAdapter = new ViewPagerAdapter(mFragments, pageManager);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, which keeps every page alive however far away it is;
        // with five pages no page is ever torn down.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setPageTransformer(false, new CubeOutTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab calls back onTabSelected, which sets the pager to the page it
                // is already on, so the two listeners do not loop.
                mBottomNavigation.selectTab(position);
                // getPageTitle casts the page to HomeItemFragment, so every page must implement
                // it.
                getActivity().setTitle(mAdapter.getPageTitle(position));

            }

        });
        mViewPager.setCurrentItem(mFragments.indexOf(mStepsFragment));

    }

    @Override
    public void onTabSelected(int position) {
        // This works because tab indexes equal page indexes, as set up in setupView.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * This is the same list object as the fragment's own mFragments, not a copy.
         */
        private List<Fragment> mFragments;

        public ViewPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws ClassCastException for any page that does not implement HomeItemFragment.
            HomeItemFragment fragment = (HomeItemFragment) mFragments.get(position);
            return getString(fragment.getTitle());
        }

        /**
         * This empties the list shared with the fragment and drops the reference, so after it the
         * adapter must not be asked for items or a count.
         */
        public void clear() {
            if (mFragments != null) {
                mFragments.clear();
                mFragments = null;
            }
        }

    }

    /**
     * Creates a page and its presenter and links each to the other before returning the page. Any
     * tag not matched below gives null.
     */
    private Fragment fragmentFactory(String tag) {

        if (tag.equals("menu_sport")) {
            SportFragment fragment = new SportFragment();
            SportPresenter presenter = new SportPresenter();
            fragment.setPresenter(presenter);
            presenter.setView(fragment);
            return fragment;
        } else if (tag.equals("menu_sleep")) {
            SleepFragment fragment = new SleepFragment();
            SleepPresenter presenter = new SleepPresenter();
            fragment.setPresenter(presenter);
            presenter.setView(fragment);
            return fragment;
        } else if (tag.equals("menu_steps")) {
            StepsFragment fragment = new StepsFragment();
            StepsPresenter presenter = new StepsPresenter();
            fragment.setPresenter(presenter);
            presenter.setView(fragment);
            return fragment;
        } else if (tag.equals("menu_heartrate")) {
            HeartrateFragment fragment = new HeartrateFragment();
            HeartratePresenter presenter = new HeartratePresenter();
            fragment.setPresenter(presenter);
            presenter.setView(fragment);
            return fragment;
        } else if (tag.equals("menu_me")) {
            MeFragment fragment = new MeFragment();
            MePresenter presenter = new MePresenter();
            fragment.setPresenter(presenter);
            presenter.setView(fragment);
            return fragment;

        }

        return null;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }


    @Override
    public void logout() {
        Timber.e("Home activity finish");

        // Ends the host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void launchUpdate(String downloadUrl) {
        // FirmwareUpdateActivity receives the URL in the "downloadUrl" extra.
        Intent i = new Intent(getActivity(), FirmwareUpdateActivity.class);
        i.putExtra("downloadUrl", downloadUrl);
        startActivity(i);
    }

    @Override
    public void getCityName() {
        Log.i("LocationUtils", "getCityName--------------------------------------------------------");
        // The city name comes back through the callback, and only then is it passed to the
        // presenter's weather lookup. The presenter is checked again at that point.
        WeatherUtils.getCityName(getActivity(), new WeatherUtils.CallBackCityName() {
            @Override
            public void callBackCityName(String cityName) {
                if (mPresenter != null)
                    mPresenter.getLocalWeather(cityName);
            }
        });

    }


    protected static final int REQUEST_ENABLE_BT = 2;

    @Override
    public void showBluetoothDialog() {
        // Opens the system prompt asking the user to turn Bluetooth on; its result comes back
        // under REQUEST_ENABLE_BT.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * Both flags start true; inside this class only showState writes isSendTime.
     */
    boolean isSendWeather = true;
    boolean isSendTime = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Delegates only, so a grant or a denial is not acted on here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
