/*
 * Hosts the sleep history screen: a tab strip over a four-page pager, plus total, start and end
 * text for the selected day. onCreateView builds the pages, hands each one the same presenter,
 * wires the tabs and then starts the presenter. setPresenter must therefore run before the view is
 * created, and before any lifecycle callback below, because all of them use mPresenter without a
 * null check. The presenter sends results back through the View methods, which route each result
 * to its page by a fixed index into mFragments. The pager adapter reads the same list, so page
 * order, tab titles and the index constants must stay in step.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.SleepInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment class which is for history sleep
 */
public class HistorySleepFragment extends Fragment implements HistorySleepContract.View {

    @BindView(R.id.history_tabs)
    protected TabLayout mTabLayout;

    @BindView(R.id.history_viewpager)
    protected ViewPager mViewPager;

    @BindView(R.id.tv_total_sleep_time)
    protected TextView tv_total_sleep_time;

    @BindView(R.id.tv_sleep_start)
    protected TextView tv_sleep_start;

    @BindView(R.id.tv_sleep_end)
    protected TextView tv_sleep_end;

    /**
     * Positions of the pages in mFragments and in the pager. setupViewPager adds pages in this
     * order and the show methods cast by these indices, so reordering one without the other casts
     * the wrong page type.
     */
    public static final int HISTORY_TAB_ONEDAY = 0;
    public static final int HISTORY_TAB_DAYS = 1;
    public static final int HISTORY_TAB_WEEKS = 2;
    public static final int HISTORY_TAB_MONTHS = 3;

    private ViewPagerAdapter mAdapter;

    /**
     * Filled in setupViewPager and read by the adapter and the show methods; it is null before the
     * view is created and after onDestroy.
     */
    private List<Fragment> mFragments;

    private HistorySleepContract.Presenter mPresenter;

    public static HistorySleepFragment newInstance() {
        return new HistorySleepFragment();
    }

    public HistorySleepFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Stops the presenter first, then empties and drops the page list, so no show method may
        // be called after destruction.
        mPresenter.destroy();

        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }

        super.onDestroy();
    }

    @Override
    public void setPresenter(HistorySleepContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_sleep, container, false);
        ButterKnife.bind(this, rootView);
        setupViewPager();
        mTabLayout.setupWithViewPager(mViewPager);
        // Started last because the show methods index mFragments, which only holds pages once
        // setupViewPager has run.
        mPresenter.start();
        return rootView;
    }

    private void setupViewPager() {
        mFragments = new ArrayList<>();

        HistoryDateSleepFragment oneDayFragment = new HistoryDateSleepFragment();
        // The day page gets no type argument; it is the only page not built as an item page.
        oneDayFragment.setPresenter(mPresenter);

        HistorySleepItemFragment item = new HistorySleepItemFragment();
        Bundle bundle = new Bundle();
        // The type value tells the item page which load call to make when its view is created: 1
        // asks for seven days, 2 for four weeks and 3 for a year.
        bundle.putInt("type", 1);
        item.setArguments(bundle);
        item.setPresenter(mPresenter);

        HistorySleepItemFragment item1 = new HistorySleepItemFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 2);
        item1.setArguments(bundle1);
        item1.setPresenter(mPresenter);

        HistorySleepItemFragment item2 = new HistorySleepItemFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 3);
        item2.setArguments(bundle2);
        item2.setPresenter(mPresenter);

        // The order of adding fixes each page's index: day 0, seven days 1, four weeks 2, year 3,
        // matching the HISTORY_TAB constants.
        mFragments.add(oneDayFragment);
        mFragments.add(item);
        mFragments.add(item1);
        mFragments.add(item2);

        // The pages live in this fragment's own manager. Pages it restored after recreation have no
        // presenter, so they are removed and the freshly wired pages above are used instead.
        FragmentManager pageManager = getChildFragmentManager();
        FragmentTransaction removeRestored = pageManager.beginTransaction();
        for (Fragment restored : pageManager.getFragments()) removeRestored.remove(restored);
        removeRestored.commitNow();
        mAdapter = new ViewPagerAdapter(pageManager);
        mViewPager.setAdapter(mAdapter);
        // With the limit equal to the page count, all four pages are kept alive at once, so none
        // is torn down when the user swipes away from it.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    @Override
    public void showData(SleepInfo sleepInfo) {
        // A null result is ignored, leaving the day page and the three summary fields as they
        // were; otherwise both the day page and the summary fields are filled from the same
        // result.
        if (sleepInfo != null) {
            ((HistoryDateSleepFragment) mFragments.get(HISTORY_TAB_ONEDAY)).showData(sleepInfo);

            tv_total_sleep_time.setText(sleepInfo.getFormateTotalTime());
            tv_sleep_start.setText(sleepInfo.getStartTime());
            tv_sleep_end.setText(sleepInfo.getEndTime());
        }
    }

    /**
     * Routes the seven-day result to page 1; the item page drops it if its views are not bound
     * yet.
     */
    @Override
    public void show7DaysData(SleepInfo sleepInfo) {
        ((HistorySleepItemFragment) mFragments.get(HISTORY_TAB_DAYS)).showData(sleepInfo);
    }

    /**
     * Routes the four-week result to page 2.
     */
    @Override
    public void show4WeeksData(SleepInfo sleepInfo) {
        ((HistorySleepItemFragment) mFragments.get(HISTORY_TAB_WEEKS)).showData(sleepInfo);
    }

    /**
     * Routes the one-year result to page 3.
     */
    @Override
    public void show1YearData(SleepInfo sleepInfo) {
        ((HistorySleepItemFragment) mFragments.get(HISTORY_TAB_MONTHS)).showData(sleepInfo);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showNoData() {
    }

    /**
     * Serves the prebuilt pages from mFragments instead of creating new ones, so getItem returns
     * the same instances that the show methods update.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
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
            // Titles follow the index constants; any other position gets an empty title.
            switch (position) {
                case HISTORY_TAB_ONEDAY:
                    return getString(R.string.day_unit);
                case HISTORY_TAB_DAYS:
                    return getString(R.string.title_history_days);
                case HISTORY_TAB_WEEKS:
                    return getString(R.string.title_history_weeks);
                case HISTORY_TAB_MONTHS:
                    return getString(R.string.title_history_months);
                default:
                    return "";
            }
        }
    }
}
