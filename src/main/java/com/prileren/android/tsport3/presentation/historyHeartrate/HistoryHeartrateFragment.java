/*
 * Shows heart-rate history as four swipeable tabs, a one-day page followed by three chart pages
 * for longer spans, above the latest, lowest and highest readings of the day. onCreateView binds
 * the views, builds the pages, hands each one the same presenter and then starts the presenter.
 * The presenter answers through the show methods, which pass data to the page whose index in
 * mFragments matches the tab constant. mFragments is shared with the inner adapter, and every show
 * method returns early while it is null. setPresenter must run before onCreateView and the
 * lifecycle callbacks, which all use the presenter without a null check.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class HistoryHeartrateFragment extends Fragment implements HistoryHeartrateContract.View {

    /**
     * Tab positions, used both as indices into mFragments and as the positions the adapter titles,
     * so the order in which setupViewPager adds pages must follow them.
     */
    protected static final int HISTORY_TAB_ONEDAY = 0;
    protected static final int HISTORY_TAB_DAYS = 1;
    protected static final int HISTORY_TAB_WEEKS = 2;
    protected static final int HISTORY_TAB_MONTHS = 3;
    @BindView(R.id.history_tabs)
    protected TabLayout mTabLayout;

    @BindView(R.id.history_viewpager)
    protected ViewPagerCompat mViewPager;

    @BindView(R.id.tv_last_heartrate)
    TextView tv_last_heartrate;

    @BindView(R.id.tv_resting)
    TextView tv_resting;
    @BindView(R.id.tv_min)
    TextView tv_min;
    @BindView(R.id.tv_max)
    TextView tv_max;
    /**
     * One presenter for the whole screen; setupViewPager passes this same instance to every page.
     */
    private HistoryHeartrateContract.Presenter mPresenter;

    private ViewPagerAdapter mAdapter;
    /**
     * Pages in tab order: created in setupViewPager, read by the adapter and the show methods, and
     * emptied and set to null in onDestroy.
     */
    private List<Fragment> mFragments;

    public static HistoryHeartrateFragment newInstance() {
        return new HistoryHeartrateFragment();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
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
        // The presenter is told first, then the page list is dropped, so show calls that arrive
        // afterwards find mFragments null and do nothing.
        mPresenter.destroy();
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(HistoryHeartrateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_heartrate, container, false);
        ButterKnife.bind(this, view);
        tv_max.setTypeface(LovewinApplication.getTypeface());
        tv_min.setTypeface(LovewinApplication.getTypeface());
        tv_last_heartrate.setTypeface(LovewinApplication.getTypeface());
        tv_resting.setTypeface(LovewinApplication.getTypeface());
        // Pages and adapter have to exist before setupWithViewPager, which builds one tab per page
        // from the adapter's titles, and before start, so that data the presenter pushes has a
        // page to land in.
        setupViewPager();

        mTabLayout.setupWithViewPager(mViewPager);
        mPresenter.start();
        return view;
    }

    private void setupViewPager() {
        // Index 0 is the one-day page with type 0; the other three pages carry types 1 to 3, which
        // HistoryHeartrateItemFragment maps to a 7-day, a 30-day and a one-year span.
        HistoryHeartRateOneDayFragment historyHeartRateOneDayFragment = new HistoryHeartRateOneDayFragment();
        Bundle b1 = new Bundle();
        b1.putInt("type", 0);
        historyHeartRateOneDayFragment.setArguments(b1);
        historyHeartRateOneDayFragment.setPresenter(mPresenter);
        mFragments = new ArrayList<>();
        mFragments.add(historyHeartRateOneDayFragment);


        HistoryHeartrateItemFragment historyHeartRateWeekFragment = new HistoryHeartrateItemFragment();
        Bundle b2 = new Bundle();
        b2.putInt("type", 1);
        historyHeartRateWeekFragment.setArguments(b2);
        historyHeartRateWeekFragment.setPresenter(mPresenter);

        HistoryHeartrateItemFragment historyHeartRateMonthFragment = new HistoryHeartrateItemFragment();
        Bundle b3 = new Bundle();
        b3.putInt("type", 2);
        historyHeartRateMonthFragment.setArguments(b3);
        historyHeartRateMonthFragment.setPresenter(mPresenter);

        HistoryHeartrateItemFragment historyHeartRateYearFragment = new HistoryHeartrateItemFragment();
        Bundle b4 = new Bundle();
        b4.putInt("type", 3);
        historyHeartRateYearFragment.setArguments(b4);
        historyHeartRateYearFragment.setPresenter(mPresenter);

        // Added after the one-day page, so they sit at indices 1, 2 and 3, matching
        // HISTORY_TAB_DAYS, HISTORY_TAB_WEEKS and HISTORY_TAB_MONTHS.
        mFragments.add(historyHeartRateWeekFragment);
        mFragments.add(historyHeartRateMonthFragment);
        mFragments.add(historyHeartRateYearFragment);
        // The pages live in this fragment's own manager. Pages it restored after recreation have no
        // presenter, so they are removed and the freshly wired pages above are used instead.
        FragmentManager pageManager = getChildFragmentManager();
        FragmentTransaction removeRestored = pageManager.beginTransaction();
        for (Fragment restored : pageManager.getFragments()) removeRestored.remove(restored);
        // commitNow finishes the removal before the adapter is attached; FragmentPagerAdapter
        // first looks in this manager for an existing page by tag and would otherwise reuse a
        // restored page instead of calling getItem.
        removeRestored.commitNow();
        mAdapter = new ViewPagerAdapter(pageManager);
        mViewPager.setAdapter(mAdapter);
        // With a limit of four and four pages, ViewPager keeps every page created at once, so no
        // page is torn down while another tab is shown and each page can take data whichever tab
        // is open.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    @Override
    public void showNoData() {
        // mFragments is null before the first onCreateView and after onDestroy, and a presenter
        // callback in either window is ignored.
        if (mFragments == null) {
            return;
        }

        // Only the one-day page and the day's figures are reset here, whichever load failed; the
        // chart pages keep what they were showing.
        HistoryHeartRateOneDayFragment historyHeartRateOneDayFragment = (HistoryHeartRateOneDayFragment) mFragments.get(HISTORY_TAB_ONEDAY);

        historyHeartRateOneDayFragment.showNoData();
        // The day's figures go too, as a day without samples shows them.
        tv_last_heartrate.setText("0");
        tv_min.setText("0");
        tv_max.setText("0");
    }

    @Override
    public void show7DaysData(HeartrateInfo heartrateInfo) {
        if (mFragments == null) {
            return;
        }

        HistoryHeartrateItemFragment historyHeartRateFragment = (HistoryHeartrateItemFragment) mFragments.get(HISTORY_TAB_DAYS);
        historyHeartRateFragment.showData(heartrateInfo);

    }

    @Override
    public void show4WeeksData(HeartrateInfo heartrateInfo) {
        if (mFragments == null) {
            return;
        }

        HistoryHeartrateItemFragment historyHeartRateFragment = (HistoryHeartrateItemFragment) mFragments.get(HISTORY_TAB_WEEKS);
        historyHeartRateFragment.showData(heartrateInfo);
    }

    @Override
    public void show1YearData(HeartrateInfo heartrateInfo) {
        if (mFragments == null) {
            return;
        }

        HistoryHeartrateItemFragment historyHeartRateFragment = (HistoryHeartrateItemFragment) mFragments.get(HISTORY_TAB_MONTHS);
        historyHeartRateFragment.showData(heartrateInfo);
    }

    @Override
    public void showOneDayData(HeartrateInfo heartrateInfo) {
        if (mFragments == null) {
            return;
        }

        HistoryHeartRateOneDayFragment historyHeartRateFragment = (HistoryHeartRateOneDayFragment) mFragments.get(HISTORY_TAB_ONEDAY);
        historyHeartRateFragment.showData(heartrateInfo);

        // The last value comes straight from the info; the lowest and highest are worked out from
        // its item list below.
        tv_last_heartrate.setText(String.valueOf(heartrateInfo.getLastValue()));

        // Minimum ignores zero readings; maximum is taken over all items
        int min = 0, max = 0;
        // Example: values 0, 72, 65, 90 leave min at 0 after the first item, then re-seed it to 72
        // because it is still zero, lower it to 65, and raise max to 90, so the view shows 65 and
        // 90. An empty list or all-zero values leave both at 0.
        for (int i = 0; i < heartrateInfo.getItemList().size(); i++) {
            HeartrateInfo.HeartrateItem heartrateItem = heartrateInfo.getItemList().get(i);
            if (min == 0) {
                min = heartrateItem.mValue;
            }
            if (max < heartrateItem.mValue) {
                max = heartrateItem.mValue;
            }
            if (min > heartrateItem.mValue && heartrateItem.mValue != 0) {
                min = heartrateItem.mValue;
            }
        }


        tv_min.setText(String.valueOf(min));
        tv_max.setText(String.valueOf(max));

    }

    /**
     * History viewpager adapter.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt page; FragmentPagerAdapter calls this only when the manager
            // holds no page for the position yet.
            return mFragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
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
                    // getCount is four, so TabLayout asks only for positions 0 to 3; any other
                    // position gets an empty title.
                    return "";
            }
        }
    }
}
