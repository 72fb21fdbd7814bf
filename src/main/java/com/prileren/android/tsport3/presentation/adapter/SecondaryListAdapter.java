/*
 * Flattens groups, each with an optional list of sub items, into one run of RecyclerView rows,
 * where an open group's row is followed by its sub item rows. status() turns a row position into a
 * group index and, for a sub row, a sub index; getItemCount, getItemViewType and onBindViewHolder
 * all rest on it. groupItemStatus holds one open flag per entry of mData and must match it in
 * length, which notifyNewData keeps. Subclasses create and bind both kinds of holder, and a group
 * tap flips its flag and announces the sub rows it adds or removes.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-level list: groups that open to show their sub items. A tap on a group opens or closes it;
 * a tap on a sub item is handed on.
 */
public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    /** Whether each group is open. */
    protected List<Boolean> groupItemStatus = new ArrayList<>();
    /**
     * Entry i pairs with groupItemStatus entry i; status and getItemCount read a flag for every
     * group, so a flag list shorter than this one throws.
     */
    private List<? extends DataTree> mData = new ArrayList<>();

    /**
     * The adapter reads only getSubItems; a null sub item list counts as zero rows.
     */
    public static class DataTree<K, V> {
        private K groupItem;
        private List<V> subItems;

        public DataTree() {
        }

        public K getGroupItem() {
            return groupItem;
        }

        public void setGroupItem(K groupItem) {
            this.groupItem = groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }

        public void setSubItems(List<V> subItems) {
            this.subItems = subItems;
        }
    }

    /** Where a row of the flat list sits: its group and, for a sub item, its index in the group. */
    public static class ItemStatus {
        public int viewType;
        public int groupItemIndex;
        public int subItemIndex = -1;
    }

    /** New data, every group closed. */
    public void notifyNewData(List<? extends DataTree> data) {
        // Null data becomes an empty list, so the adapter shows no rows.
        mData = data == null ? new ArrayList<DataTree>() : data;
        groupItemStatus = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) groupItemStatus.add(false);
        notifyDataSetChanged();
    }

    private int subCount(int group) {
        List<?> subItems = mData.get(group).getSubItems();
        return subItems == null ? 0 : subItems.size();
    }

    /**
     * Walks the groups in order, with row as the flat position of the current group's row. With A
     * open holding 2 sub items and B closed, A is row 0, its sub items are rows 1 and 2, and B is
     * row 3: for position 2, A's row 0 misses, row becomes 1, and 2 < 1 + 2 gives sub index 2 - 1
     * = 1. The walk is linear in the number of groups.
     */
    private ItemStatus status(int position) {
        ItemStatus status = new ItemStatus();
        int row = 0;
        for (int group = 0; group < mData.size(); group++) {
            if (row == position) {
                status.viewType = TYPE_GROUP;
                status.groupItemIndex = group;
                return status;
            }
            row++;
            if (groupItemStatus.get(group)) {
                int count = subCount(group);
                if (position < row + count) {
                    status.viewType = TYPE_SUB;
                    status.groupItemIndex = group;
                    status.subItemIndex = position - row;
                    return status;
                }
                row += count;
            }
        }
        // Reached for a position at or past getItemCount, and for any position when there are no
        // groups.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        // One row per group plus the sub rows of open groups, the same count that status walks, so
        // every position below it resolves.
        int count = mData.size();
        for (int group = 0; group < mData.size(); group++) {
            if (groupItemStatus.get(group)) count += subCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return status(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? groupItemViewHolder(parent) : subItemViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // This status is used only for binding; the listeners recompute it from
        // getAdapterPosition, because opening or closing a group above shifts this holder without
        // rebinding it.
        final ItemStatus status = status(position);
        if (status.viewType == TYPE_GROUP) {
            onGroupItemBindViewHolder(holder, status.groupItemIndex, status);
            holder.itemView.setOnClickListener(view -> {
                int group = status(holder.getAdapterPosition()).groupItemIndex;
                boolean open = groupItemStatus.get(group);
                // The callback sees the state before the tap; the flag flips after it and before
                // the notify, so getItemCount already matches when RecyclerView asks.
                onGroupItemClick(open, (GVH) holder, group);
                groupItemStatus.set(group, !open);
                // Sub rows start right after the group row: a group at position 3 with 4 sub items
                // inserts or removes rows 4 to 7.
                int first = holder.getAdapterPosition() + 1;
                if (open) {
                    notifyItemRangeRemoved(first, subCount(group));
                } else {
                    notifyItemRangeInserted(first, subCount(group));
                }
            });
        } else {
            onSubItemBindViewHolder(holder, status.groupItemIndex, status.subItemIndex, status);
            holder.itemView.setOnClickListener(view -> {
                ItemStatus now = status(holder.getAdapterPosition());
                onSubItemClick((SVH) holder, now.groupItemIndex, now.subItemIndex);
            });
        }
    }

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, ItemStatus status);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex, ItemStatus status);

    /** isExpandBeforeClick: whether the group was open before this tap. */
    public abstract void onGroupItemClick(Boolean isExpandBeforeClick, GVH holder, int groupItemIndex);

    public abstract void onSubItemClick(SVH holder, int groupItemIndex, int subItemIndex);
}
