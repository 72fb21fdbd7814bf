/*
 * Lists sport records in a RecyclerView, each row showing date, distance, duration, average pace
 * and an icon chosen by sport type. Rows are built from the item_sport layout and filled in
 * onBindViewHolder from the SportInfo at that position. Tapping a row opens SportDetailActivity
 * for that record. setData replaces the whole list and redraws every row.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.presentation.sportdetail.SportDetailActivity;

import java.util.List;

public class MonthSelectAdapter extends RecyclerView.Adapter<MonthSelectAdapter.MyViewHolder> {


    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, so it must be
     * non-null once the adapter is attached.
     */
    List<SportInfo> dataList;
    Context context;

    public MonthSelectAdapter(Context context, List<SportInfo> sportInfoList) {
        dataList = sportInfoList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sport, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SportInfo sportInfo = dataList.get(position);

        holder.itemDate.setText(sportInfo.getDate());

        holder.itemDistance.setText(sportInfo.getTotalDistance());
        holder.itemDuration.setText(sportInfo.getTotalTime());
        holder.itemPace.setText(sportInfo.getAvgPace());

        // Any sport type not listed in the switch below keeps sport_run as its icon.
        int drawableId = R.drawable.sport_run;
        switch (sportInfo.getSportType()) {
            case NUMBER_ACTIVE_TYPE_RUN_INDOOR:
                drawableId = R.drawable.sport_run_indoor;
                break;
            case NUMBER_ACTIVE_TYPE_CYCLING:
                drawableId = R.drawable.sport_ride;
                break;
            case NUMBER_ACTIVE_TYPE_MARATHON:
                drawableId = R.drawable.sport_malasong;
                break;
            case NUMBER_ACTIVE_TYPE_WALKING:
                drawableId = R.drawable.sport_walk;
                break;
        }
        holder.itemType.setImageResource(drawableId);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SportDetailActivity.class);
                // The id is passed as a String, and the type is passed twice, as an indoor-run
                // flag and as the enum ordinal, so the detail screen must read these keys with the
                // same types.
                intent.putExtra("sportId", String.valueOf(sportInfo.getSportId()));
                intent.putExtra("isRunIndoor", sportInfo.getSportType() == SportInfo.SportType.NUMBER_ACTIVE_TYPE_RUN_INDOOR);
                // The ordinal follows the declaration order of SportInfo.SportType, so reordering
                // that enum changes what the detail screen receives.
                intent.putExtra("SportType", sportInfo.getSportType().ordinal());
                context.startActivity(intent);
            }
        });
    }

    public void setData(List<SportInfo> sportInfoList) {
        dataList = sportInfoList;
        // notifyDataSetChanged rebinds every visible row, since no finer-grained change is
        // reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sport_type)
        ImageView itemType;
        @BindView(R.id.sport_time)
        TextView itemDate;
        @BindView(R.id.sport_distance)
        TextView itemDistance;
        @BindView(R.id.sport_duration_text)
        TextView itemDuration;
        @BindView(R.id.sport_pace_text)
        TextView itemPace;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Fonts are set once per holder here rather than in onBindViewHolder, since recycled
            // holders keep them.
            itemDistance.setTypeface(LovewinApplication.getTypeface());
            itemDuration.setTypeface(LovewinApplication.getTypeface());
            itemPace.setTypeface(LovewinApplication.getTypeface());
        }
    }
}
