/*
 * Shows one period of sleep history as a stacked bar chart, with total, restful, shallow and awake
 * figures beneath it. When its view is created it binds the views and styles the chart. If a
 * presenter was set, it then reads the "type" argument and asks the presenter for the matching
 * period's data. The results come back through showData, which rebuilds the chart data and the
 * four text fields. A marker view pops up over a tapped bar with the total and the tapped
 * segment's time, and the nested adapter lists date-keyed durations in descending key order and
 * opens the detail screen for a tapped row.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.historydetailsleep.HistoryDetailSleepActivity;
import com.prileren.android.tsport3.presentation.model.SleepInfo;
import com.prileren.android.tsport3.presentation.widget.barchart.MyBarChart;
import com.prileren.android.tsport3.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistorySleepItemFragment extends Fragment {

    @BindView(R.id.history_bar_chart)
    protected MyBarChart mBarChart;

    @BindView(R.id.history_total_time)
    protected TextView mTotalTime;
    @BindView(R.id.history_restful_time)
    protected TextView mRestfulTime;
    @BindView(R.id.history_shallow_time)
    protected TextView mShallowTime;
    @BindView(R.id.history_awake_time)
    protected TextView mAwakeTime;

    private HistorySleepContract.Presenter mPresenter;
    private HistroyAdapter mAdapter;
    private final int mTabType = -1;

    public static HistorySleepItemFragment newInstance() {
        return new HistorySleepItemFragment();
    }

    public HistorySleepItemFragment() {
        // Requires empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_sleep_item, container, false);
        ButterKnife.bind(this, rootView);
        mAwakeTime.setTypeface(LovewinApplication.getTypeface());
        mTotalTime.setTypeface(LovewinApplication.getTypeface());
        mRestfulTime.setTypeface(LovewinApplication.getTypeface());
        mShallowTime.setTypeface(LovewinApplication.getTypeface());
        setupBarChart(mBarChart);

        // Without a presenter no data is requested. Types 1, 2 and 3 choose the seven-day,
        // four-week and one-year load; a missing type reads as 0 and, like any other value, loads
        // nothing.
        if (mPresenter != null) {
            int type = getArguments().getInt("type");
            switch (type) {
                case 1:
                    mPresenter.load7DaysData();
                    break;
                case 2:
                    mPresenter.load4WeeksData();
                    break;
                case 3:
                    mPresenter.load1YearData();
                    break;
            }
        }
        return rootView;
    }

    //设置柱状图
    private void setupBarChart(MyBarChart chart) {
        chart.setNoDataText(getString(R.string.barchart_no_data));
        //取消X和Y轴缩放
        chart.setScaleXEnabled(false);//设置图标是否可以在X轴上进行缩放操作
        chart.setScaleYEnabled(false);//设置图标是否可以在Y轴上进行缩放操作
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);//设定banrChart的Bar阴影
        chart.setDrawValueAboveBar(false);//设置柱形数字是否显示在外面
        chart.setDescription("");
        //是否显示表格颜色
        chart.setDrawGridBackground(false);

        // Both value axes start at zero and are then hidden, so bars rise from a zero base with no
        // side scale or legend shown.
        chart.getAxisLeft().setStartAtZero(true);
        chart.getAxisRight().setStartAtZero(true);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.animateY(1000);// 立即执行的动画,y轴
        chart.setMaxVisibleValueCount(30);//显示label的最多个数

        // 设置x坐标轴
        XAxis xAxis = chart.getXAxis();
        // X labels sit under the bars, with no vertical grid lines and no extra spacing forced
        // between labels.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_dark_summary));
        xAxis.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.grey_title));
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(0);
    }

    public void setPresenter(HistorySleepContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Replaces the chart's data with one stacked set built from the given labels and entries, then
     * repaints; a new marker view is attached on every call.
     */
    private void setBarData(ArrayList<String> xVals, ArrayList<BarEntry> dataList) {
        //创建待显示的多个Y数值集合
        BarDataSet set1 = new BarDataSet(dataList, "DataSet");
        // Values are not drawn on the bars; the marker shows them on tap instead.
        set1.setDrawValues(false);
        // The three colors are set in the order content2, content1, content0, while the marker
        // reads segment 0 as deep, 1 as shallow and 2 as awake.
        int[] Colors = new int[3];
        Colors[0] = ContextCompat.getColor(
                LovewinApplication.getContext(), R.color.history_sleep_content2);
        Colors[1] = ContextCompat.getColor(
                LovewinApplication.getContext(), R.color.history_sleep_content1);
        Colors[2] = ContextCompat.getColor(
                LovewinApplication.getContext(), R.color.history_sleep_content0);

        set1.setColors(Colors);

        // 数据集构造函数中，所有的Y集合中的数据都会给其一个
        // 标签（leggend,例如：iphone,ipad,itouch等等）
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        //设置活动数据集的颜色变换到这个不透明的颜色
        set1.setHighLightAlpha(50);
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);//通过X数值和Y数值生成一个BarChart的数
        mBarChart.setData(data);
        mBarChart.setMarkerView(new SleepsMarkView(getContext(), R.layout.custom_marker_view));
        mBarChart.invalidate();//刷新表格
    }

    public void showData(SleepInfo value) {
        // Returns early before onCreateView has bound the views, so results that arrive early are
        // dropped; the value itself must be non-null.
        if (null == mBarChart) return;
        setBarData(value.getXVals(), value.getDataList());
        mAwakeTime.setText(value.getBadTime());
        // Total time goes through String.valueOf, so the value from getTotalTime is shown as is,
        // unlike the other three fields.
        mTotalTime.setText(String.valueOf(value.getTotalTime()));
        mRestfulTime.setText(value.getDeepTime());
        mShallowTime.setText(value.getShallowTime());
    }

    /**
     * 主要在标记视图中进行绘画，显示相应信息
     */
    class SleepsMarkView extends MarkerView {
        /**
         * Assigned after the MarkerView constructor has inflated the layout, because Java runs
         * field initializers after the super call; tvContent must exist in that layout.
         */
        TextView tvLabel = (TextView) findViewById(R.id.tvContent);

        public SleepsMarkView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Logs the touched entry, then builds two lines: the total from the entry's value and
            // the time of the touched stack segment.
            int index = e.getXIndex();
            BarEntry entry = (BarEntry) e;
            Log.i("Highlight", "Entry index=" + index + " , " + highlight.toString());
            Log.i("BarEntry", Arrays.toString(entry.getVals()));

            // Stack index 0 reads as deep sleep, 1 as shallow and anything else as awake; the same
            // index picks the segment value shown on the second line.
            String strType = getString(highlight.getStackIndex() == 0 ? R.string.deep_time :
                    highlight.getStackIndex() == 1 ? R.string.shallow_time : R.string.bad_time);

            String strSleepTime = getString(R.string.total_sleep_time) + ":" + formate((int) e.getVal());
            String strDeepTime = strType + ":" + formate((int) entry.getVals()[highlight.getStackIndex()]);

            String content = strSleepTime + "\n" + strDeepTime;
            tvLabel.setText(content);
        }

        /**
         * Converts seconds to hh:mm and drops leftover seconds: 3725 gives 1 hour and 125 / 60 = 2
         * minutes, so "01:02".
         */
        String formate(int seconds) {
            int h = seconds / 3600;
            int m = seconds % 3600 / 60;
            return String.format("%02d:%02d", h, m);
        }

        @Override
        public int getXOffset(float xpos) {
            // Shifts the marker left by half its width so it is centred on the touch point.
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset(float ypos) {
            // Shifts it up by its full height so it sits above the touch point.
            return -getHeight();
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is cleared only if one was assigned; clearing also empties the map it was
        // built with, because the adapter holds that map by reference.
        if (null != mAdapter) {
            mAdapter.clear();
            mAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Rows come from a map of date keys to durations in seconds; the map is kept, not copied, so
     * changes made by its owner show on the next bind.
     */
    public class HistroyAdapter extends RecyclerView.Adapter<HistroyAdapter.MyViewHolder> {

        private HashMap<String, Integer> mItemList;

        HistroyAdapter(HashMap<String, Integer> list) {
            mItemList = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_history, parent, false));
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Every bind copies and sorts all entries by key in descending string order, then
            // takes the entry at this position: with keys "b" and "a", position 0 shows "b".
            List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(mItemList.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
                // 降序排序
                @Override
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    return o2.getKey().compareTo(o1.getKey());
                }
            });


            final Map.Entry<String, Integer> entry = entries.get(position);
            holder.itemDate.setText(entry.getKey());
            // The value is seconds split into two-digit hours and minutes: 27000 gives 07 and 30,
            // shown as "07:30".
            String h = String.format("%02d", entry.getValue() / 3600);
            String m = String.format("%02d", entry.getValue() % 3600 / 60);
            holder.itemValue.setText(h + ":" + m);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent startIntent = new Intent(getActivity(), HistoryDetailSleepActivity.class);
                    // The detail screen receives the row's key, converted by
                    // DateTimeUtils.stringToLong, under the "date" extra.
                    startIntent.putExtra("date", DateTimeUtils.stringToLong(entry.getKey()));
                    startActivity(startIntent);
                }
            });
        }

        /**
         * Empties and drops the map, so the adapter must not be counted or bound after this.
         */
        public void clear() {
            if (null != mItemList) {
                mItemList.clear();
                mItemList = null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so a row's id changes whenever sorting moves it.
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.history_date)
            TextView itemDate;
            @BindView(R.id.history_value)
            TextView itemValue;

            /**
             * Looks up the date and value text views in the row view as soon as the holder is
             * created.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }
}
