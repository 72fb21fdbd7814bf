/*
 * Displays sport records grouped by month. The presenter delivers a flat list to showData, which
 * groups consecutive records by month with toData, builds one tab per group and, on tab selection,
 * feeds that group's records to a single reused list adapter. The first record also fills the
 * summary text fields. Lifecycle callbacks forward start, pause, resume and destroy to the
 * presenter, which must be set through setPresenter before the view is created, or the hosting
 * activity is finished.
 */
package com.prileren.android.tsport3.presentation.sport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.adapter.MonthSelectAdapter;
import com.prileren.android.tsport3.presentation.adapter.SecondaryListAdapter;
import com.prileren.android.tsport3.presentation.adapter.SecondaryListAdapter.DataTree;
import com.prileren.android.tsport3.presentation.home.HomeItemFragment;
import com.prileren.android.tsport3.presentation.model.SportGroupInfo;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SportFragment extends Fragment implements HomeItemFragment, SportContract.View {

	/**
	 * Set from outside through setPresenter; every lifecycle call checks it for null, but reload
	 * does not.
	 */
	private SportContract.Presenter mPresenter;
	/**
	 * Created on the first tab selection and reused afterwards, with only its data swapped.
	 */
	private MonthSelectAdapter mAdapter;

	@BindView(R.id.sport_nodata)
	protected TextView mNoData;

	@BindView(R.id.sport_rv)
	protected RecyclerView mRecyclerView;

	@BindView(R.id.sport_month_tabs)
	protected TabLayout tableLayout;

	@BindView(R.id.tv_last_sport)
	protected TextView tv_last_sport;

	@BindView(R.id.tv_calorie)
	protected TextView tv_calorie;

	@BindView(R.id.tv_time)
	protected TextView tv_time;

	@BindView(R.id.tv_finish_times)
	protected TextView tv_finish_times;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPresenter != null) {
			mPresenter.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPresenter != null) {
			mPresenter.pause();
		}
	}

	@Override
	public void onDestroy() {
		if (mPresenter != null) {
			mPresenter.destroy();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_sport, container, false);
		ButterKnife.bind(this, root);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setHasFixedSize(true);
		// Without a presenter the screen cannot be filled, so the host activity is finished; the
		// inflated view is still returned.
		if (mPresenter == null) {
			getActivity().finish();
		}
		return root;
	}

	@Override
	public void onStart() {
		// Starting the load here means each return to the started state fetches the records again.
		if (mPresenter != null) {
			mPresenter.start();
		}
		super.onStart();
	}

	@Override
	public int getTitle() {
		return R.string.title_sport_detail;
	}

	@Override
	public void setPresenter(SportContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void setLoadingIndicator(boolean active) {
	}

	@Override
	public void showNoData() {
		 mNoData.setVisibility(View.VISIBLE);
		 mRecyclerView.setVisibility(View.GONE);
	}

	@Override
	public void showData(List<SportInfo> data) {
		mNoData.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);

		// toData runs before the null check further down, so data must be non-null here.
		List<SecondaryListAdapter.DataTree<SportGroupInfo, SportInfo>> dataTreeList = toData(data);

		// Drop the tabs and listener of an earlier load before rebuilding them
		tableLayout.clearOnTabSelectedListeners();
		tableLayout.removeAllTabs();

		// The listener is added before the tabs because TabLayout selects the first tab added to
		// an empty layout, and that selection is what fills the list with group 0's records.
		tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(final TabLayout.Tab tab) {
				if(mAdapter == null){
					mAdapter = new MonthSelectAdapter(getActivity(), dataTreeList.get(tab.getPosition()).getSubItems());
					mRecyclerView.setAdapter(mAdapter);
				}else{
					mAdapter.setData(dataTreeList.get(tab.getPosition()).getSubItems());
				}
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		for(int i=0; i<dataTreeList.size(); i++){
			tableLayout.addTab(tableLayout.newTab());
			tableLayout.getTabAt(i).setText(dataTreeList.get(i).getGroupItem().month);
		}
		// The summary fields come from the first record only; the null and empty checks guard just
		// this part.
		if(data != null && data.size() >0 ){
			SportInfo sportInfo = data.get(0);
			tv_last_sport.setText(sportInfo.getTotalDistance());
			tv_calorie.setText(sportInfo.getCalore());
			tv_time.setText(sportInfo.getTotalTime());
			tv_finish_times.setText(sportInfo.getAvgPace());
		}
	}

	@Override
	public void reload() {
		mPresenter.start();
	}

	/**
	 * Walks the list once, starting a new group whenever the month differs from the current
	 * group's and otherwise appending to it, so only adjacent records with equal months merge;
	 * months A, A, B, A give three groups: A with two records, B, then A again. Each group's
	 * totalDistance sums the parsed distances, so "1.5" and "2.0" give 3.5; a non-numeric distance
	 * throws NumberFormatException.
	 */
	public List<DataTree<SportGroupInfo,SportInfo>> toData(List<SportInfo> list){
		List<DataTree<SportGroupInfo,SportInfo>> dataList = new ArrayList<>();
		DataTree<SportGroupInfo,SportInfo> dataTree = null;
		SportGroupInfo sportGroupInfo = null;
		List<SportInfo> subDataInfo = null;
		String month;
		for (SportInfo sportInfo : list) {
			Timber.i("sportInfo.getSportType(): " + sportInfo.getSportType().ordinal()+",sportInfo.getTotalDistance()="+sportInfo.getTotalDistance());
			month = sportInfo.getMonth();
			if(dataTree == null || (sportGroupInfo != null && !month.equals(sportGroupInfo.month))){
				dataTree = new DataTree<>();
				sportGroupInfo = new SportGroupInfo();
				sportGroupInfo.month = month;
				sportGroupInfo.totalDistance += Double.parseDouble(sportInfo.getTotalDistance());
				dataTree.setGroupItem(sportGroupInfo);
				subDataInfo = new ArrayList<>();
				subDataInfo.add(sportInfo);
				dataTree.setSubItems(subDataInfo);
				dataList.add(dataTree);
			}else if (month.equals(sportGroupInfo.month)) {
				subDataInfo.add(sportInfo);
				sportGroupInfo.totalDistance += Double.parseDouble(sportInfo.getTotalDistance());
			}
		}
		return dataList;
	}
}
