/*
 * Builds each tile from code, not from a layout: an icon, a title and optional content. In edit
 * mode a check box writes the item's isSelect; otherwise, for items that have a switch, a switch
 * toggles raise-to-wake on the connected watch. All tiles are given one common height, measured
 * once after each data change.
 */
package com.prileren.android.tsport3.newface.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.newface.entity.GridItem;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.widget.Show;

import java.util.List;

/**
 * The device tab's tiles: icon, title and content; in edit mode a tick that keeps or drops the
 * tile, and for raise-to-wake a switch that sets it on the watch.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Replaced by setGridItems; the tiles read and write the items in this list directly.
     */
    private List<GridItem> mGridItems;
    /**
     * Chooses between the check box and the switch; only one of them is ever added to a tile.
     */
    private boolean mEdit;
    /**
     * Shared height of all tiles in pixels; 0 means it has not been measured since the last
     * change.
     */
    private int mTileHeight;

    public GridViewAdapter(Context context, List<GridItem> gridItems) {
        mContext = context;
        mGridItems = gridItems;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
        notifyDataSetChanged();
    }

    public void setGridItems(List<GridItem> gridItems) {
        mGridItems = gridItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridItems.size();
    }

    @Override
    public GridItem getItem(int position) {
        return mGridItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an item when it moves.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Edit mode, items or content may have changed, so the height is measured again on the
        // next getView.
        mTileHeight = 0;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // GridView starts a row under the last tile of the row above, so every tile takes the
        // height of the tallest one.
        // The column width is known once the grid has been measured.
        int columnWidth = ((GridView) parent).getColumnWidth();
        // Only the first call after a reset, once the grid has a column width, builds and measures
        // every tile. Example: tiles 180, 220 and 200 px tall set the shared height to 220.
        if (mTileHeight == 0 && columnWidth > 0) {
            // EXACTLY fixes the width so the text wraps as it will in the grid; UNSPECIFIED lets
            // each tile report its full natural height.
            int width = View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY);
            for (int i = 0; i < mGridItems.size(); i++) {
                View tile = tile(i);
                tile.measure(width, View.MeasureSpec.UNSPECIFIED);
                mTileHeight = Math.max(mTileHeight, tile.getMeasuredHeight());
            }
        }
        // convertView is never reused; every call builds a new tile.
        View tile = tile(position);
        // Before the grid has a width, the tile keeps its own height.
        if (mTileHeight > 0) {
            tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTileHeight));
        }
        return tile;
    }

    private View tile(int position) {
        final GridItem item = mGridItems.get(position);
        LinearLayout tile = new LinearLayout(mContext);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels; at a density of 2.0 that is 24 px.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        tile.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(mContext);
        icon.setImageResource(item.itemIcon);
        tile.addView(icon);
        TextView title = new TextView(mContext);
        title.setText(item.itemTitle);
        tile.addView(title);
        if (item.itemContent != null) {
            TextView content = new TextView(mContext);
            content.setText(item.itemContent);
            tile.addView(content);
        }
        if (mEdit) {
            CheckBox select = new CheckBox(mContext);
            select.setChecked(item.isSelect);
            // The choice goes straight into the item, so it survives tiles being rebuilt.
            select.setOnCheckedChangeListener((button, checked) -> item.isSelect = checked);
            tile.addView(select);
        } else if (item.isHaveSwitch) {
            Switch toggle = new Switch(mContext);
            toggle.setChecked(item.isSwitch);
            toggle.setOnCheckedChangeListener((button, checked) -> {
                // Also ends the repeat call that setChecked triggers when the old state is put
                // back below.
                if (checked == item.isSwitch) return;
                // As every other tile, it tells the user instead while the watch is away.
                if (!LwBluetoothManager.getInstance().getWearableHelper().isConnected()) {
                    Show.toast(mContext, R.string.device_not_connect);
                    // Returns the switch to the state the watch still has.
                    button.setChecked(item.isSwitch);
                    return;
                }
                // The item is changed before the command is sent, so a rebuilt tile shows the new
                // state.
                item.isSwitch = checked;
                LwBluetoothManager.getInstance().getWearableHelper().setRaiseToWake(checked);
            });
            tile.addView(toggle);
        }
        return tile;
    }
}
