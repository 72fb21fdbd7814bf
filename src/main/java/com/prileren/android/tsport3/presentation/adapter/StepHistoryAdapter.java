/*
 * Feeds a two-level RecyclerView list of step history. Each group row shows a month, year, total
 * distance and total calories, and each child row shows a date and a step total. Data arrives
 * through setData as a list of DataTree nodes and is passed to the SecondaryListAdapter base
 * through notifyNewData. The base works out positions and calls the holder factories and bind
 * methods, which read the group or child at those positions from the same list. Group rows show an
 * arrow whose image follows the base's per-group status.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.content.Context;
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
import com.prileren.android.tsport3.presentation.model.StepGroupInfo;
import com.prileren.android.tsport3.presentation.model.StepItemInfo;
import com.prileren.android.tsport3.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class StepHistoryAdapter extends SecondaryListAdapter<StepHistoryAdapter.GroupItemViewHolder, StepHistoryAdapter.SubItemViewHolder> {

    private List<DataTree<StepGroupInfo, StepItemInfo>> dts = new ArrayList<>();
    private Context context;

    public StepHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument empties the held list rather than storing null, creating a new one if
     * clear() had nulled it. Otherwise the caller's list object itself is kept, not copied, so the
     * caller's later changes show through and clear() empties that same list.
     */
    public void setData(List<DataTree<StepGroupInfo, StepItemInfo>> dts) {
        if (null == dts) {
            if (this.dts == null) {
                this.dts = new ArrayList<>();
            }
            this.dts.clear();
        } else {
            this.dts = dts;
        }
        notifyNewData(this.dts);
    }

    /**
     * After this, setData must run before any row is bound, since the bind methods read dts
     * directly.
     */
    public void clear() {
        if (dts != null) {
            this.dts.clear();
            this.dts = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_steps_group, parent, false);
        return new GroupItemViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_step, parent, false);
        return new SubItemViewHolder(v);
    }

    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, ItemStatus status) {
        final StepGroupInfo groupItem = dts.get(groupPosition).getGroupItem();
        GroupItemViewHolder itemHolder = (GroupItemViewHolder) holder;
        itemHolder.itemDate.setText(groupItem.month);
        itemHolder.itemYear.setText(groupItem.year);
        itemHolder.itemDistance.setText(String.valueOf(MathUtils.div(groupItem.totalDistance, 1000.0, 2)));
        // The calorie total is cast to int, which truncates, so 123.9 is shown as 123 inside the
        // total_calorie_unit string.
        itemHolder.itemCalorie.setText(context.getString(R.string.total_calorie_unit
                , String.valueOf((int) groupItem.totalCalorie)));
        // groupItemStatus is the base adapter's per-group flag; true gets the downward arrow and
        // false the right arrow, so a recycled holder always gets the image for its new group.
        if (groupItemStatus.get(groupPosition)) {
            itemHolder.imgArrow.setImageResource(R.drawable.right_arrow_down);
        } else {
            itemHolder.imgArrow.setImageResource(R.drawable.right_arrow);
        }
        // Tag 0 marks a group row; child rows get 1, or 2 when they are the last child of their
        // group.
        holder.itemView.setTag(0);
    }

    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, ItemStatus status) {
        StepItemInfo info = dts.get(groupPosition).getSubItems().get(childPosition);
        SubItemViewHolder itemHolder = (SubItemViewHolder) holder;
        itemHolder.itemDate.setText(info.getDate());
        itemHolder.itemSteps.setText(info.getTotalSteps() + context.getString(R.string.goal_unit));
        // For a group with 3 children, positions 0 and 1 get tag 1 and position 2 gets tag 2.
        if (childPosition == dts.get(groupPosition).getSubItems().size() - 1) {
            holder.itemView.setTag(2);
        } else {
            holder.itemView.setTag(1);
        }
    }

    /**
     * Swaps the arrow in place on a click without rebinding: open true sets the right arrow and
     * false the downward one.
     */
    @Override
    public void onGroupItemClick(Boolean open, GroupItemViewHolder holder, int groupPosition) {
        if (open) {
            holder.imgArrow.setImageResource(R.drawable.right_arrow);
        } else {
            holder.imgArrow.setImageResource(R.drawable.right_arrow_down);
        }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder holder, int groupPosition, int childPosition) {
    }

    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_step_month)
        TextView itemDate;
        @BindView(R.id.tv_step_year)
        TextView itemYear;
        @BindView(R.id.tv_calorie)
        TextView itemCalorie;
        @BindView(R.id.tv_distance)
        TextView itemDistance;
        @BindView(R.id.right_arrow)
        ImageView imgArrow;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind must run before the setTypeface calls, since it fills the fields
            // they use.
            ButterKnife.bind(this, itemView);
            itemDistance.setTypeface(LovewinApplication.getTypeface());
            itemCalorie.setTypeface(LovewinApplication.getTypeface());
        }
    }

    public static class SubItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sport_time)
        TextView itemDate;
        @BindView(R.id.steps_text)
        TextView itemSteps;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemSteps.setTypeface(LovewinApplication.getTypeface());
        }
    }

}
