/*
 * Shows a list of apps in a RecyclerView, each row with an icon, a label and an on/off switch,
 * where every row is one map keyed by the constants below. onCreateView inflates the layout and
 * sets up a vertical list with dividers. A caller then supplies the rows through loadData, which
 * creates the adapter once and swaps the data on later calls. Tapping a row's switch writes the
 * new state back into that row's map and passes it, with the row's VIEW_ITEM_NAME value, to the
 * presenter given through setPresenter, so setPresenter must be called before any switch is
 * tapped.
 */
package com.prileren.android.tsport3.presentation.NotificationSettings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;

import java.util.ArrayList;
import java.util.Map;

public class SystemItemFragment extends Fragment {

    @BindView(R.id.notification_settings_rv)
    protected RecyclerView mRecyclerView;

    private NotificationSettingsContract.Presenter mPresenter;
    private SystemItemAdapter mAdapter;

    /**
     * Keys read from each row map: icon must hold a Drawable, text a String shown as the label,
     * name a String passed to the presenter, and switch a Boolean.
     */
    private static final String VIEW_ITEM_ICON = "package_icon";
    private static final String VIEW_ITEM_NAME = "package_name";
    private static final String VIEW_ITEM_TEXT = "package_text";
    private static final String VIEW_ITEM_CHECKBOX = "package_switch";

    public void setPresenter(NotificationSettingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_item, container, false);
        // Binding here fills mRecyclerView, which the next two lines and loadData rely on.
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        return view;
    }

    /**
     * Must run after onCreateView, since it uses mRecyclerView. The first call creates and
     * attaches the adapter. Later calls swap the list and rebind the rows.
     */
    public void loadData(ArrayList<Map<String, Object>> appList) {
        if (mAdapter == null) {
            mAdapter = new SystemItemAdapter(appList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setAppList(appList);
        }
    }

    public class SystemItemAdapter extends RecyclerView.Adapter<SystemItemAdapter.MyViewHolder> {

        /**
         * Held by reference, so the switch listener's updates land in the same maps the caller
         * passed in.
         */
        private ArrayList<Map<String,Object>> mAppList;

        SystemItemAdapter(ArrayList<Map<String,Object>> appList) {
            mAppList=appList;
        }

        public void setAppList(ArrayList<Map<String,Object>> appList) {
            mAppList = appList;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_notification_settings, parent, false));
        }

        @Override
        public int getItemCount() {
            return mAppList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position){
            // This is a click listener rather than a checked-change listener, so the setChecked
            // call below does not feed back into the presenter while rows are bound or recycled.
            holder.mSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String , Object> tmp = mAppList.get(position);
                    if (tmp == null)
                        return;
                    tmp.remove(VIEW_ITEM_CHECKBOX);
                    // Storing the new state in the map keeps it when this row scrolls off and is
                    // bound again.
                    tmp.put(VIEW_ITEM_CHECKBOX, holder.mSwitch.isChecked());
                    String name = (String)tmp.get(VIEW_ITEM_NAME);
                    mPresenter.saveAppList(holder.mSwitch.isChecked(), name);
                }
            });


            Map<String, Object> itemMap = mAppList.get(position);

            Drawable d = (Drawable)itemMap.get(VIEW_ITEM_ICON);
            holder.mAppIcon.setImageDrawable(d);

            String text = (String)itemMap.get(VIEW_ITEM_TEXT);
            holder.mAppName.setText(text);

            Boolean b = (Boolean)itemMap.get(VIEW_ITEM_CHECKBOX);
            // Unboxing the Boolean throws if a row map has no switch entry, so every row must
            // supply one.
            holder.mSwitch.setChecked(b);

        }

        public void clear() {
            if (mAppList != null) {
                mAppList.clear();
                // After clear, the adapter holds no list until setAppList gives it one.
                mAppList = null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.package_icon)
            ImageView mAppIcon;
            @BindView(R.id.package_text)
            TextView mAppName;
            @BindView(R.id.package_switch)
            Switch mSwitch;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
