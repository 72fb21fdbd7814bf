/*
 * Feeds a two-level list of sport groups and their sport records to a SecondaryListAdapter.
 * setData stores the DataTree list and hands it to notifyNewData; the base class then asks for
 * group and sub holders and calls the bind and click hooks with group and sub positions that index
 * into that same list. Group rows show the month, total distance and an arrow that follows the
 * expanded state in groupItemStatus; sub rows show one record and open SportDetailActivity when
 * clicked. Each bound row gets an integer tag, 0 for a group, 1 for a middle record, 2 for a
 * group's last record, which RvDividerItemDecoration reads to shape its dividers.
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
import com.prileren.android.tsport3.presentation.model.SportGroupInfo;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.presentation.sportdetail.SportDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 次级列表数据适配器
 */

public class RecyclerAdapter extends SecondaryListAdapter<RecyclerAdapter.GroupItemViewHolder, RecyclerAdapter.SubItemViewHolder> {
    /** 用于数据的显示 */
    private List<DataTree<SportGroupInfo, SportInfo>> dts = new ArrayList<>();
    /**
     * Used to format the total distance string and to start the detail activity on a sub item
     * click.
     */
    private Context context;

    /**
     * 构造
     */
    public RecyclerAdapter(Context c) {
        this.context=c;
    }

    /**
     * 设置群数据
     */
    public void setData(List<DataTree<SportGroupInfo, SportInfo>> dr) {
        // The caller's list is kept as is, not copied, so a later clear() empties that same list
        // object.
        this.dts = dr;
        this.notifyNewData(this.dts);
    }

    /**
     * 对内部的数据内容进行清理
     */
    public void clear() {
        // After clear, dts is null, so setData must be called again before any row is bound or
        // clicked.
        if (this.dts != null) {
            this.dts.clear();
            this.dts = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_group, parent, false);
        return new GroupItemViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport, parent, false);
        return new SubItemViewHolder(v);
    }

    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemPosition, ItemStatus status) {
        // groupItemPosition indexes dts directly, so group positions from the base class must
        // match the list order given to setData.
        DataTree<SportGroupInfo, SportInfo> dt = dts.get(groupItemPosition);
        SportGroupInfo groupItem = dt.getGroupItem();
        GroupItemViewHolder ivh = ((GroupItemViewHolder) holder);
        ivh.itemDate.setText(groupItem.month);
        // The total_distance1 resource is used as a format string with totalDistance as its single
        // argument.
        ivh.itemDistance.setText(String.format(context.getString(R.string.total_distance1), groupItem.totalDistance));
        // groupItemStatus, kept by the base class, holds one expanded flag per group; true shows
        // the down arrow and false the right arrow.
        if(groupItemStatus.get(groupItemPosition)){
            ivh.imgArrow.setImageResource(R.drawable.right_arrow_down);
        }else{
            ivh.imgArrow.setImageResource(R.drawable.right_arrow);
        }
        // 0：头部item，供分割线判别
        holder.itemView.setTag(0);

    }

    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemPosition, int subItemPosition, ItemStatus status) {
        // The record is found in two steps: the group by groupItemPosition, then its sub item list
        // by subItemPosition.
        SportInfo item = (SportInfo) dts.get(groupItemPosition).getSubItems().get(subItemPosition);
        SubItemViewHolder ivh = ((SubItemViewHolder) holder);
        ivh.itemDate.setText(item.getDate());
        ivh.itemDistance.setText(item.getTotalDistance());
        ivh.itemDuration.setText(item.getTotalTime());
        ivh.itemPace.setText(item.getAvgPace());
        // 根据运动类型设置图标
        int resId;
        // Four sport types get their own icon and every other type falls to the default run icon;
        // for example NUMBER_ACTIVE_TYPE_CYCLING gives sport_ride.
        switch(item.getSportType()){
            case NUMBER_ACTIVE_TYPE_RUN_INDOOR: {
                resId = R.drawable.sport_run_indoor;
                break;
            }
            case NUMBER_ACTIVE_TYPE_CYCLING: {
                resId = R.drawable.sport_ride;
                break;
            }
            case NUMBER_ACTIVE_TYPE_WALKING: {
                resId = R.drawable.sport_walk;
                break;
            }
            case NUMBER_ACTIVE_TYPE_MARATHON: {
                resId = R.drawable.sport_malasong;
                break;
            }
            default:
                resId = R.drawable.sport_run;
                break;
        }
        ivh.itemType.setImageResource(resId);
        /// 0: group 1: middle 2:last
        /// 增加普通Item行的变量判别是否有分割线, 0：为头部、1：为中间部分、2：为最后一个item
        if (subItemPosition == dts.get(groupItemPosition).getSubItems().size() - 1)
            holder.itemView.setTag(2);
        else
            holder.itemView.setTag(1);
    }

    @Override
    public void onGroupItemClick(Boolean mGroupStatus, GroupItemViewHolder gHolder, int position) {
        // A true mGroupStatus sets the right arrow and false the down arrow, the reverse of the
        // mapping used when a group row is bound.
        if(mGroupStatus){
            gHolder.imgArrow.setImageResource(R.drawable.right_arrow);
        }else{
            gHolder.imgArrow.setImageResource(R.drawable.right_arrow_down);
        }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder sHolder, int parentPosition, int position) {
        // The extras carry sportId as a string, a boolean for indoor running and the sport type as
        // its enum ordinal, so the receiver must decode with the same declaration order of
        // SportInfo.SportType.
        SportInfo info = (SportInfo) dts.get(parentPosition).getSubItems().get(position);
        Intent intent = new Intent(context, SportDetailActivity.class);
        intent.putExtra("sportId",String.valueOf(info.getSportId()));
        intent.putExtra("isRunIndoor",info.getSportType()== SportInfo.SportType.NUMBER_ACTIVE_TYPE_RUN_INDOOR);
        intent.putExtra("SportType",info.getSportType().ordinal());
        context.startActivity(intent);
    }

    /**
     * 次级列表vh类
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sport_time) TextView itemDate;
        @BindView(R.id.sport_distance) TextView itemDistance;
        @BindView(R.id.sport_duration_text) TextView itemDuration;
        @BindView(R.id.sport_pace_text) TextView itemPace;
        @BindView(R.id.sport_type) ImageView itemType;
        public SubItemViewHolder(View v) {
            super(v);
            // Binding must come before the setTypeface calls, since the view fields are null until
            // ButterKnife fills them.
            ButterKnife.bind(this, v);
            // The typeface is set once when the holder is created, not on each bind, and stays in
            // place as the holder is reused for other records.
            itemDistance.setTypeface(LovewinApplication.getTypeface());
            itemDuration.setTypeface(LovewinApplication.getTypeface());
            itemPace.setTypeface(LovewinApplication.getTypeface());
        }
    }

    /**
     * 次级列表使用的Header Item的类
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sport_date) TextView itemDate;//日期
        @BindView(R.id.sport_distance_text) TextView itemDistance;//累计跑步距离
        @BindView(R.id.sport_distance_info) TextView itemDistanceInfo;
        @BindView(R.id.right_arrow) ImageView imgArrow;
        public GroupItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // Only the distance text gets the application typeface; the date and info texts keep
            // the layout's font.
            itemDistance.setTypeface(LovewinApplication.getTypeface());
        }

    }
}
