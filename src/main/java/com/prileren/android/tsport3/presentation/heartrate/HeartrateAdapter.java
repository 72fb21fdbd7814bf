/*
 * Lists heart-rate readings in a RecyclerView, one row per HeartrateItem with its date, time and
 * value. The first row gets a different background from the rest, and any row whose value is above
 * max shows an abnormal marker. setData replaces the list and the threshold together, setMax
 * changes only the threshold, and both redraw every row.
 */
package com.prileren.android.tsport3.presentation.heartrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import java.util.ArrayList;

public class HeartrateAdapter extends RecyclerView.Adapter<HeartrateAdapter.MyViewHolder> {
    private ArrayList<HeartrateInfo.HeartrateItem> mItemList;
    /**
     * Threshold for the abnormal marker. It is 0 until setData or setMax runs, so before then
     * every positive reading is marked.
     */
    private int max;
    private Context context;


    HeartrateAdapter(Context context, ArrayList<HeartrateInfo.HeartrateItem> itemList) {
        this.context = context;
        mItemList = itemList;
    }

    public void setData(int max, ArrayList<HeartrateInfo.HeartrateItem> itemList) {
        this.max = max;
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context)
                .inflate(R.layout.item_heartrate, parent, false);
        return new MyViewHolder(v);
    }

    public void setMax(int max) {
        this.max = max;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are recycled, so the else branch has to reset the colour; without it, a holder
        // reused from position 0 would keep the first-row background.
        if (position == 0) {
            holder.rlView.setBackgroundColor(ContextCompat.getColor(context,R.color.grey_dark_gb));
        } else {
            holder.rlView.setBackgroundColor(ContextCompat.getColor(context,R.color.windowBackground));
        }

        HeartrateInfo.HeartrateItem bean = mItemList.get(position);
        holder.itemDate.setText(bean.mDate);
        holder.itemTime.setText(bean.mTime);
        holder.itemValue.setText(String.valueOf(bean.mValue));
        // The comparison is strict: with max 120, a reading of 120 hides the marker and 121 shows
        // it. The else branch is needed because recycled holders keep their last visibility.
        if (bean.mValue > max) {
            holder.itemAbnormal.setVisibility(View.VISIBLE);
        } else {
            holder.itemAbnormal.setVisibility(View.GONE);
        }
    }

    /**
     * The stored list is the same object the caller passed in, so clearing it also empties the
     * caller's list.
     */
    public void clear() {
        if (mItemList != null) {
            mItemList.clear();
            mItemList = null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_heartrate)
        View rlView;
        @BindView(R.id.heartrate_date)
        TextView itemDate;
        @BindView(R.id.heartrate_time)
        TextView itemTime;
        @BindView(R.id.heartrate_abnormal)
        ImageView itemAbnormal;
        @BindView(R.id.heartrate_value)
        TextView itemValue;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Every row's value uses the app-wide typeface from LovewinApplication.
            itemValue.setTypeface(LovewinApplication.getTypeface());
        }
    }

}
