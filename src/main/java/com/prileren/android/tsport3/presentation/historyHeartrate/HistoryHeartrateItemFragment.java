/*
 * A chart page for one history span, chosen by its "type" argument. When its view is created, it
 * prints the date range and asks the shared presenter for the matching data, once per instance.
 * The result comes back through showData, which hands the chart points to the chart view.
 */
package com.prileren.android.tsport3.presentation.historyHeartrate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.widget.HChart;

import java.util.Arrays;

import org.joda.time.LocalDate;

import timber.log.Timber;

public class HistoryHeartrateItemFragment extends Fragment {
    @BindView(R.id.hchart)
    HChart hChart;

    @BindView(R.id.tv_time)
    TextView tv_time;
    private HistoryHeartrateContract.Presenter mPresenter;

    /**
     * True until the first load and never reset, so a view recreated on the same instance does not
     * ask the presenter again.
     */
    boolean isloadData = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_heart_item, container, false);
        ButterKnife.bind(this, view);
        loadData();
        return view;
    }

    public void setPresenter(HistoryHeartrateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void loadData() {
        // Without a presenter nothing loads and the flag stays true, so a later call made after
        // setPresenter can still load.
        if (mPresenter != null && isloadData) {
            isloadData = false;

            int type = getArguments().getInt("type");
            String end = LocalDate.now().toString("yyyy-MM-dd");
            // Ranges end today and count both ends: type 1 goes back 6 days for 7 days, type 2
            // goes back 29 days for 30, and type 3 goes back one calendar year. Any other type,
            // such as the 0 of the one-day page, prints nothing and loads nothing.
            switch (type) {
                case 1:
                    mPresenter.load7DaysData();
                    String weekStart = LocalDate.now().minusDays(6).toString("yyyy-MM-dd");
                    tv_time.setText(weekStart + "~" + end);
                    break;
                case 2:

                    String monthStart = LocalDate.now().minusDays(29).toString("yyyy-MM-dd");
                    tv_time.setText(monthStart + "~" + end);

                    mPresenter.load4WeeksData();
                    break;
                case 3:
                    String yearStart = LocalDate.now().minusYears(1).toString("yyyy-MM-dd");
                    tv_time.setText(yearStart + "~" + end);
                    mPresenter.load1YearData();
                    break;
            }

        }
    }

    public void showData(HeartrateInfo heartrateInfo) {
        // Data without chart points is logged and dropped, and the chart keeps what it showed.
        if (heartrateInfo.heartRateChartInfos == null) {
            Timber.e("heartRateChartInfos=null       !!!!!!!");
            return;
        }
        Timber.i("heartRateChartInfos=" + Arrays.toString(heartrateInfo.heartRateChartInfos));
        hChart.setHeartRateChartInfos(heartrateInfo.heartRateChartInfos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
