/*
 * Shows the steps history as four tabbed pages in a ViewPager: one day page and three range pages
 * for 7 days, 4 weeks and 1 year. The presenter given through setPresenter is passed to every
 * page, and its results come back through the show methods, which route each result to one page.
 * Lifecycle calls are forwarded to the presenter. setPresenter must run before onCreateView,
 * because onCreateView hands the presenter to the pages and calls start on it.
 */
package com.prileren.android.tsport3.presentation.historysteps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

/**
 * The steps history: a tab for one day and tabs for 7 days, 4 weeks and a year; each result goes
 * to its tab's page.
 */
public class HistoryStepsFragment extends Fragment implements HistoryStepsContract.View {
    /**
     * Titles indexed by pager position; position 0 is the day page and positions 1 to 3 follow the
     * order of mRanges.
     */
    private static final int[] TITLES = {R.string.history_one_day, R.string.history_7_days, R.string.history_4_weeks, R.string.history_1_year};

    /**
     * Shared with all four pages, so a page's requests and this fragment's results go through the
     * same presenter.
     */
    private HistoryStepsContract.Presenter mPresenter;
    private HistoryDateStepsFragment mDay;
    /**
     * Index i holds the page with type i + 1: index 0 gets show7DaysData, 1 gets show4WeeksData
     * and 2 gets show1YearData.
     */
    private final HistoryItemFragment[] mRanges = new HistoryItemFragment[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_pages, container, false);
        mDay = new HistoryDateStepsFragment();
        mDay.setPresenter(mPresenter);
        for (int i = 0; i < 3; i++) {
            mRanges[i] = new HistoryItemFragment();
            Bundle arguments = new Bundle();
            // Types run 1 to 3; for example i = 1 stores type 2 on the page that show4WeeksData
            // feeds.
            arguments.putInt("type", i + 1);
            mRanges[i].setArguments(arguments);
            mRanges[i].setPresenter(mPresenter);
        }
        // Pages the child manager restored after recreation have no presenter, so they are removed
        // and the freshly wired pages above are used instead.
        FragmentManager pageManager = getChildFragmentManager();
        FragmentTransaction removeRestored = pageManager.beginTransaction();
        for (Fragment restored : pageManager.getFragments()) removeRestored.remove(restored);
        // commitNow runs the removal synchronously, so it is done before the adapter below adds
        // the new pages to the same manager.
        removeRestored.commitNow();
        ViewPager pager = root.findViewById(R.id.history_viewpager);
        // With this behaviour only the visible page is resumed; the other pages stay at most
        // started.
        pager.setAdapter(new FragmentPagerAdapter(pageManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position 3, for example, returns mRanges[2], the year page.
                return position == 0 ? mDay : mRanges[position - 1];
            }

            @Override
            public int getCount() {
                // Must match the length of TITLES, since getPageTitle indexes it by position.
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        // With four pages at most three are off-screen, so this limit keeps every page attached
        // instead of dropping the views of distant tabs.
        pager.setOffscreenPageLimit(4);
        ((TabLayout) root.findViewById(R.id.history_tab)).setupWithViewPager(pager);
        // Called only after mDay and mRanges are set, so results the presenter delivers find their
        // pages.
        mPresenter.start();
        return root;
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
        // The presenter is destroyed before the fragment's own teardown runs.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(HistoryStepsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showNoData() {
        // The one-argument form clears only the day page.
        mDay.showNoData();
    }

    @Override
    public void showData(StepsInfo info) {
        mDay.showData(info);
    }

    @Override
    public void show7DaysData(StepsInfo info) {
        mRanges[0].showData(info);
    }

    @Override
    public void show4WeeksData(StepsInfo info) {
        mRanges[1].showData(info);
    }

    @Override
    public void show1YearData(StepsInfo info) {
        mRanges[2].showData(info);
    }

    @Override
    public void showNoData(int tab, StepsInfo info) {
        // Tab 0 is the day page, which takes no info; tabs 1 to 3 use mRanges[tab - 1], the same
        // mapping as getItem.
        if (tab == 0) {
            mDay.showNoData();
        } else {
            mRanges[tab - 1].showNoData(info);
        }
    }
}
