/*
 * Hosts the sport detail screen as a tab strip over a pager holding one trace page, chosen between
 * a Google Maps and an AMap variant by app configuration. The presenter must be injected through
 * setPresenter before onCreate, because the lifecycle callbacks forward to it directly.
 * onCreateView reads the sport id and indoor flag from the activity intent, builds the pager and
 * hands the id to the presenter. The presenter then pushes loaded data through showSport and
 * showSportDetail, which fan it out to every page. The delete popup opened by showMore removes the
 * sport and closes the activity.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.presentation.widget.DeleteSportWindow;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class SportDetailFragment extends Fragment implements SportDetailContract.View {

    @BindView(R.id.sport_detail_tabs)
    protected TabLayout mTabLayout;

    @BindView(R.id.maincontent_viewPager)
    protected ViewPagerCompat mViewPager;

    private SportDetailContract.Presenter mPresenter;
    /**
     * Pages of the pager; the adapter reads this list live, so it must be filled before the
     * adapter is set.
     */
    private ArrayList<Fragment> mFragments;
    private ViewPagerAdapter mAdapter;
    private long mSportId;

    private DeleteSportWindow mDeleteWindow;

    public static SportDetailFragment newInstance() {
        return new SportDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.start();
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
        // Unregisters the presenter from the event bus before the page list is dropped.
        mPresenter.destroy();
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(SportDetailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sport_detail_base, container, false);
        ButterKnife.bind(this, root);

        // An indoor run shows no map: the flag is inverted into isShowMap for the trace page.
        boolean isRunIndoor = getActivity().getIntent()
                .getBooleanExtra("isRunIndoor", false);
        setupViewPager(!isRunIndoor);

        // The id arrives as a string extra; a missing or non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        mSportId = Long.valueOf(getActivity().getIntent().getStringExtra("sportId"));
        mPresenter.setSportId(mSportId);

        return root;
    }

    @Override
    public void setupViewPager(boolean isRun) {
        mFragments = new ArrayList<>();

        // Both branches read the same SportType extra, with 0 as the default when it is absent.
        if (LovewinApplication.getConfiguration().isGoogleMap(LovewinApplication.getContext())) {
            SportItemGoogleTraceFragment googleTraceFragment = new SportItemGoogleTraceFragment();
            googleTraceFragment.isShowMap = isRun;
            int sportType = getActivity().getIntent().getIntExtra("SportType", 0);
            googleTraceFragment.sportType = SportInfo.SportType.valueOf(sportType);
            googleTraceFragment.setPresenter(mPresenter);
            mFragments.add(googleTraceFragment);
        } else {
            SportItemAmapTraceFragment aTraceFragment = new SportItemAmapTraceFragment();
            aTraceFragment.isShowMap = isRun;
            aTraceFragment.sportType =
                    SportInfo.SportType.valueOf(getActivity().getIntent().getIntExtra("SportType", 0));
            aTraceFragment.setPresenter(mPresenter);
            mFragments.add(aTraceFragment);
        }

        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, so no page is torn down when swiped away; with the
        // single trace page it is 1.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void setLoadingIndicator(boolean isLoadingIndicator) {}

    @Override
    public void reload() {
        mPresenter.loadData();
    }

    @Override
    public void showSport(SportInfo sportInfo) {
        for(int i=0; i<mFragments.size(); i++) {
            // Every page must implement SportDetailItem, or this cast throws ClassCastException.
            SportDetailItem detailItem = (SportDetailItem)mFragments.get(i);
            detailItem.showSport(sportInfo);
        }
    }

    @Override
    public void showSportDetail(List<SportDetail> sportDetails) {
        for(int i=0; i<mFragments.size(); i++) {
            SportDetailItem detailItem = (SportDetailItem)mFragments.get(i);
            detailItem.showSportDetail(sportDetails);
        }
    }

    @Override
    public void showNoData() {}

    @Override
    public void showMore() {
        // A fresh popup is created on each call and kept in mDeleteWindow so the click listener
        // can dismiss it.
        mDeleteWindow = new DeleteSportWindow(getActivity(), mSelectItemListener);
        mDeleteWindow.showAtLocation(mViewPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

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
            SportDetailItem detailItem = (SportDetailItem)mFragments.get(position);
            // getTitle returns a string resource id, resolved here to the tab label.
            return getString(detailItem.getTitle());
        }
    }

    /**
     * Confirming deletion asks the presenter to delete and finishes the activity at once, without
     * waiting for the presenter's delete callbacks.
     */
    private View.OnClickListener mSelectItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.remove();
            mDeleteWindow.dismiss();
            getActivity().finish();
        }
    };
}
