/*
 * Shows the wearable's alarm list and lets the user add, edit, delete and switch alarms on or off.
 * onCreate reads the list through the wearable helper, and on success a new adapter over that list
 * is installed on the list view's thread. Add and edit share one dialog whose pickers write into
 * activity fields (alarmTime, activeDays, alarmMode and the two summary views). Its positive
 * button copies those fields into an AlarmClockInfo with an action code and sends it. Every
 * successful write refetches the whole list, which replaces the adapter.
 */
package com.prileren.android.tsport3.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.widget.Show;
import com.prileren.android.tsport3.utils.ActivityUtils;

import java.util.List;

public class AcAlarmClock extends AcBase {
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    protected TextView mTitle;

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.alarm_clock_list)
    public RecyclerView mRecyclerView;

    /**
     * Point at the views of the most recently opened add or edit dialog; the repeat and
     * notification pickers write their summaries through them.
     */
    public TextView tv_repeat_time;
    public TextView tv_notification;

    String[] weekLabels;
    String[] notifications;
    /**
     * One flag per weekday, in weekLabels order. Each opening of the add or edit dialog replaces
     * the array, and the repeat picker then changes it in place.
     */
    boolean[] activeDays = {false, false, false, false, false, false, false};
    /**
     * Minutes since midnight, hour * 60 + minute, e.g. 07:30 is 450.
     */
    int alarmTime = 0;
    public List<AlarmClockInfo> alarmClockInfos;
    protected IWearable mWearableHelper;

    /**
     * Index into notifications; 2 is the starting mode for a new alarm.
     */
    int alarmMode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_alarm_clock);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.settings_alarm_clock);
        mLeftImage.setImageResource(R.mipmap.left_arrow);

        // Rows and dialogs index these arrays by day and mode, so they must be loaded before the
        // first fetch below.
        weekLabels = getResources().getStringArray(R.array.week);
        notifications = getResources().getStringArray(R.array.notification);

        // Fetched before getAlarmClockSettings, which calls through it.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        getAlarmClockSettings();
    }

    /**
     * Reads all alarms from the wearable. A read failure closes the screen, and a success swaps
     * both alarmClockInfos and the adapter.
     */
    void getAlarmClockSettings() {
        mWearableHelper.getAlarmClockSettings(new UseCase.UseCaseCallback<List<AlarmClockInfo>>() {
            @Override
            public void onSuccess(List<AlarmClockInfo> data) {
                // Posting to the list view runs the swap on its UI thread, and the list and
                // adapter change together.
                mRecyclerView.post(() -> {
                    alarmClockInfos = data;
                    AlarmClockAdapter adapter = new AlarmClockAdapter(data);
                    mRecyclerView.setAdapter(adapter);
                });
            }

            @Override
            public void onError() {
                AcAlarmClock.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both the toolbar's left arrow, through the binding, and the system back key end here; super
     * is not called, so the screen closes through ActivityUtils' manager.
     */
    @Override
    @OnClick(R.id.left_image)
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }

    @OnClick(R.id.add_button)
    public void add_button() {
        // A loaded list of exactly five alarms blocks adding with a toast. Before the first load
        // the list is null and the dialog opens.
        if(alarmClockInfos!=null && alarmClockInfos.size()==5) {
            Show.toast(this,R.string.add_alarm_limit);
            return;
        }


        showAddOrEditAlarmClock(true, null);
    }

    /**
     * isAdd picks the title, the starting state and whether a delete button appears;
     * editAlarmClockInfo must be non-null when isAdd is false.
     */
    void showAddOrEditAlarmClock(final boolean isAdd, final AlarmClockInfo editAlarmClockInfo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.add_alarm_layout, null);
        TimePicker timePicker = view.findViewById(R.id.time_picker);
        RelativeLayout rl_setting_repeat = view.findViewById(R.id.rl_setting_repeat);
        RelativeLayout rl_setting_notification = view.findViewById(R.id.rl_setting_notification);
        tv_repeat_time = view.findViewById(R.id.repeat_date);
        tv_notification = view.findViewById(R.id.tv_notification);
        timePicker.setIs24HourView(true);
        // Seeded from the picker so that saving without touching it uses the time shown.
        alarmTime = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute();
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                alarmTime = i * 60 + i1;
            }
        });

        // The listener reads the activeDays field when clicked, so it gets the array set further
        // down for this dialog.
        rl_setting_repeat.setOnClickListener(view1 -> {
            showRepeatDateDialog(activeDays);
        });

        rl_setting_notification.setOnClickListener(view1 -> {
            showNotificationDialog(alarmMode);
        });

        builder.setView(view);
        if (isAdd) {
            builder.setTitle(getString(R.string.settings_alarm_clock_add));
            // A new alarm starts with no day ticked, shown as once, and with mode 2.
            activeDays = new boolean[7];
            tv_repeat_time.setText(getString(R.string.settings_alarm_clock_once));
            alarmMode = 2;
            tv_notification.setText(notifications[2]);
        } else {
            builder.setTitle(getString(R.string.settings_alarm_clock_edit));
            StringBuilder str = new StringBuilder();
            // A copy, so ticked days reach the item only when the dialog is saved.
            activeDays = editAlarmClockInfo.activeDays.clone();
            // repeat 1 lists the ticked day labels, e.g. days 0 and 2 give "weekLabels[0]
            // weekLabels[2] ". With all seven ticked, the text becomes the alarm label, index + 1
            // and the every-day text, e.g. index 0 shows slot 1.
            if (editAlarmClockInfo.repeat == 1) {
                boolean everyDay = true;
                for (int i = 0; i < activeDays.length; i++) {
                    if (activeDays[i]) {
                        str.append(weekLabels[i]).append(" ");
                    } else {
                        everyDay = false;
                    }
                }
                if (everyDay) {
                    str = new StringBuilder(getString(R.string.settings_alarm_clock) + (editAlarmClockInfo.index + 1) + " ");
                    str.append(getString(R.string.every_day));
                }
            } else {
                str.append(getString(R.string.settings_alarm_clock_once));
            }


            tv_repeat_time.setText(str.toString());
            alarmMode = editAlarmClockInfo.mode;
            // mode indexes notifications directly, so it must be below that array's length.
            tv_notification.setText(notifications[editAlarmClockInfo.mode]);
            // Split back into hour and minute, e.g. 450 gives 7 and 30. These run after the time
            // listener is attached, so any change it reports updates alarmTime.
            timePicker.setCurrentHour(editAlarmClockInfo.time / 60);
            timePicker.setCurrentMinute(editAlarmClockInfo.time % 60);

            // Delete sends the item as received with action 1, then refetches. Unsaved changes
            // made in this dialog are not written to it.
            builder.setNeutralButton(R.string.delete, (dialog, which) -> {
                // action 1: delete
                editAlarmClockInfo.action = 1;
                mWearableHelper.setAlarmClockSettings(editAlarmClockInfo, new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        getAlarmClockSettings();
                    }

                    @Override
                    public void onError() {
                    }
                });
            });
        }
        builder.setPositiveButton(isAdd ? R.string.ok : R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No ticked day means a one-time alarm (repeat 0); any ticked day means repeat 1.
                boolean isOnce = true;
                for (int i = 0; i < activeDays.length; i++)
                    if (activeDays[i])
                        isOnce = false;
                if (isAdd) {
                    AlarmClockInfo alarmClockInfo = new AlarmClockInfo();
                    if (alarmClockInfos != null) {
                        // Finds the lowest slot from 0 to 4 that no loaded alarm uses, e.g. used
                        // indexes {0, 1, 3} give 2. If all five are taken it falls back to 4.
                        int freeIndex = 4;
                        for (int i = 0; i < 5; i++) {
                            boolean isLabel = false;
                            for (int j = 0; j < alarmClockInfos.size(); j++) {
                                if (i == alarmClockInfos.get(j).index) {
                                    isLabel = true;
                                    break;
                                }
                            }
                            if (!isLabel) {
                                freeIndex = i;
                                break;
                            }
                        }
                        alarmClockInfo.index = (byte) freeIndex;
                    } else {
                        // With no list loaded the new alarm takes slot 0.
                        alarmClockInfo.index = 0;
                    }

                    alarmClockInfo.repeat = (byte) (isOnce ? 0 : 1);
                    alarmClockInfo.mode = (byte) alarmMode;
                    // Hands over the array itself. The next dialog opening replaces the field
                    // rather than this array, so the item keeps its days.
                    alarmClockInfo.activeDays = activeDays;
                    alarmClockInfo.action = 0;
                    alarmClockInfo.time = alarmTime;
                    mWearableHelper.setAlarmClockSettings(alarmClockInfo, new UseCase.UseCaseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            getAlarmClockSettings();
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } else {
                    // Saving an edit also uses action 0 and keeps the item's index. The item is
                    // changed in place, so the listed object matches what was sent.
                    editAlarmClockInfo.action = 0;
                    editAlarmClockInfo.time = alarmTime;
                    editAlarmClockInfo.mode = (byte) alarmMode;
                    editAlarmClockInfo.repeat = (byte) (isOnce ? 0 : 1);
                    editAlarmClockInfo.activeDays = activeDays;
                    mWearableHelper.setAlarmClockSettings(editAlarmClockInfo, new UseCase.UseCaseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            getAlarmClockSettings();
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            }
        });
        // Cancel sends nothing. The edited item is untouched because its days were cloned.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }


    /**
     * repeatStatus is the activeDays array, so each tick is stored at once and the parent dialog's
     * summary is refreshed. OK only closes the picker, and ticks made before dismissing are kept.
     */
    void showRepeatDateDialog(boolean[] repeatStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(getString(R.string.settings_repeat));
        builder.setMultiChoiceItems(weekLabels, repeatStatus, (dialog, which, isChecked) -> {
            repeatStatus[which] = isChecked;
            StringBuilder str = new StringBuilder();
            boolean isOnce = true;
            boolean everyDay = true;
            for (int i = 0; i < repeatStatus.length; i++) {
                if (repeatStatus[i]) {
                    str.append(weekLabels[i]).append(" ");
                    isOnce = false;
                } else {
                    everyDay = false;
                }
            }
            // No ticked day shows once and all seven show every day; otherwise the ticked labels
            // are listed.
            if (isOnce) {
                tv_repeat_time.setText(getString(R.string.settings_alarm_clock_once));
            } else if (everyDay) {
                tv_repeat_time.setText(getString(R.string.every_day));
            } else {
                tv_repeat_time.setText(str.toString());
            }


        });
        builder.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * i preselects the current mode. A pick stores its index in alarmMode, updates the summary and
     * closes the picker.
     */
    void showNotificationDialog(int i) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(getString(R.string.settings_notification));

        builder.setSingleChoiceItems(notifications, i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                alarmMode = which;
                tv_notification.setText(notifications[which]);
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Shows the list it was given without copying it, so it shares that list with alarmClockInfos.
     */
    public class AlarmClockAdapter extends RecyclerView.Adapter<AlarmClockAdapter.MyViewHolder> {
        private List<AlarmClockInfo> mItemList;

        AlarmClockAdapter(List<AlarmClockInfo> itemList) {
            mItemList = itemList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(AcAlarmClock.this).inflate(R.layout.alarm_clock_list_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }


        @Override
        public void onBindViewHolder(AlarmClockAdapter.MyViewHolder holder, int position) {
            AlarmClockInfo item = mItemList.get(position);
            // Minutes become zero-padded HH:MM, e.g. 450 shows "07:30".
            holder.itemTime.setText(String.format("%02d:%02d", item.time / 60, item.time % 60));


            // Unlike the dialog summary, a row keeps the alarm label and slot number before a
            // weekday list, e.g. index 2 reads as slot 3.
            StringBuilder str = new StringBuilder(getString(R.string.settings_alarm_clock) + (item.index + 1) + " ");
            boolean everyDay = true;
            if (item.repeat == 1) {
                boolean[] day = item.activeDays;
                for (int i = 0; i < day.length; i++) {
                    if (day[i]) {
                        str.append(weekLabels[i]).append(" ");
                    } else {
                        everyDay = false;
                    }
                }
                if (everyDay) {
                    str = new StringBuilder(getString(R.string.settings_alarm_clock) + (item.index + 1) + " ");
                    str.append(getString(R.string.every_day));
                }
            } else {
                str.append(getString(R.string.settings_alarm_clock_once));
            }

            holder.itemInfo.setText(str.toString());


            // toggle 0 is shown as switched on.
            holder.itemSwitch.setChecked(item.toggle == 0);
            // Switching sends this row's item with action 2 (on) or 3 (off), then refetches.
            holder.itemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // action 2: enable, 3: disable
                    item.action = (byte) (b ? 2 : 3);
                    mWearableHelper.setAlarmClockSettings(item, new UseCase.UseCaseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            getAlarmClockSettings();
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            });

            // Opens the edit dialog on this very item object, which a save then changes in place.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddOrEditAlarmClock(false, item);
                }
            });

        }

        /**
         * Empties the given list itself, which is the list held in alarmClockInfos.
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

        /**
         * Holds one row's time, info text and switch, bound from the row view in the constructor.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.alarm_time)
            public TextView itemTime;

            @BindView(R.id.alarm_time_info)
            public TextView itemInfo;

            @BindView(R.id.alarm_switch)
            public Switch itemSwitch;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
