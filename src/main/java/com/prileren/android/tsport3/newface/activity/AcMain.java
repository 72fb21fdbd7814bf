/*
 * The main screen: three tab pages (home, device, mine) in a ViewPager kept in step with a bottom
 * navigation bar. A pull-to-refresh gesture connects to the wearable or syncs it through the
 * shared IWearable helper, and the refresh indicator stays up until the SYNC_END event. EventBus
 * events on the main thread update the connection badge, sync progress text and stored device
 * info, and each DataChangedEvent reloads just the data set it names. Loading runs as a chain of
 * use-case callbacks, user then steps, heart rate, sleep and sport, each step starting the next
 * when its flag is true. onCreate registers this activity with EventBus and onDestroy unregisters
 * it.
 */
package com.prileren.android.tsport3.newface.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.DeleteDevice;
import com.prileren.android.tsport3.domain.usecase.GetAllSport;
import com.prileren.android.tsport3.domain.usecase.GetHeartrate;
import com.prileren.android.tsport3.domain.usecase.GetSleepByDate;
import com.prileren.android.tsport3.domain.usecase.GetStepsByDate;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.SaveDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.SaveUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.newface.adapter.ViewPagerAdapter;
import com.prileren.android.tsport3.newface.entity.MenuSettingItem;
import com.prileren.android.tsport3.newface.fragment.DeviceFragment;
import com.prileren.android.tsport3.newface.fragment.HomeFragment1;
import com.prileren.android.tsport3.newface.fragment.MineFragment;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.event.MessageEvent;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;
import com.prileren.android.tsport3.presentation.model.FitFileProgress;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.model.SleepInfo;
import com.prileren.android.tsport3.presentation.model.SportGroupInfo;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.presentation.model.UserInfo1;
import com.prileren.android.tsport3.presentation.notification.NotificationCollectorService;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.widget.CubeOutTransformer;
import com.prileren.android.tsport3.presentation.widget.PullHeaderView;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;
import com.prileren.android.tsport3.utils.CommonUtils;
import com.prileren.android.tsport3.utils.WeatherUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * 描述:  主界面
 */

public class AcMain extends NoActionBarBaseActivity implements BottomNavigationBar.OnTabSelectedListener,
        OnRefreshListener {
    public static final String TAG = "AcMain";
    /**
     * Set by both loadUserData callbacks: the loaded user on success, an empty UserInfo1 on error.
     * onUserAttributeChange does nothing while it is still null. Being static, it can be read
     * through the class name and keeps its value after this instance is gone.
     */
    public static UserInfo1 userInfo;

    /**
     * setupView uses these bound views right after super.onCreate, so ButterKnife must have bound
     * them by the time it runs.
     */
    @BindView(R.id.maincontent_viewPager)
    protected ViewPagerCompat mViewPager;
    @BindView(R.id.bottom_navigation)
    protected BottomNavigationBar mBottomNavigation;
    @BindView(R.id.home_person_img)
    protected ImageView home_person_img;
    @BindView(R.id.tv_home_title)
    protected TextView tv_home_title;
    @BindView(R.id.home_online_img)
    protected ImageView home_online_img;
    @BindView(R.id.home_online_txt)
    protected TextView home_online_txt;
    @BindView(R.id.home_user_name)
    protected TextView home_user_name;
    @BindView(R.id.home_user_last_login)
    protected TextView home_user_last_login;
    @BindView(R.id.rl_title)
    protected RelativeLayout rl_title;
    @BindView(R.id.ll_user_state)
    protected RelativeLayout ll_user_state;
    @BindView(R.id.ll_device_state)
    protected LinearLayout ll_device_state;
    @BindView(R.id.refreshLayout)
    protected SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.pull_head_view)
    protected PullHeaderView pull_head_view;

    /**
     * Fragments are added in the same order as the bottom bar items, so a tab index, a page index
     * and the position handled by setTitleStyle all mean the same page: 0 home, 1 device, 2 mine.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private ViewPagerAdapter mAdapter;

    /**
     * Kept as fields so load callbacks and event handlers can push data straight into each page.
     * Each call site checks for null first.
     */
    HomeFragment1 homeFragment;
    DeviceFragment deviceFragment;
    MineFragment mineFragment;
    /**
     * Shared helper from the LwBluetoothManager singleton. onCreate assigns it before any refresh
     * or setConnectState call reads it.
     */
    IWearable mWearableHelper;
    /**
     * The intent onRefresh checks for a "bluetooth_device" extra. It is assigned in the delayed
     * block of onCreate and again in onNewIntent, each time before autoRefresh, so onRefresh
     * always finds it set.
     */
    Intent intent;
    /**
     * True while a weather request started at SYNC_END is still running, so later SYNC_END events
     * do not start a second one. The weather callback clears it.
     */
    boolean isGetWeather = false;
    /**
     * City found by the first weather lookup. Once it is set, later syncs skip the city lookup and
     * ask for the weather directly.
     */
    String cityName = "";
    /**
     * Request codes for the two runtime permission requests in onCreate.
     */
    private static final int REQUEST_WRITE_STORAGE = 36;
    private static final int REQUEST_LOCATION = 37;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate()");
        // The helper must be fetched and initialised before setupView and the delayed block, which
        // call into it. It gets the application context rather than this activity.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mWearableHelper.init(LovewinApplication.getContext());
        // Undoes the app-wide Glide pause from onDestroy, so a re-created activity can load the
        // avatar again.
        Glide.with(getApplicationContext()).resumeRequests();
        setupView();
        // The setting is matched as a plain substring against the service's full class name.
        String settings = Settings.Secure.getString(this.getContentResolver(),
                "enabled_notification_listeners");
        // The settings screen opens when the list is missing or does not name
        // NotificationCollectorService.
        if (settings == null || !settings.contains(NotificationCollectorService.class.getName())) {
            Log.d("enabled_notification", "" + settings);
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
        // Only coarse location is checked, but when it is missing both coarse and fine are
        // requested in one dialog.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        // Runs on the main thread after a 200 ms delay. The refresh listener is attached only
        // here, so a pull before then does not reach onRefresh.
        new Handler().postDelayed(() -> {
            intent = getIntent();
            smartRefreshLayout.setOnRefreshListener(this);
            // The listener is set first so that autoRefresh ends up in onRefresh and starts a
            // connect or sync right away.
            smartRefreshLayout.autoRefresh();
            // Passing true starts the full chain: user, then steps, heart rate, sleep and sport.
            loadUserData(true);
            setConnectState();
        }, 200);
        long lastTime = LovewinApplication.getConfiguration().getLastLogin(this);
        if (lastTime != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            home_user_last_login.setText(getString(R.string.last_login, sdf.format(new Date(lastTime))));
        }
        LovewinApplication.getConfiguration().setLastLogin(this, System.currentTimeMillis());
        // Registered last, after every view and fragment the @Subscribe handlers touch has been
        // created.
        EventBus.getDefault().register(this);
    }

    private void setupView() {
        // The stored string is accepted only at exactly 32 characters. Any other length, or an
        // empty value, turns WATCH_TYPE off and leaves the application's functionEnable array as
        // it was.
        String functionEnable = LovewinApplication.getConfiguration().getFunctionEnable(this);
        if (TextUtils.isEmpty(functionEnable) || functionEnable.length() != 32) {
            MenuSettingItem.WATCH_TYPE.isSupport = false;
        } else {
            LovewinApplication.functionEnable = new int[32];
            for (int i = 0; i < functionEnable.length(); i++) {
                char c = functionEnable.charAt(i);
                // Subtracting 48, the character code of '0', turns a digit character into its
                // value. For example '1' (49) becomes 1 and '0' (48) becomes 0.
                int value = (int) c - 48;
                LovewinApplication.functionEnable[i] = value;
                // Only the character at index 17 affects WATCH_TYPE, and only the value 1 enables
                // it. For example "…0…" or "…2…" at that index both give false.
                if (i == 17) {
                    MenuSettingItem.WATCH_TYPE.isSupport = LovewinApplication.functionEnable[i] == 1;
                }
            }
        }
        // Items must be added and the first position set before initialise(), which builds the
        // tabs from them.
        mBottomNavigation.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigation.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        mBottomNavigation.setTabSelectedListener(this);

        homeFragment = new HomeFragment1();
        mFragments.add(homeFragment);
        mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_home_daily_h, getString(
                R.string.menu_home_daily))
                .setInactiveIconResource(R.drawable.menu_home_daily)
                .setActiveColorResource(R.color.font_color_00)
                .setInActiveColorResource(R.color.font_color_9a));
        deviceFragment = new DeviceFragment();
        // The device page gets the shared refresh layout and pager so it can drive them itself.
        deviceFragment.setRefreshLayout(smartRefreshLayout);
        deviceFragment.setViewPager(mViewPager);
        mFragments.add(deviceFragment);
        mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_home_device_h, getString(
                R.string.menu_home_device))
                .setInactiveIconResource(R.drawable.menu_home_device)
                .setActiveColorResource(R.color.font_color_00)
                .setInActiveColorResource(R.color.font_color_9a));
        mineFragment = new MineFragment();
        mFragments.add(mineFragment);
        mBottomNavigation.addItem(new BottomNavigationItem(R.drawable.menu_home_mine_h, getString(
                R.string.menu_home_mine))
                .setInactiveIconResource(R.drawable.menu_home_mine)
                .setActiveColorResource(R.color.font_color_00)
                .setInActiveColorResource(R.color.font_color_9a));
        mBottomNavigation.setFirstSelectedPosition(0);
        mBottomNavigation.initialise();

        FragmentManager fragmentManager = getSupportFragmentManager();
        mAdapter = new ViewPagerAdapter(this, mFragments, fragmentManager);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count of 3, so all pages stay created. This lets the load
        // callbacks update homeFragment even while another tab is showing.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setPageTransformer(false, new CubeOutTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // A swipe moves the bottom bar and title to match. If selectTab calls onTabSelected
            // back, setCurrentItem targets the page already showing, so the two listeners do not
            // call each other in a loop.
            @Override
            public void onPageSelected(int position) {
                mBottomNavigation.selectTab(position);
                setTitleStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(0);
        // The avatar file saved on external storage is shown at once. loadUserData later swaps in
        // the path from the stored user.
        setAvatar(LovewinApplication.EXTERNAL_STORAGE_PATH + "avatar.png");
    }

    /**
     * Positions 0, 1 and 2 match the three pages. Only the home page shows the user and device
     * status rows with an empty title. Any other position leaves the views unchanged.
     */
    public void setTitleStyle(int mPosition) {
        if (mPosition == 0) {
            ll_user_state.setVisibility(View.VISIBLE);
            ll_device_state.setVisibility(View.VISIBLE);
            tv_home_title.setText("");
        } else if (mPosition == 1) {
            ll_user_state.setVisibility(View.GONE);
            ll_device_state.setVisibility(View.GONE);
            tv_home_title.setText(getString(R.string.menu_home_device));
        } else if (mPosition == 2) {
            ll_user_state.setVisibility(View.GONE);
            ll_device_state.setVisibility(View.GONE);
            tv_home_title.setText(getString(R.string.menu_home_mine));
        }
    }


    /**
     * 加载用户信息
     */
    private GetUserInfo mGetUserInfo;

    /**
     * The use case is created on first call and reused. isLoadStep decides whether a steps load
     * follows. Both outcomes continue the chain, so the home page still loads its data when no
     * user is stored.
     */
    public void loadUserData(final boolean isLoadStep) {
        if (null == mGetUserInfo) {
            mGetUserInfo = new GetUserInfo(UserRepository.getInstance());
        }
        UseCaseHandler.getInstance().execute(mGetUserInfo, new GetUserInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        // The presentation model feeds the home goal, avatar and name. The raw
                        // entity goes to the wearable helper.
                        UserInfo1 mUserInfo = UserInfo1.fromEntity(response.getData());
                        userInfo = mUserInfo;
                        // Load user info successfully, show to UI.
                        homeFragment.setMaxProgress(mUserInfo.getGoal());
                        setAvatar(mUserInfo.getAvatar());
                        mWearableHelper.setUserInfo(response.getData());
                        setUserName(mUserInfo.getUsername());
                        if (isLoadStep) {
                            loadStepsData(true);
                        }
                    }

                    @Override
                    public void onError() {
                        // Load user info failed, display an error message.
                        Timber.e("Get the user info failed.");
                        // An empty UserInfo1 rather than null, so the goal-change handler can
                        // still build a user from it.
                        userInfo = new UserInfo1();
                        if (isLoadStep) {
                            loadStepsData(true);
                        }
                    }
                });
    }

    private GetHeartrate mGetHeartrate;

    /**
     * LocalDate.now().toDate() is midnight today in the default time zone, so the request starts
     * at the beginning of today. Type 0 is passed as is. When isLoadSleep is true, sleep loading
     * follows whether the query succeeds or fails.
     */
    public void loadHeartrateData(final boolean isLoadSleep) {
        if (mGetHeartrate == null) {
            mGetHeartrate = new GetHeartrate(HeartrateRepository.getInstance());
        }
        long mCurrentDate = LocalDate.now().toDate().getTime();
        UseCaseHandler.getInstance().execute(mGetHeartrate, new GetHeartrate.RequestValues()
                        .setStart(mCurrentDate)
                        .setType(0),
                new UseCase.UseCaseCallback<GetHeartrate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetHeartrate.ResponseValue response) {
                        if (null != homeFragment) {
                            homeFragment.showData(response.getData());
                        }
                        if (isLoadSleep) {
                            loadSleepData(true);
                        }
                    }

                    @Override
                    public void onError() {
                        // No samples (as after a clear): the tab shows none.
                        if (null != homeFragment) homeFragment.showData((HeartrateInfo) null);
                        if (isLoadSleep) {
                            loadSleepData(true);
                        }
                        Timber.e("Get the heartrate info failed.");
                    }
                });
    }


    private GetAllSport mGetAllSport;
    private SaveDeviceInfo mSaveDeviceInfo;

    /**
     * A new GetSleepByDate is built on every call rather than cached. Both today's and yesterday's
     * midnights go to the query and to SleepInfo.fromEntity, today first.
     */
    public void loadSleepData(final boolean isLoadSport) {
        final long mCurrentDate = LocalDate.now().toDate().getTime();
        final long yesterday = LocalDate.now().minusDays(1).toDate().getTime();
        GetSleepByDate mGetSleepByDate = new GetSleepByDate(SleepRepository.getInstance());
        UseCaseHandler.getInstance().execute(mGetSleepByDate, new GetSleepByDate.RequestValues(mCurrentDate, yesterday),
                new UseCase.UseCaseCallback<GetSleepByDate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSleepByDate.ResponseValue response) {
                        SleepInfo mSleepInfo = SleepInfo.fromEntity(LovewinApplication.getContext(), mCurrentDate, yesterday, response.getData());
                        if (null != homeFragment) {
                            homeFragment.showData(mSleepInfo);
                            // On success the sport load is chained only inside the homeFragment
                            // check. The error path chains it without that check.
                            if (isLoadSport) {
                                loadSportData();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the sleep list failed.");
                        if (null != homeFragment) homeFragment.showData((SleepInfo) null);
                        if (isLoadSport) {
                            loadSportData();
                        }
                    }
                });
    }

    /**
     * Last link of the chain. It takes no flag, loads every sport record and groups them through
     * SportInfo for the home page. On error the page is given null.
     */
    public void loadSportData() {
        if (null == mGetAllSport) {
            mGetAllSport = new GetAllSport(SportRepository.getInstance());
        }
        UseCaseHandler.getInstance().execute(mGetAllSport, new GetAllSport.RequestValues(),
                new UseCase.UseCaseCallback<GetAllSport.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAllSport.ResponseValue response) {
                        SportGroupInfo mSportGroupInfo = SportInfo.fromEntityToSportGroupInfo(LovewinApplication.getContext(),
                                response.getData());
                        if (null != homeFragment) {
                            homeFragment.showData(mSportGroupInfo);
                        }
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get sport list failed.");
                        if (null != homeFragment) homeFragment.showData((SportGroupInfo) null);
                    }
                });
    }

    /**
     * 加载计步数据
     */
    private GetStepsByDate mGetStepsByDate;

    /**
     * Loads today's steps, with the date taken as midnight in the default zone. When
     * isLoadHeartrate is true, the heart-rate load follows after either outcome.
     */
    public void loadStepsData(final boolean isLoadHeartrate) {
        if (mGetStepsByDate == null) {
            mGetStepsByDate = new GetStepsByDate(StepsRepository.getInstance());
        }
        long mCurrentDate = LocalDate.now().toDate().getTime();
        UseCaseHandler.getInstance().execute(mGetStepsByDate, new GetStepsByDate.RequestValues(mCurrentDate),
                new UseCase.UseCaseCallback<GetStepsByDate.ResponseValue>() {
                    @Override
                    public void onSuccess(GetStepsByDate.ResponseValue response) {
                        StepsInfo mStepsInfo = StepsInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                        if (null != homeFragment) {
                            homeFragment.showData(mStepsInfo);
                        }
                        if (isLoadHeartrate) {
                            loadHeartrateData(true);
                        }
                    }

                    @Override
                    public void onError() {
                        Timber.e("Get the steps list failed.");
                        if (null != homeFragment) homeFragment.showData((StepsInfo) null);
                        if (isLoadHeartrate) {
                            loadHeartrateData(true);
                        }
                    }
                });
    }


    /**
     * A null path is ignored. Loading is skipped once the activity is finishing, because the
     * target ImageView belongs to it.
     */
    public void setAvatar(String dir) {
        if (dir == null) {
            return;
        }
        if (!this.isFinishing()) {
            // The signature is the current time, so every call gets a new cache key. Together with
            // no disk caching, a file rewritten at the same path is read fresh. A missing or
            // unreadable file shows home_head instead.
            Glide.with(getApplicationContext())
                    .load(Uri.fromFile(new File(dir)))
                    .bitmapTransform(new CropCircleTransformation(this))
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.home_head)
                    .into(home_person_img);
            if (mineFragment != null) {
                mineFragment.showUserHead(dir);
            }
        }
    }

    /**
     * Sets the header name and mirrors it on the mine page, if that page exists.
     */
    public void setUserName(String name) {
        home_user_name.setText(name);
        if (mineFragment != null) {
            mineFragment.showUserName(name);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // false switches pages without the smooth scroll animation.
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * The checks run in order and each one can stop the refresh. When getIsSelected is false, the
     * indicator closes as failed after 1 s. With Bluetooth off, the header shows a notice and
     * closes after 1 s. During a sync it returns and leaves the indicator open.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (!LovewinApplication.getConfiguration().getIsSelected(this)) {
            pull_head_view.postDelayed(() ->
                    refreshlayout.finishRefresh(false), 1000);
            return;
        }
        if (!CommonUtils.isBLEEnabled(LovewinApplication.getContext())) {
            pull_head_view.updateText(getString(R.string.bluetooth_off));
            pull_head_view.postDelayed(() ->
                    refreshlayout.finishRefresh(false), 1000);
            return;
        }
        if (LwBleState.mIsSyncing) {
            Log.e("triggerSync", " LwBleState == IsSyncing");
            return;
        }
        // A device passed in from the scan screen takes priority while nothing is connected. If
        // already connected, a sync starts. Otherwise the stored paired address is reconnected.
        // These connect and sync branches leave the indicator open, and in this class only
        // SYNC_END finishes it with success.
        if (intent.hasExtra("bluetooth_device") && !mWearableHelper.isConnected()) {
            Timber.d("onRefresh connect bluetooth device..");
            mWearableHelper.connect((BluetoothDevice) intent.getParcelableExtra("bluetooth_device"));
        } else if (mWearableHelper.isConnected()) {
            Timber.d("onRefresh sync");
            mWearableHelper.sync();
        } else {
            Timber.d("onRefresh connect");
            String address = LovewinApplication.getConfiguration().getPairedAddress(this);
            if (!TextUtils.isEmpty(address)) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                mWearableHelper.connect(device);
            } else {
                // With no paired address there is nothing to connect to, so the refresh closes at
                // once as failed.
                refreshlayout.finishRefresh(false);
            }
        }
    }


    /**
     * 设备连接状态监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //设备连接状态改变
    public void onConnectChangeEvent(ConnectEvent event) {
        Log.e("onConnectChangeEvent", "getConnectState==" + event.getConnectState());
        // The event's own state is only logged. The badge is redrawn from the helper's
        // isConnected().
        setConnectState();
    }

    /**
     * Sets the header icon and text, and the device page, from one reading of the helper's
     * connection state.
     */
    private void setConnectState() {
        boolean isConnected = mWearableHelper.isConnected();
        home_online_img.setBackgroundResource(isConnected ? R.drawable.watch_online :
                R.drawable.watch_offline);
        home_online_txt.setText(getString(isConnected ? R.string.connected : R.string.disconnect));
        if (deviceFragment != null) {
            deviceFragment.showDeviceSate(isConnected);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //设备同步过程中状态改变
    public void onSyncStateChange(WearableEvent event) {
        // Events without a sync state are ignored. Of the states listed, only common info and
        // SYNC_END lead to any action.
        if (event.getSyncState() == null) {
            return;
        }
        if (WearableEvent.SyncState.SYNC_COMMON_INFO == event.getSyncState()) {
            handleCommonInfo((CommonInfo) event.getData());
        } else if (WearableEvent.SyncState.SYNC_TOTAL_STEPS == event.getSyncState()) {

        } else if (WearableEvent.SyncState.SYNC_DETAIL_STEPS == event.getSyncState()) {

        } else if (WearableEvent.SyncState.SYNC_SLEEP == event.getSyncState()) {

        } else if (WearableEvent.SyncState.SYNC_HEARTRATE == event.getSyncState()) {

        } else if (WearableEvent.SyncState.SYNC_SPORT == event.getSyncState()) {

        } else if (WearableEvent.SyncState.SYNC_END == event.getSyncState()) {
            // Clears the flag that onRefresh checks, so the next pull can sync again, and closes
            // the indicator as successful.
            LwBleState.mIsSyncing = false;
            smartRefreshLayout.finishRefresh(true);
            if (isGetWeather == false) {
                isGetWeather = true;
                if (TextUtils.isEmpty(cityName)) {
                    // The first lookup finds the city, caches it, then fetches the weather for it.
                    // Later syncs use the cached name. The flag is cleared whatever isSuccess
                    // reports.
                    WeatherUtils.getCityName(this, succed -> {
                        cityName = succed;
                        WeatherUtils.getLocalWeather(this, succed, isSuccess -> {
                            isGetWeather = false;
                        });
                    });
                } else {
                    WeatherUtils.getLocalWeather(this, cityName, isSuccess -> {
                        isGetWeather = false;
                    });
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //同步单项数据改变
    public void onDataChanged(DataChangedEvent dataChangedEvent) {
        // Each data type reloads only its own data set. The false flags stop the load chain, so
        // one change does not reload everything. Real-time heart rate goes straight to the home
        // page without a repository query.
        if (DataChangedEvent.DataType.DATA_TYPE_STEPS == dataChangedEvent.getDataType()) {
            loadStepsData(false);
        } else if (DataChangedEvent.DataType.DATA_TYPE_USER == dataChangedEvent.getDataType()) {
            loadUserData(false);
        } else if (DataChangedEvent.DataType.DATA_TYPE_DEVICE == dataChangedEvent.getDataType()) {
            if (null != deviceFragment) {
                deviceFragment.loadDeviceInfo();
            }
        } else if (DataChangedEvent.DataType.DATA_TYPE_HEARTRATE == dataChangedEvent.getDataType()) {
            loadHeartrateData(false);
        } else if (DataChangedEvent.DataType.DATA_TYPE_HEARTRATE_REALTIME == dataChangedEvent.getDataType()) {
            if (null != homeFragment) {
                homeFragment.showRealHeartRate(dataChangedEvent.realData);
            }
        } else if (DataChangedEvent.DataType.DATA_TYPE_SPORT == dataChangedEvent.getDataType()) {
            loadSportData();
        } else if (DataChangedEvent.DataType.DATA_TYPE_SLEEP == dataChangedEvent.getDataType()) {
            loadSleepData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSyncProgress(FitFileProgress progressEvent) {
        // Types 1, 2 and 3 choose the GPS, steps or sleep label, and other types are ignored. The
        // percentage is appended, so progress 45 shows the label followed by "45%".
        if (progressEvent.type == 1) {
            pull_head_view.updateText(getString(R.string.sync_gps) + progressEvent.getCurrentProgress() + "%");
        } else if (progressEvent.type == 2) {
            pull_head_view.updateText(getString(R.string.sync_steps) + progressEvent.getCurrentProgress() + "%");
        } else if (progressEvent.type == 3) {
            pull_head_view.updateText(getString(R.string.sync_sleep) + progressEvent.getCurrentProgress() + "%");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAttributeChange(final MessageEvent mEvent) {
        // Reacts only to messages equal to "AcMain", and only after a user has been loaded. The
        // event value becomes the new goal.
        if (userInfo != null && "AcMain".equals(mEvent.getMessage())) {
            // The stored user keeps the fields UserInfo1 doesn't carry (sleep and wake times).
            User mUser = LovewinApplication.user != null ? LovewinApplication.user : UserInfo1.toEntity(userInfo);
            mUser.setGoal(mEvent.getValue());
            SaveUserInfo mSaveUserInfo = new SaveUserInfo(UserRepository.getInstance());
            UseCaseHandler.getInstance().execute(mSaveUserInfo, new SaveUserInfo.RequestValues(mUser),
                    new UseCase.UseCaseCallback<SaveUserInfo.ResponseValue>() {

                        @Override
                        public void onSuccess(SaveUserInfo.ResponseValue response) {
                            Timber.d("SaveUserInfo saved successfully!");
                            // The posted event comes back through onDataChanged to
                            // loadUserData(false), which passes the saved goal to
                            // homeFragment.setMaxProgress.
                            EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_USER));
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }


    }

    private DeviceInfo mDeviceInfo;

    /**
     * Common info with an empty device name is dropped. Otherwise chip type, name, firmware
     * version and address are saved. On success a device event is posted, which onDataChanged
     * turns into deviceFragment.loadDeviceInfo().
     */
    public void handleCommonInfo(CommonInfo commonInfo) {
        if (TextUtils.isEmpty(commonInfo.deviceName)) {
            return;
        }
        // The field is replaced with a new object on every call. Only the latest device info is
        // kept.
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setChipType(commonInfo.chipType);
        mDeviceInfo.setName(commonInfo.deviceName);
        mDeviceInfo.setFirmwareVersion(commonInfo.firmwareVersion);
        mDeviceInfo.setAddress(commonInfo.address);
        if (null == mSaveDeviceInfo) {
            mSaveDeviceInfo = new SaveDeviceInfo(DevicesRepository.getInstance());
        }
        UseCaseHandler.getInstance().execute(mSaveDeviceInfo, new SaveDeviceInfo.RequestValues(DeviceInfo.toEntity(mDeviceInfo)),
                new UseCase.UseCaseCallback<SaveDeviceInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(SaveDeviceInfo.ResponseValue response) {
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_DEVICE));
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    public void onResume() {
        // Checks the notification listener service each time the screen comes back to the front.
        CommonUtils.checkNotifyService(this, NotificationCollectorService.class);
        super.onResume();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Timber.d("onNewIntent() isFromScan:" + intent.hasExtra("bluetooth_device"));
        // Only the field is replaced, because getIntent() still returns the original. The refresh
        // that follows reads the new extras, such as a device picked on the scan screen.
        this.intent = intent;
        smartRefreshLayout.autoRefresh();
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        Timber.d("onRestart()");
        super.onRestart();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ac_main;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
        // Glide is paused on the application context, which outlives this activity, so this pauses
        // loads for the whole app until onCreate resumes them.
        Glide.with(getApplicationContext()).pauseRequests();
        super.onDestroy();
    }

    @OnClick({R.id.home_person_img})
    public void home_persion_img() {
        // Request code 1 ties this launch to the branch in onActivityResult that reloads the user
        // when the profile screen returns RESULT_OK.
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("fromSettings", true);
        startActivityForResult(intent, 1);
    }

    /**
     * True for one second after the first back press. A second press in that window finishes the
     * activity.
     */
    protected boolean isExit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exit(true) instead of the default handling, so the first press only
        // shows a toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit(true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * isTwo set to false finishes at once. Otherwise the first call shows a toast and opens a 1 s
     * window, and a second call inside that window finishes.
     */
    public void exit(boolean isTwo) {
        if (!isExit && isTwo) {
            isExit = true;
            String information = getResources().getString(R.string.exit);
            Toast.makeText(getApplicationContext(), information, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1000);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the avatar click and reloads the user without running the rest of the
        // chain.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadUserData(false);
        } else if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            // For code 18, the stored device delete runs with empty callbacks. The paired address,
            // device and flag are then cleared, and the scan screen is opened before the helper
            // unpairs and this activity finishes.
            DeleteDevice mDeleteDevice = new DeleteDevice(DevicesRepository.getInstance());
            UseCaseHandler.getInstance().execute(mDeleteDevice, new DeleteDevice.RequestValues(null),
                    new UseCase.UseCaseCallback<DeleteDevice.ResponseValue>() {
                        @Override
                        public void onSuccess(DeleteDevice.ResponseValue response) {
                        }

                        @Override
                        public void onError() {
                        }
                    });
            LovewinApplication.getConfiguration().setPairedAddress(this, "");
            LovewinApplication.getConfiguration().setPairedDevice(this, "");
            LovewinApplication.getConfiguration().setIsPaired(this, false);
            startActivity(new Intent(this, ScanActivity.class));
            mWearableHelper.unpair();
            finish();
        } else if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
            // Code 273 with RESULT_OK is only logged.
            Timber.d("onActivityResult() 111");
        }
    }
}
