/*
 * Shows a workout's per-sample speed, heart-rate and drift-rate series as three read-only line
 * charts, with average and maximum figures beside them. Once the layout is bound, setupLineChart
 * styles the charts and the presenter is asked to load detail data. The presenter reports back
 * through showSport for the averages and showSportDetail for the sample list. showSportDetail
 * turns each sample into one entry per chart, builds a single shared list of HH:mm:ss time labels,
 * and hands the series to the three set...Data methods, which each build one animated data set for
 * their chart.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SportItemChartFragment extends Fragment implements SportDetailItem {

    /**
     * Assigned only through setPresenter and dereferenced in onCreateView, so it must be set
     * before the view is created.
     */
    private SportDetailContract.Presenter mPresenter;
    /**
     * Container hidden by showSport when the sport type is cycling.
     */
    @BindView(R.id.ll_freq) protected View ll_freq;
    @BindView(R.id.speed_chart) protected LineChart mSpeedChart;
    @BindView(R.id.heartrate_chart) protected LineChart mHeartrateChart;
    @BindView(R.id.freq_chart) protected LineChart mFreqChart;
    @BindView(R.id.chart_avg_speed) protected TextView mAvgSpeedText;
    /**
     * Bound to the max-speed text view; showSportDetail writes the maximum speed into it.
     */
    @BindView(R.id.chart_max_speed) protected TextView mMinSpeedText;
    @BindView(R.id.chart_avg_heartrate) protected TextView mAvgHeartrateText;
    @BindView(R.id.chart_max_heartrate) protected TextView mMaxHeartrateText;
    @BindView(R.id.chart_avg_freq) protected TextView mAvgFreqText;
    @BindView(R.id.chart_max_freq) protected TextView mMaxFreqText;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate and bind the view
        View root = inflater.inflate(R.layout.fragment_chart, container, false);
        // Binding must come first, because every @BindView field stays null until this call and
        // setupLineChart uses all three charts.
        ButterKnife.bind(this, root);

        // Charts are styled before the load request, so they are already configured when the
        // presenter delivers data.
        setupLineChart();

        mPresenter.loadSportDetailData();
        return root;
    }

    /**
     * Applies the same read-only styling to all three charts: white background, no description,
     * legend, right axis or touch, and a zero-based left axis with five evenly spaced gray labels.
     * Only the speed chart turns its x axis off; the heart-rate and drift-rate charts draw time
     * labels along the bottom.
     */
    private void setupLineChart() {

        mSpeedChart.setBackgroundColor(Color.WHITE);

        mSpeedChart.setDescription("");  // 空描述
        mSpeedChart.setTouchEnabled(false);  //禁止触摸出现标记
        mSpeedChart.setDragEnabled(false);   //禁止拖动图表
        mSpeedChart.setScaleEnabled(false);  //禁止缩放
        mSpeedChart.setPinchZoom(false);     //禁止双指缩放

        mSpeedChart.setDrawGridBackground(false);
        // hide xAxis
        XAxis xAxis = mSpeedChart.getXAxis();
        xAxis.setEnabled(false);
        // get Y-Axis (left)
        YAxis leftAxis = mSpeedChart.getAxisLeft();
        leftAxis.setStartAtZero(true);  //从0开始
        leftAxis.setLabelCount(5,true); //预设5个Y轴标签，true为强制等间隔
        leftAxis.setTextColor(Color.GRAY);  //左边标签颜色
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);          //绘制网格线
        // A white axis line on the white background leaves only the grid lines visible.
        leftAxis.setAxisLineColor(Color.WHITE);

        YAxis rightAxis = mSpeedChart.getAxisRight();
        rightAxis.setEnabled(false);

        mSpeedChart.getLegend().setEnabled(false);

        mHeartrateChart.getAxisRight().setEnabled(false);

        mHeartrateChart.getLegend().setEnabled(false);

        mHeartrateChart.setBackgroundColor(Color.WHITE);

        mHeartrateChart.setDescription("");  // 空描述
        mHeartrateChart.setTouchEnabled(false);  //禁止触摸出现标记
        mHeartrateChart.setDragEnabled(false);   //禁止拖动图表
        mHeartrateChart.setScaleEnabled(false);  //禁止缩放
        mHeartrateChart.setPinchZoom(false);     //禁止双指缩放

        mHeartrateChart.setDrawGridBackground(false);
        // xAxis labels at the bottom
        xAxis = mHeartrateChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // get Y-Axis (left)
        leftAxis = mHeartrateChart.getAxisLeft();
        leftAxis.setStartAtZero(true);  //从0开始
        leftAxis.setLabelCount(5,true); //预设5个Y轴标签，true为强制等间隔
        leftAxis.setTextColor(Color.GRAY);  //左边标签颜色
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);          //绘制网格线
        leftAxis.setAxisLineColor(Color.WHITE);

        mFreqChart.getAxisRight().setEnabled(false);

        mFreqChart.getLegend().setEnabled(false);

        mFreqChart.setBackgroundColor(Color.WHITE);

        mFreqChart.setDescription("");  // 空描述
        mFreqChart.setTouchEnabled(false);  //禁止触摸出现标记
        mFreqChart.setDragEnabled(false);   //禁止拖动图表
        mFreqChart.setScaleEnabled(false);  //禁止缩放
        mFreqChart.setPinchZoom(false);     //禁止双指缩放

        mFreqChart.setDrawGridBackground(false);
        // xAxis labels at the bottom
        xAxis = mFreqChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // get Y-Axis (left)
        leftAxis = mFreqChart.getAxisLeft();
        leftAxis.setStartAtZero(true);  //从0开始
        leftAxis.setLabelCount(5,true); //预设5个Y轴标签，true为强制等间隔
        leftAxis.setTextColor(Color.GRAY);  //左边标签颜色
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);          //绘制网格线
        leftAxis.setAxisLineColor(Color.WHITE);

        // get right YAxis
        rightAxis = mFreqChart.getAxisRight();
        rightAxis.setEnabled(false);

        mFreqChart.getLegend().setEnabled(false);
    }

    /**
     * Fills only the three average figures; the maximum figures are written by showSportDetail.
     */
    @Override
    public void showSport(SportInfo info) {
        mAvgSpeedText.setText(info.getAvgSpeed());
        mAvgHeartrateText.setText(info.getHeartRate());
        mAvgFreqText.setText(info.getStrideFreq());

        // A null sport type skips the switch, since switching on a null enum throws
        // NullPointerException.
        if (info.getSportType() != null) {
            switch (info.getSportType()) {
                case NUMBER_ACTIVE_TYPE_CYCLING:
                    ll_freq.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Walks the samples once, building index-aligned entries for each chart while tracking the
     * three maxima, then passes the series to the chart setters and writes the maxima as text.
     * Entry i and label i both describe sample i. An empty list gives empty charts and maxima of
     * 0.0, 0 and 0.
     */
    @Override
    public void showSportDetail(List<SportDetail> list) {
        ArrayList<Entry> speed_entrys = new ArrayList<>();
        ArrayList<Entry> heartrate_entrys = new ArrayList<>();
        ArrayList<Entry> freq_entrys = new ArrayList<>();

        ArrayList<String> xVals = new ArrayList<>();

        double maxSpeed = 0.0;
        int maxHeartrate = 0;
        int maxFreq = 0;

        // Formats in the device's default time zone; Locale.US fixes the digit style regardless of
        // the user's locale.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        for (int i = 0; i < list.size(); i++) {
            SportDetail sportDetail = list.get(i);
            // start_time is in seconds; multiplying by 1000L in long arithmetic gives milliseconds
            // for Date. For example, 3600 becomes 3,600,000 ms, which shows as 01:00:00 when the
            // zone is UTC.
            xVals.add("" + formatter.format(new Date(sportDetail.getStart_time() * 1000L)));
            // Zero speed samples are ignored for the maximum
            if (sportDetail.getSpeed() != 0.0) {
                if (sportDetail.getSpeed() > maxSpeed) {
                    maxSpeed = sportDetail.getSpeed();
                }
            }

            if (sportDetail.getHeartrate() > maxHeartrate) {
                maxHeartrate = sportDetail.getHeartrate();
            }

            // The maximum is kept as a truncated int, and each sample is compared against that
            // truncated value. Given samples 95.7 then 95.9, the first sets it to 95, and 95.9 >
            // 95 sets it to 95 again.
            if (sportDetail.getDriftRate() > maxFreq) {
                maxFreq = (int)sportDetail.getDriftRate();
            }

            // Each entry's x index is the loop position i, which is how the chart pairs it with
            // xVals.get(i).
            heartrate_entrys.add(new Entry(sportDetail.getHeartrate(), i));
            freq_entrys.add(new Entry((float)sportDetail.getDriftRate(), i));
            speed_entrys.add(new Entry((float)sportDetail.getSpeed(), i));
        }

        setSpeedData(xVals, speed_entrys);
        setHeartrateData(xVals, heartrate_entrys);
        setFreqData(xVals, freq_entrys);
        // The maximum speed is printed as a raw double via String.valueOf, e.g. 12.5 or 0.0, with
        // no unit or rounding.
        mMinSpeedText.setText(String.valueOf(maxSpeed));
        mMaxHeartrateText.setText(String.valueOf(maxHeartrate));
        mMaxFreqText.setText(String.valueOf(maxFreq));
    }

    /**
     * Builds one smoothed, filled line data set from the speed entries, with point values hidden,
     * and installs it in mSpeedChart. The two other setters follow the same recipe with their own
     * colors and chart. getActivity() must be non-null for the color lookups, so the fragment has
     * to be attached.
     */
    private void setSpeedData(ArrayList<String> xVals, ArrayList<Entry> yVals) {
        // create a dataset and give it a type
        LineDataSet lineDataSet = new LineDataSet(yVals, "Speed DataSet");

        lineDataSet.setDrawCubic(true);     //设置曲线为曲线
        lineDataSet.setCubicIntensity(0.2f);  //设置平滑的曲线曲度
        lineDataSet.setDrawCircles(false);   //不绘制圆点
        lineDataSet.setLineWidth(1.8f);     //设置线的宽度
        lineDataSet.setCircleSize(4f);      //设置小圆的大小
        lineDataSet.setCircleColor(Color.BLUE);
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));  //这个是选中的点周围的线的颜色
        lineDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.line_pace_chart_fill));
        lineDataSet.setFillColor(ContextCompat.getColor(getActivity(), R.color.line_pace_chart_fill));   //填充的颜色
        lineDataSet.setFillAlpha(100);
        lineDataSet.setDrawHorizontalHighlightIndicator(false); //不绘制横向高亮线
        // The fill closes at y = -10, below the axis minimum of 0, so the shaded area runs down
        // past the bottom of the plot.
        lineDataSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });
        lineDataSet.setDrawFilled(true);

        LineData lineData = new LineData(xVals, lineDataSet);
        lineData.setValueTextSize(9f);
        lineData.setDrawValues(false);

        mSpeedChart.setData(lineData);
        // Animates both axes over 2000 ms; invalidate then requests a redraw with the new data.
        mSpeedChart.animateXY(2000, 2000);
        mSpeedChart.invalidate();
    }

    /**
     * Same recipe as setSpeedData, drawing the drift-rate series into mFreqChart in plain green.
     * It looks up no color resources, so it needs no activity.
     */
    private void setFreqData(ArrayList<String> xVals, ArrayList<Entry> yVals) {
        // create a dataset and give it a type
        LineDataSet lineDataSet = new LineDataSet(yVals, "Freq DataSet");

        lineDataSet.setDrawCubic(true);     //设置曲线为曲线
        lineDataSet.setCubicIntensity(0.2f);  //设置平滑的曲线曲度
        lineDataSet.setDrawCircles(false);   //不绘制圆点
        lineDataSet.setLineWidth(1.8f);     //设置线的宽度
        lineDataSet.setCircleSize(4f);      //设置小圆的大小
        lineDataSet.setCircleColor(Color.GREEN);
        lineDataSet.setHighLightColor(Color.rgb(245, 88, 41));  //这个是选中的点周围的线的颜色
        lineDataSet.setColor(Color.GREEN);
        lineDataSet.setFillColor(Color.GREEN);   //填充的颜色
        lineDataSet.setFillAlpha(100);
        lineDataSet.setDrawHorizontalHighlightIndicator(false); //不绘制横向高亮线
        lineDataSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });
        lineDataSet.setDrawFilled(true);

        LineData lineData = new LineData(xVals, lineDataSet);
        lineData.setValueTextSize(9f);
        lineData.setDrawValues(false);

        mFreqChart.setData(lineData);
        mFreqChart.animateXY(2000, 2000);
        mFreqChart.invalidate();
    }

    /**
     * Same recipe as setSpeedData for mHeartrateChart, taking the line and fill colors from the
     * heart-rate fill resource.
     */
    private void setHeartrateData(ArrayList<String> xVals, ArrayList<Entry> yVals) {
        // create a dataset and give it a type
        LineDataSet lineDataSet = new LineDataSet(yVals, "Heartrate DataSet");

        lineDataSet.setDrawCubic(true);     //设置曲线为曲线
        lineDataSet.setCubicIntensity(0.2f);  //设置平滑的曲线曲度
        lineDataSet.setDrawCircles(false);   //不绘制圆点
        lineDataSet.setLineWidth(1.8f);     //设置线的宽度
        lineDataSet.setCircleSize(4f);      //设置小圆的大小
        lineDataSet.setCircleColor(Color.RED);
        lineDataSet.setHighLightColor(Color.rgb(245, 88, 41));  //这个是选中的点周围的线的颜色
        lineDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.line_heartrate_chart_fill));
        lineDataSet.setFillColor(ContextCompat.getColor(getActivity(), R.color.line_heartrate_chart_fill));   //填充的颜色
        lineDataSet.setFillAlpha(100);
        lineDataSet.setDrawHorizontalHighlightIndicator(false); //不绘制横向高亮线
        lineDataSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });
        lineDataSet.setDrawFilled(true);

        LineData lineData = new LineData(xVals, lineDataSet);
        lineData.setValueTextSize(9f);
        lineData.setDrawValues(false);

        mHeartrateChart.setData(lineData);
        mHeartrateChart.animateXY(2000, 2000);
        mHeartrateChart.invalidate();
    }

    @Override
    public int getTitle() {
        // Returns a string resource id rather than the text itself.
        return R.string.title_chart_fragment;
    }

    @Override
    public void setPresenter(SportDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
