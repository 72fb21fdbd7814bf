/*
 * Shows two pages in a tabbed pager, the personal list first and the system list second, and
 * passes its presenter to both page fragments so their switches can save choices. Creating the
 * view starts the presenter, whose single showAppLists call fills both pages at once.
 */
package com.prileren.android.tsport3.presentation.NotificationSettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Two tabs of apps, the usual messaging apps and the others, each with a switch that forwards its
 * notifications to the watch.
 */
public class NotificationSettingsFragment extends Fragment implements NotificationSettingsContract.View {
    private NotificationSettingsContract.Presenter mPresenter;
    /**
     * Created once with this fragment and returned by every getItem call, so lists loaded later
     * reach these same instances.
     */
    private final PersonalItemFragment mPersonal = new PersonalItemFragment();
    private final SystemItemFragment mSystem = new SystemItemFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_pages, container, false);
        // The presenter must already be set through setPresenter before the view is made, because
        // it is handed to the pages and started here.
        mPersonal.setPresenter(mPresenter);
        mSystem.setPresenter(mPresenter);
        ViewPager pager = root.findViewById(R.id.history_viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is personal and any other position is system; getCount keeps the pager to
                // two pages.
                return position == 0 ? mPersonal : mSystem;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.notification_personal_apps : R.string.notification_system_apps);
            }
        });
        ((TabLayout) root.findViewById(R.id.history_tab)).setupWithViewPager(pager);
        mPresenter.start();
        return root;
    }

    @Override
    public void setPresenter(NotificationSettingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAppLists(ArrayList<Map<String, Object>> personalApps, ArrayList<Map<String, Object>> systemApps) {
        // The pager makes its pages at its first layout, which may come after the lists.
        if (mPersonal.getView() == null || mSystem.getView() == null) {
            // Retries on a later frame of the root view until both pages exist; if this fragment
            // no longer has a view, the lists are dropped.
            if (getView() != null) getView().post(() -> showAppLists(personalApps, systemApps));
            return;
        }
        mPersonal.loadData(personalApps);
        mSystem.loadData(systemApps);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showNoData() {
    }
}
