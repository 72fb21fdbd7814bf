/*
 * Shows the results of one finished workout: showSport copies ready-made strings from a SportInfo
 * into text views, and showSportDetail fills three line charts and adds one SpeedProgress row per
 * SportKmSection to ll_pace. onCreateView must run first, because it binds the views, sets the
 * shared typeface, reads the sport type from the host activity's intent and configures the charts.
 * View heights are not known until layout, so slideview is sized in a posted runnable.
 * showSportDetail later gives slideview its full content height: the heights of its header
 * children plus the height it computes for ll_pace.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.presentation.model.SportKmSection;
import com.prileren.android.tsport3.presentation.widget.SlideView;
import com.prileren.android.tsport3.presentation.widget.SpeedProgress;
import com.prileren.android.tsport3.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SportCommonFragment extends Fragment {
    @BindView(R.id.sport_distance_value)
    protected TextView mDistanceView;
    @BindView(R.id.sport_speed_value)
    protected TextView mAvgPace;
    @BindView(R.id.sport_time_value)
    protected TextView mTotalTime;
    @BindView(R.id.sport_cal_value)
    protected TextView mCalorie;
    @BindView(R.id.sport_cadence_value)
    protected TextView sport_cadence_value;
    @BindView(R.id.sport_steps_value)
    protected TextView sport_steps_value;
    @BindView(R.id.sport_heart_rate_value)
    protected TextView sport_heart_rate_value;
    @BindView(R.id.chart_avg_heartrate)
    protected TextView chart_avg_heartrate;
    @BindView(R.id.avg_pace_value)
    protected TextView avg_pace_value;
    @BindView(R.id.fast_pace_value)
    protected TextView fast_pace_value;
    @BindView(R.id.chart_avg_speed)
    protected TextView chart_avg_speed;
    @BindView(R.id.chart_max_speed)
    protected TextView chart_max_speed;
    @BindView(R.id.chart_avg_freq)
    protected TextView chart_avg_freq;
    @BindView(R.id.chart_max_freq)
    protected TextView chart_max_freq;
    @BindView(R.id.sport_start_time)
    protected TextView sport_start_time;
    @BindView(R.id.speed_chart)
    protected LineChart mSpeedChart;
    @BindView(R.id.heartrate_chart)
    protected LineChart mHeartrateChart;
    @BindView(R.id.freq_chart)
    protected LineChart mFreqChart;
    @BindView(R.id.slideview)
    protected SlideView slideview;
    @BindView(R.id.ll_pace)
    protected LinearLayout ll_pace;
    @BindView(R.id.ll_freq)
    protected LinearLayout ll_freq;
    /**
     * Set once in onCreateView from the intent; only the cycling type changes the layout, by
     * hiding ll_freq.
     */
    SportInfo.SportType sportType;
    /**
     * Read when the runnable posted from onCreateView runs, not when the view is created, so a
     * caller can still set it until the first layout pass; when true, slideview is pushed down so
     * its top sits 150dp above the bottom of the root view.
     */
    public boolean isShowMap;

    /**
     * Inflates the layout and binds the fields before anything touches them, then styles the
     * number views, applies the sport type, schedules the slideview sizing and sets up the empty
     * charts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_sport_detail, container, false);
        ButterKnife.bind(this, v);
        Typeface typeface = LovewinApplication.getTypeface();
        mDistanceView.setTypeface(typeface);
        mAvgPace.setTypeface(typeface);
        mTotalTime.setTypeface(typeface);
        mCalorie.setTypeface(typeface);
        avg_pace_value.setTypeface(typeface);
        fast_pace_value.setTypeface(typeface);
        chart_avg_heartrate.setTypeface(typeface);
        chart_avg_speed.setTypeface(typeface);
        chart_max_speed.setTypeface(typeface);
        chart_avg_freq.setTypeface(typeface);
        chart_max_freq.setTypeface(typeface);

        // getIntExtra falls back to 0 when the intent has no "SportType" extra, and
        // SportInfo.SportType.valueOf turns that int into the enum.
        sportType = SportInfo.SportType.valueOf(getActivity().getIntent().getIntExtra("SportType", 0));
        if(sportType == SportInfo.SportType.NUMBER_ACTIVE_TYPE_CYCLING){
            ll_freq.setVisibility(View.GONE);
        }

        // The runnable runs after the view has been laid out, which is when v.getHeight() holds
        // the real root height; called directly here, the height would still be 0.
        ll_pace.post(() -> {
                Timber.i("slideview.getHeight()=" + slideview.getMeasuredHeight());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideview.getLayoutParams();
                layoutParams.height = v.getHeight();
                if (isShowMap) {
                    // Example: with a root height of 1920px at density 3, 150dp is 450px, so
                    // topMargin becomes 1470px.
                    layoutParams.topMargin = v.getHeight() - DimenUtils.dipToPx(getContext(),150);
                }
                slideview.setLayoutParams(layoutParams);
                // When isShowMap is false, topMargin keeps whatever value the layout file gave
                // slideview, and that value is what slideview receives here.
                slideview.setParentHeight(v.getHeight(), layoutParams.topMargin);
            }
        );

        // The charts are configured here with no data; their data only arrives later, through
        // showSportDetail.
        setupLineChart();
        return v;
    }

    /**
     * Fills text views only and computes nothing; average pace, heart rate and stride frequency
     * each appear twice, once in the summary and once beside a chart.
     */
    public void showSport(SportInfo sportInfo) {
        mDistanceView.setText(sportInfo.getTotalDistance());
        mTotalTime.setText(sportInfo.getTotalTime());
        mAvgPace.setText(sportInfo.getAvgPace());
        avg_pace_value.setText(sportInfo.getAvgPace());
        mCalorie.setText(sportInfo.getCalore());

        sport_cadence_value.setText(sportInfo.getStrideFreq());
        sport_heart_rate_value.setText(sportInfo.getHeartRate());
        chart_avg_heartrate.setText(sportInfo.getHeartRate());
        sport_steps_value.setText(sportInfo.getSteps());
        sport_start_time.setText(sportInfo.startTime);
        chart_avg_speed.setText(sportInfo.getAvgSpeed());
        chart_avg_freq.setText(sportInfo.getStrideFreq());
    }
    
    /**
     * All three charts share xVals as their label list, so each Entry's x index must point into
     * it. The method then marks the fastest section, appends one bar per section to ll_pace and
     * resizes ll_pace and slideview to fit the new rows.
     */
    public void showSportDetail(ArrayList<String> xVals, ArrayList<Entry> speedYVals, ArrayList<Entry> heartRateYVals, ArrayList<Entry> freqYVals,
                                List<SportKmSection> sportDetailSections, double maxSpeed, int maxFreq){
        // String.format without a Locale uses the device default locale, so 12.3456 becomes
        // "12.35", or "12,35" where a comma is the decimal separator.
        chart_max_speed.setText(String.format("%.2f",maxSpeed));
        chart_max_freq.setText(String.valueOf(maxFreq));
        setSpeedData(xVals, speedYVals);
        setHeartrateData(xVals, heartRateYVals);
        setFreqData(xVals, freqYVals);

        // One pass finds both the longest spend time, which scales the bars, and the shortest.
        // Example: spend times [300, 280, 310, 250] give max 310, and fastest 280 at index 1,
        // because index 3 is the last section and is not compared.
        int maxSpendTime = 0;
        int fastestSpendTime = 0;
        int fastestTimeIndex = 0;
        for(int i=0; i<sportDetailSections.size(); i++){
            SportKmSection section = sportDetailSections.get(i);
            if(maxSpendTime < section.getSpendTime()){
                maxSpendTime = section.getSpendTime();
            }

            // The first section seeds the fastest value; the max has already been updated above
            // before the continue, so section 0 still counts toward maxSpendTime.
            if(i == 0){
                fastestSpendTime = section.getSpendTime();
                fastestTimeIndex = 0;
                continue;
            }else{
                // the last section is left out when looking for the fastest one
                if(sportDetailSections.size()-1!=i){
                    if(fastestSpendTime > section.getSpendTime()){
                        fastestSpendTime = section.getSpendTime();
                        fastestTimeIndex = i;
                    }
                }
            }
        }
        // With an empty list, fastestSpendTime stays 0 and the label reads "0'00''".
        fast_pace_value.setText(formatPace(fastestSpendTime));
        // An empty sportDetailSections has no section to flag as fast.
        if (!sportDetailSections.isEmpty()) {
            sportDetailSections.get(fastestTimeIndex).isFast = true;
        }
        // Rows are appended to ll_pace and never removed, so each call adds another full set of
        // SpeedProgress views.
        for(int i=0; i<sportDetailSections.size(); i++){
            SportKmSection section = sportDetailSections.get(i);
            int spendTime = section.getSpendTime();
            SpeedProgress view = new SpeedProgress(getActivity());
            view.setIndex(String.valueOf(i+1));
            view.setProgress(spendTime);
            // The last row takes isLast and skips setFast. With a single section, index 0 is both
            // the section flagged isFast and the last row, so its view is never passed the fast
            // flag.
            if(i == sportDetailSections.size()-1){
                view.isLast = true;
            }else{
                view.setFast(section.isFast);
            }
            // The scale gets 20% of headroom so the longest bar does not fill the row: a max of
            // 310 seconds gives a max progress of 372.
            view.setMaxProgress((int)(maxSpendTime * 1.2));
            int padding = DimenUtils.dipToPx(getActivity(),5);
            view.setPadding(padding,padding,padding,padding);
            // Each row is 40dp tall, and the height computed below assumes exactly this value.
            ll_pace.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dipToPx(getActivity(),40)));
        }

        ViewGroup.LayoutParams layoutParams = ll_pace.getLayoutParams();
        // Height is the cover dimension plus 40dp per row plus 20dp. Example: 5 sections at
        // density 2 add 400px + 40px to the sport_cover_height pixel size.
        layoutParams.height = (int) getResources().getDimension(R.dimen.sport_cover_height) + sportDetailSections.size() * DimenUtils.dipToPx(getActivity(),40)
                + DimenUtils.dipToPx(getActivity(),20);
        ll_pace.setLayoutParams(layoutParams);

        int headerHeight = 0;
        // This sums the current laid-out heights of slideview's direct children, skipping ll_pace.
        // Its new height comes from layoutParams instead, because getHeight would still report the
        // size from the previous layout pass.
        for(int i=0; i<slideview.getChildCount(); i++){
            if(slideview.getChildAt(i).getId() == ll_pace.getId()){
                continue;
            }
            headerHeight += slideview.getChildAt(i).getHeight();
            Timber.i(i + "slideview.getChildAt(i)=" + slideview.getChildAt(i).getHeight());
        }
        // slideview receives the total content height: its header children plus the ll_pace height
        // computed here.
        slideview.setRealHeight(headerHeight + layoutParams.height);
    }

    /**
     * Splits seconds into minutes and seconds. Minutes are not padded and seconds are padded to
     * two digits, so 325 gives "5'25''" and 3725 gives "62'05''".
     */
    String formatPace(int spendTime){
        String result = null;
        int m = spendTime/60;
        int s = spendTime%60;
        result = String.valueOf(m + "'" + String.format(Locale.getDefault(),"%02d",s) + "''");
        return result;
    }

    /**
     * Gives all three charts the same static look. Touch, drag, scale and pinch are off, the
     * legend and right axis are hidden, and the left axis starts at 0 with exactly 5 gray labels
     * and grid lines. Its axis line is drawn white on the white background.
     */
    private void setupLineChart() {
        mSpeedChart.setBackgroundColor(Color.WHITE);
        mSpeedChart.setDescription("");

        mSpeedChart.setTouchEnabled(false);
        mSpeedChart.setDragEnabled(false);
        mSpeedChart.setScaleEnabled(false);
        mSpeedChart.setPinchZoom(false);
        mSpeedChart.setDrawGridBackground(false);

        XAxis xAxis = mSpeedChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(0);

        YAxis leftAxis = mSpeedChart.getAxisLeft();
        // Keeps 0 as the baseline even when every value is far above it, so the charts can be
        // compared by eye.
        leftAxis.setStartAtZero(true);
        // Passing true forces exactly 5 labels, evenly spaced from the axis minimum to its
        // maximum.
        leftAxis.setLabelCount(5,true);
        leftAxis.setTextColor(Color.GRAY);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.WHITE);

        YAxis rightAxis = mSpeedChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mSpeedChart.getLegend();
        l.setEnabled(false);


        YAxis leftAxis2 = mHeartrateChart.getAxisRight();
        leftAxis2.setEnabled(false);
        Legend l2 = mHeartrateChart.getLegend();
        l2.setEnabled(false);
        mHeartrateChart.setBackgroundColor(Color.WHITE);
        mHeartrateChart.setDescription("");
        mHeartrateChart.setTouchEnabled(false);
        mHeartrateChart.setDragEnabled(false);
        mHeartrateChart.setScaleEnabled(false);
        mHeartrateChart.setPinchZoom(false);
        mHeartrateChart.setDrawGridBackground(false);
        XAxis xAxis2 = mHeartrateChart.getXAxis();
        xAxis2.setDrawLabels(true);
        xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis2.setSpaceBetweenLabels(0);
        YAxis leftAxis3 = mHeartrateChart.getAxisLeft();
        leftAxis3.setStartAtZero(true);
        leftAxis3.setLabelCount(5,true);
        leftAxis3.setTextColor(Color.GRAY);
        leftAxis3.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis3.setDrawGridLines(true);
        leftAxis3.setAxisLineColor(Color.WHITE);

        YAxis leftAxis4 = mFreqChart.getAxisRight();
        leftAxis4.setEnabled(false);
        Legend l3= mFreqChart.getLegend();
        l3.setEnabled(false);
        mFreqChart.setBackgroundColor(Color.WHITE);
        mFreqChart.setDescription("");
        mFreqChart.setTouchEnabled(false);
        mFreqChart.setDragEnabled(false);
        mFreqChart.setScaleEnabled(false);
        mFreqChart.setPinchZoom(false);
        mFreqChart.setDrawGridBackground(false);
        XAxis xAxis3 = mFreqChart.getXAxis();
        xAxis3.setDrawLabels(true);
        xAxis3.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis3.setSpaceBetweenLabels(0);

        YAxis leftAxis5 = mFreqChart.getAxisLeft();
        leftAxis5.setStartAtZero(true);
        leftAxis5.setLabelCount(5,true);
        leftAxis5.setTextColor(Color.GRAY);
        leftAxis5.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis5.setDrawGridLines(true);
        leftAxis5.setAxisLineColor(Color.WHITE);
        mFreqChart.getAxisRight().setEnabled(false);
        mFreqChart.getLegend().setEnabled(false);

    }

    /**
     * Wraps the speed entries in one smoothed, filled dataset and replaces the chart's data; the
     * heart rate and freq methods below repeat this setup and differ only in label and colors.
     */
    private void setSpeedData(ArrayList<String> xVals, ArrayList<Entry> values) {
        LineDataSet set;
            // create a dataset
            set = new LineDataSet(values, "Speed DataSet");
            // Cubic mode draws a smoothed curve through the points, and 0.2 sets how strongly it
            // bends.
            set.setDrawCubic(true);
            set.setCubicIntensity(0.2f);
            // With circles turned off, the circle size and color set below have no visible effect.
            set.setDrawCircles(false);
            set.setLineWidth(0.8f);
            set.setCircleSize(4f);
            set.setCircleColor(Color.BLUE);
            set.setHighLightColor(Color.rgb(244, 117, 117));
            set.setColor(ContextCompat.getColor(getActivity(), R.color.line_pace_chart_fill));
            set.setFillColor(ContextCompat.getColor(getActivity(), R.color.line_pace_chart_fill));
            set.setFillAlpha(100);
            set.setDrawHorizontalHighlightIndicator(false);
            // The fill reaches down to y = -10, below the axis minimum of 0, so the shaded area
            // always extends to the bottom edge of the plot.
            set.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                    return -10;
                }
            });
            set.setDrawFilled(true);

            // create a data object with the datasets
            LineData data = new LineData(xVals, set);
            data.setValueTextSize(9f);
            // Point values are not drawn, so the 9f text size above has no visible effect.
            data.setDrawValues(false);
            mSpeedChart.setData(data);
        // Animates both axes over 2000 ms; invalidate requests a redraw with the new data.
        mSpeedChart.animateXY(2000, 2000);
        mSpeedChart.invalidate();
    }

    /**
     * Same build as setSpeedData, using the heart rate color resource for the line and fill.
     */
    private void setHeartrateData(ArrayList<String> xVals, ArrayList<Entry> values) {
        LineDataSet set;
        set = new LineDataSet(values, "Heartrate DataSet");
        set.setDrawCubic(true);
        set.setCubicIntensity(0.2f);
        set.setDrawCircles(false);
        set.setLineWidth(0.8f);
        set.setCircleSize(4f);
        set.setCircleColor(Color.RED);
        set.setHighLightColor(Color.rgb(245, 88, 41));
        set.setColor(ContextCompat.getColor(getActivity(), R.color.line_heartrate_chart_fill));
        set.setFillColor(ContextCompat.getColor(getActivity(), R.color.line_heartrate_chart_fill));
        set.setFillAlpha(100);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });
        set.setDrawFilled(true);

        // create a data object with the datasets
        LineData data = new LineData(xVals, set);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        mHeartrateChart.setData(data);
        mHeartrateChart.animateXY(2000, 2000);
        mHeartrateChart.invalidate();
    }

    /**
     * Same build as setSpeedData, but the line and fill use plain Color.GREEN instead of a color
     * resource.
     */
    private void setFreqData(ArrayList<String> xVals, ArrayList<Entry> values) {
        LineDataSet set;
        set = new LineDataSet(values, "Freq DataSet");
        set.setDrawCubic(true);
        set.setCubicIntensity(0.2f);
        set.setDrawCircles(false);
        set.setLineWidth(0.8f);
        set.setCircleSize(4f);
        set.setCircleColor(Color.GREEN);
        set.setHighLightColor(Color.rgb(245, 88, 41));
        set.setColor(Color.GREEN);
        set.setFillColor(Color.GREEN);
        set.setFillAlpha(100);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        });
        set.setDrawFilled(true);
        // create a data object with the datasets
        LineData data = new LineData(xVals, set);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        mFreqChart.setData(data);
        mFreqChart.animateXY(2000, 2000);
        mFreqChart.invalidate();
    }

}
