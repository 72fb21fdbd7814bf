/*
 * Shows a wearable's summary (name, firmware version, connection state, battery, model image)
 * above a grid of device-setting shortcuts that the user can edit, reorder and save. onCreateView
 * binds the views, builds the grid from the saved menu order, loads device info through a use case
 * and registers for EventBus events. Tapping a grid item opens a settings screen, except the
 * firmware item, which asks the watch for its info; the resulting SYNC_COMMON_INFO event runs the
 * OTA check and may show a confirm dialog. The edit button switches between a list with every
 * supported item (unselected ones appended) and a saved list of only the selected items in their
 * current order. gridItems is shared by the adapter, the click listener and the swap handler, and
 * setRefreshLayout and setViewPager must be called before any drag swap, because the swap callback
 * uses both without a null check.
 */
package com.prileren.android.tsport3.newface.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.CheckOTAVersion;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.newface.activity.AcClockDial;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.newface.adapter.GridViewAdapter;
import com.prileren.android.tsport3.newface.entity.GridItem;
import com.prileren.android.tsport3.newface.entity.MenuSettingItem;
import com.prileren.android.tsport3.presentation.AcAlarmClock;
import com.prileren.android.tsport3.presentation.AcLanguageSelect;
import com.prileren.android.tsport3.presentation.AcNoDisturbSettings;
import com.prileren.android.tsport3.presentation.AcSedentaryReminder;
import com.prileren.android.tsport3.presentation.AcSleepSettings;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.BatteryEvent;
import com.prileren.android.tsport3.presentation.finding.FindingDeviceActivity;
import com.prileren.android.tsport3.presentation.model.DeviceInfo;
import com.prileren.android.tsport3.presentation.ota.FirmwareUpdateActivity;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.unpair.UnpairActivity;
import com.prileren.android.tsport3.presentation.widget.DragGridView;
import com.prileren.android.tsport3.presentation.widget.NumberPickerWindow;
import com.prileren.android.tsport3.presentation.widget.Show;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Fragment that keeps the menu list, the cached firmware version and the one-shot update flag as
 * instance state across its callbacks.
 */
public class DeviceFragment extends Fragment {

    @BindView(R.id.btn_edit) protected TextView btn_edit;
    @BindView(R.id.dragGridView) protected DragGridView dragGridView;
    @BindView(R.id.img_device) protected ImageView	img_device;
    @BindView(R.id.tv_device_name) protected TextView		mDeviceName;
    @BindView(R.id.tv_device_state) protected TextView		mDeviceState;
    @BindView(R.id.tv_device_battery_value) protected TextView tv_device_battery_value;
    @BindView(R.id.tv_device_version)	protected TextView		tv_device_version;

    /**
     * Supplied by the host and disabled while a grid item is being dragged, so their own gestures
     * do not take over the drag.
     */
    ViewPagerCompat viewPagerCompat;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Kept as the anchor view for the goal picker popup.
     */
    View root;
    public void setRefreshLayout(SmartRefreshLayout smartRefreshLayout){this.smartRefreshLayout = smartRefreshLayout;}
    public void setViewPager(ViewPagerCompat viewPagerCompat){this.viewPagerCompat = viewPagerCompat;}

    /**
     * The list the click and swap listeners index by position; btnEdit replaces it with a new list
     * and passes that to the adapter, and the listeners read the field each time, so they follow
     * the replacement.
     */
    List<GridItem> gridItems = new ArrayList<>();
    GridViewAdapter gridViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fg_gridview, container, false);
        ButterKnife.bind(this, root);
        // Set before setView and loadDeviceInfo because the click listener and the device-info
        // callback both use it.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        setView(root);
        loadDeviceInfo();
        // Registered on view creation unless already registered, and unregistered only in
        // onDestroy. A view recreated while the fragment still exists keeps the registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return root;
    }

    /**
     * Walks the enum in declaration order and uses ordinal i to index the parallel title and icon
     * arrays. WATCH_TYPE is always kept even when unsupported, so tapping it can show the
     * not-supported toast.
     */
    public List<GridItem> getAllSupportItem() {
        List<GridItem> itemList = new ArrayList<>();
        for (int i = 0; i < MenuSettingItem.values().length; i++) {
            if(MenuSettingItem.values()[i].isSupport || MenuSettingItem.values()[i] == MenuSettingItem.WATCH_TYPE) {
                GridItem gridItem = new GridItem(MenuSettingItem.values()[i], getString(MenuSettingItem.itemTitles[i]), MenuSettingItem.itemIcons[i], true);
                // Fills in the firmware version only once showDeviceInfo has cached one in
                // tempVersion.
                if(gridItem.menuSetting == MenuSettingItem.UPDATE_FIRMWARE && !TextUtils.isEmpty(tempVersion)) {
                    gridItem.itemContent = tempVersion;
                }
                itemList.add(gridItem);
            }

        }
        return itemList;
    }

    /**
     * Returns a new list: the selected items first, in their order, then every supported item
     * missing from the selection, marked unselected. Example: selection [ALARM_CLOCK, LANGUAGE]
     * and supported [FIND_WATCH, ALARM_CLOCK, LANGUAGE] give [ALARM_CLOCK, LANGUAGE,
     * FIND_WATCH(unselected)]. The input list itself is not changed.
     */
    public List<GridItem> getEditItems(List<GridItem> selectItems) {
        List<GridItem> oldItems  = new ArrayList<>();
        oldItems.addAll(selectItems);
        List<GridItem> allSupportItems = getAllSupportItem();
        for(int i = 0; i < allSupportItems.size(); i++) {
            boolean isContain = false;
            for(int j = 0; j < selectItems.size(); j++) {
                // Matching is by enum constant, so a fresh object from getAllSupportItem counts as
                // present when its constant is selected.
                if(allSupportItems.get(i).menuSetting == selectItems.get(j).menuSetting) {
                    isContain = true;
                }
            }
            if(!isContain) {
                allSupportItems.get(i).isSelect = false;
                oldItems.add(allSupportItems.get(i));
            }
        }
        return oldItems;
    }

    /**
     * Keeps only items still flagged selected, in their on-screen order; if every item was
     * deselected the result is empty.
     */
    public List<GridItem> getEditFinishItems(List<GridItem> itemList) {
        List<GridItem> items = new ArrayList<>();
        for(int i = 0; i < itemList.size(); i++) {
            if(itemList.get(i).isSelect) {
                items.add(itemList.get(i));
            }
        }
        return items;
    }

    /**
     * Rebuilds the grid from the saved JSON array of enum constants. When parsing yields null, the
     * full supported list is used; otherwise the saved order is kept and items that are no longer
     * supported are dropped, except WATCH_TYPE.
     */
    public List<GridItem> readLastSaveItems(){
        List<GridItem> items = new ArrayList<>();
        LovewinConfiguration configuration = new LovewinConfiguration();
        String json = configuration.getDeviceSettingMenu(getContext());
        Log.i("readLastSaveItems",""+json);
        List<MenuSettingItem> parseArray = JSONObject.parseArray(json,MenuSettingItem.class);
        if(parseArray == null) {
            items.addAll(getAllSupportItem());
        }else{
            for(int i = 0; i < parseArray.size(); i++) {
                MenuSettingItem menuSettingItem = parseArray.get(i);
                // The ordinal indexes the same parallel title and icon arrays that
                // getAllSupportItem uses.
                int index = menuSettingItem.ordinal();
                if(menuSettingItem.isSupport || menuSettingItem == MenuSettingItem.WATCH_TYPE) {
                    GridItem gridItem = new GridItem(menuSettingItem, getString(MenuSettingItem.itemTitles[index]), MenuSettingItem.itemIcons[index], true);
                    items.add(gridItem);
                }
            }
        }
        return items;
    }

    /**
     * Rebuilds gridItems in place from the saved order and wires up the listeners; drag is
     * disabled until edit mode is entered.
     */
    public void setView(View root) {
        dragGridView.isDragEnable = false;
        gridItems.clear();
        gridItems.addAll(readLastSaveItems());
        gridViewAdapter = new GridViewAdapter(getContext(), gridItems);
        dragGridView.setAdapter(gridViewAdapter);
        dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode taps are ignored here, and every item below needs a connected
                // watch.
                if (dragGridView.isEdit()) {
                    return;
                }
                if (!mWearableHelper.isConnected()) {
                    Show.toast(getActivity(), R.string.device_not_connect);
                    return;
                }
                // Position matches gridItems because the adapter is given the same list object.
                GridItem gridItem = gridItems.get(position);
                // Constants without a case, such as RAISE_TO_WAKE, do nothing when tapped here.
                switch (gridItem.menuSetting) {
                    case FIND_WATCH:
                        startActivity(new Intent(getActivity(), FindingDeviceActivity.class));
                        break;
                    case UPDATE_FIRMWARE:
                        // The watch's device info (SYNC_COMMON_INFO) starts the check below.
                        isShowUpdateDialog = true;
                        mWearableHelper.getDeviceInfo();
                        break;
                    case GOAL_SETTINGS:
                        // Falls back to 10000 when no user info is loaded; the picker is given
                        // 1000, 30000, the current goal and 1000.
                        int goal = 10000;
                        if (AcMain.userInfo != null)
                            goal = AcMain.userInfo.getGoal();
                        NumberPickerWindow numberPickerWindow = new NumberPickerWindow(getActivity());
                        numberPickerWindow.setOptions(1000, 30000, goal, 1000);
                        numberPickerWindow.setTag("AcMain");
                        numberPickerWindow.setComments(getString(R.string.goal_unit));
                        numberPickerWindow.showAtLocation(DeviceFragment.this.root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        numberPickerWindow.setOnSelectValueListener(new NumberPickerWindow.OnSelectValueListener() {
                            @Override
                            public void onSelectValue(int value) {
                            }
                        });
                        break;
                    case ALARM_CLOCK:
                        startActivity(new Intent(getContext(), AcAlarmClock.class));
                        break;
                    case NO_DISTURB:
                        startActivity(new Intent(getContext(), AcNoDisturbSettings.class));
                        break;
                    case SLEEP_SETTINGS:
                        startActivity(new Intent(getContext(), AcSleepSettings.class));
                        break;
                    case LANGUAGE:
                        startActivity(new Intent(getContext(), AcLanguageSelect.class));
                        break;
                    case REMINDER:
                        startActivity(new Intent(getContext(), AcSedentaryReminder.class));
                        break;
                    case WATCH_TYPE:
                        // WATCH_TYPE is always listed, so the support check happens here instead
                        // of when the list is built.
                        if(MenuSettingItem.WATCH_TYPE.isSupport) {
                            startActivity(new Intent(getContext(), AcClockDial.class));
                        }else{
                            Show.toast(getActivity(), R.string.not_support_function);
                        }

                        break;
                }
            }
        });
        dragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Swaps the two positions instead of moving one item: from 0 to 2 on [A,B,C] gives
                // [C,B,A].
                GridItem temp = gridItems.get(from);
                gridItems.set(from, gridItems.get(to));
                gridItems.set(to, temp);
                gridViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void isEdit(boolean isEdit) {
                // Keeps the adapter and the button label in step when the grid itself enters or
                // leaves edit mode.
                gridViewAdapter.setEdit(isEdit);
                if(isEdit) {
                    btn_edit.setText(getString(R.string.finish));
                }else{
                    btn_edit.setText(getString(R.string.edit));
                }
            }

            @Override
            public void isSwap(boolean isSwap) {
                Timber.i("isSwap:"+isSwap);
                // While an item is being dragged, pull-to-refresh and page swiping are turned off,
                // and they are turned back on when the drag ends.
                smartRefreshLayout.setEnabled(!isSwap);
                viewPagerCompat.setScrollEnable(!isSwap);
            }
        });
    }

    @OnClick({R.id.btn_edit})
    protected void btnEdit() {
        // Reads the mode before toggling it: true means the user is leaving edit mode and the
        // changes are saved.
        boolean isEdit = dragGridView.isEdit();
        if(isEdit){
            btn_edit.setText(getString(R.string.edit));
        }else{
            btn_edit.setText(getString(R.string.finish));
        }
        dragGridView.setEdit(!isEdit);
        if(isEdit){
            // Only selected items survive; their order is stored as a JSON array of enum
            // constants, the same format readLastSaveItems parses.
            this.gridItems = getEditFinishItems(gridItems);
            List<MenuSettingItem> order = new ArrayList<>();
            for (GridItem item : gridItems) order.add(item.menuSetting);
            new LovewinConfiguration().setDeviceSettingMenu(getContext(), JSONObject.toJSONString(order));
            gridViewAdapter.setGridItems(gridItems);
            gridViewAdapter.setEdit(false);
            dragGridView.invalidate();
        }else {
            // Entering edit mode appends unselected supported items so the user can add them back.
            this.gridItems = getEditItems(gridItems);
            gridViewAdapter.setGridItems(gridItems);
            gridViewAdapter.setEdit(true);
            dragGridView.invalidate();
        }
        // Item count changes in both branches, so the grid height is recomputed.
        setGridViewHeight(dragGridView);
    }

    /**
     * 按每行第一项的测量高度累加，设置GridView的高度以显示全部行。
     *
     * @param gridView
     */
    public static void setGridViewHeight(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Example: 7 items in 3 columns measure items 0, 3 and 6, giving three rows. Vertical
        // spacing and padding are not added.
        int columns = gridView.getNumColumns();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i += columns) {
            View listItem = listAdapter.getView(i, null, gridView);
            // 测量子项的宽高
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        // 获取到gridView的属性再重新赋值
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = totalHeight;
        Log.i("totalHeight", "totalHeight:" + totalHeight);
        gridView.setLayoutParams(layoutParams);
    }


    /**
     * Created on first use and then reused for later loads.
     */
    private GetDeviceInfo mGetDeviceInfo;
    IWearable mWearableHelper;
    /**
     * Decides what tapping the device header does: scan for a device when true, open unpair when
     * false.
     */
    private boolean mNoData;

    /**
     * Get the device information.
     */
    public void loadDeviceInfo() {
        if (mGetDeviceInfo == null)
            mGetDeviceInfo = new GetDeviceInfo(DevicesRepository.getInstance());
        // On success the info is shown and the raise-to-wake state is then fetched on the
        // activity's UI thread; that request is skipped if the fragment has no activity, and its
        // errors are ignored.
        UseCaseHandler.getInstance().execute(mGetDeviceInfo, new GetDeviceInfo.RequestValues(), new UseCase.UseCaseCallback<GetDeviceInfo.ResponseValue>() {
            @Override
            public void onSuccess(GetDeviceInfo.ResponseValue response) {
                DeviceInfo entity = DeviceInfo.fromEntity(LovewinApplication.getContext(), response.getData());
                showDeviceInfo(entity);
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    activity.runOnUiThread(() -> {
                        if (mWearableHelper != null) {
                            mWearableHelper.getRaiseToWake(new UseCase.UseCaseCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {

                                    updateRaiseState(result);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError() {
                Timber.e("Get the device info failed.");
                // Failure leaves the header showing the no-device text and makes a header tap
                // start a new scan.
                showNoData();
            }
        });
    }


    public void showNoData() {

        mNoData = true;
        mDeviceName.setText(getString(R.string.no_device));
    }

    public void showDeviceInfo(DeviceInfo info) {
        // A null info or an empty firmware version returns without changing mNoData or any view.
        if (info == null)
            return;
        if (TextUtils.isEmpty(info.getFirmwareVersion()))
            return;
        // Cleared before the view null check, so the header tap switches to unpair even when the
        // views are gone.
        mNoData = false;
        if(mDeviceName == null) {
            return;
        }
        mDeviceName.setText(""+info.getName());
        tv_device_version.setText(getString(R.string.firmware_version, info.getFirmwareVersion()));
        final int devTyp = LovewinApplication.getConfig().getDev_type();
        // Picks the model image from the configured device type; types not listed leave the
        // current background.
        switch (devTyp) {
            case 11:
            case 40:
            case 32:
            case 36:
                img_device.setBackgroundResource(R.drawable.device_s11);
                break;
            case 31:
            case 34:
                img_device.setBackgroundResource(R.drawable.device_s17);
                break;
            case 33:
            case 35:
            case 38:
                img_device.setBackgroundResource(R.drawable.device_s28);
                break;
            case 37:
                img_device.setBackgroundResource(R.drawable.device_s33);
                break;
        }
        // Touches the grid only when the version changes.
        if(!tempVersion.equals(info.getFirmwareVersion())) {
            tempVersion = info.getFirmwareVersion();
            updateVersion(tempVersion);
        }
    }
    /**
     * Starts empty, so the first non-empty version always differs and triggers updateVersion.
     */
    String tempVersion = "";
    /**
     * Sets the text only on the first UPDATE_FIRMWARE item; the adapter is refreshed even when
     * none is found.
     */
    public void updateVersion(String version) {
        for(int i = 0; i < gridItems.size(); i++) {
            GridItem gridItem = gridItems.get(i);
            if(gridItem.menuSetting == MenuSettingItem.UPDATE_FIRMWARE) {
                gridItem.itemContent = version;
                break;
            }
        }
        gridViewAdapter.notifyDataSetChanged();
    }
    /**
     * Sets the switch only on the first RAISE_TO_WAKE item, then refreshes the adapter.
     */
    public void updateRaiseState(boolean state) {
        for(int i = 0; i < gridItems.size(); i++) {
            GridItem gridItem = gridItems.get(i);
            if(gridItem.menuSetting == MenuSettingItem.RAISE_TO_WAKE) {
                gridItem.isSwitch = state;
                break;
            }
        }
        gridViewAdapter.notifyDataSetChanged();
    }

    public void showDeviceSate(boolean isConnected) {
        // The null check covers calls made before the views are bound.
        if(mDeviceState != null)
            mDeviceState.setText(getString(isConnected ? R.string.connected : R.string.disconnect));
    }
    @OnClick({R.id.rl_device_content})
    public void rl_device_content() {
        // With no device, the current pairing is dropped and the selection flag cleared before
        // scanning; the activity receives the result under request code 273.
        if (mNoData) {
            LwBluetoothManager.getInstance().getWearableHelper().unpair();
            if (getActivity() != null) {
                LovewinApplication.getConfiguration().setIsSelected(getActivity(), false);
                getActivity().startActivityForResult(new Intent(getActivity(), ScanActivity.class), 273);
            }

        } else {
            // Started through the activity, so request code 18 is delivered to the activity's
            // onActivityResult, not to this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), UnpairActivity.class), 18);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChanage(BatteryEvent batteryEvent) {
        // The percent value is shown with a trailing percent sign.
        tv_device_battery_value.setText(batteryEvent.percent + "%");
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView; a view recreated before this keeps its
        // registration.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One-shot flag set by the firmware tap and consumed by the next SYNC_COMMON_INFO event;
     * events that arrive without it are ignored.
     */
    boolean isShowUpdateDialog = false;
    private CheckOTAVersion mCheckFirmWare;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStateChange(WearableEvent eventInfo) {
        if (eventInfo.getSyncState() == null)
            return;
        switch (eventInfo.getSyncState()) {
            case SYNC_COMMON_INFO:
                CommonInfo info = (CommonInfo) eventInfo.getData();
                if (!isShowUpdateDialog)
                    return;
                // Cleared before the config checks, so a missing config or OTA URL ends this
                // request silently.
                isShowUpdateDialog = false;
                if (mCheckFirmWare == null)
                    mCheckFirmWare = new CheckOTAVersion(DevicesRepository.getInstance());
                DevicesConfigLoader.DeviceConfigInfo configInfo = LovewinApplication.getConfig();
                if (configInfo == null)
                    return;
                if (TextUtils.isEmpty(configInfo.getOtaUrl()))
                    return;
                // The check uses the firmware version reported by the watch and the configured OTA
                // URL.
                UseCaseHandler.getInstance().execute(mCheckFirmWare, new CheckOTAVersion.RequestValues(info.firmwareVersion, configInfo.getOtaUrl()).setS11(true), new UseCase.UseCaseCallback<CheckOTAVersion.ResponseValue>() {
                    @Override
                    public void onSuccess(CheckOTAVersion.ResponseValue response) {
                        String download_url = response.getDownloadUrl();
                        // The new version text comes from the response object's toString.
                        String version = response.getObject().toString();
                        String md5 = response.getMd5();
                        showConfirmDialog(download_url,version,md5);
                    }

                    @Override
                    public void onError() {
                        // Any failure of the check shows the no-firmware toast.
                        Show.toast(getActivity(), R.string.update_no_firmware);
                    }
                });
                break;
        }
    }

    /**
     * The positive button passes the URL, version and MD5 to the update screen under the keys
     * downloadUrl, version and md5; cancel only closes the dialog.
     */
    void showConfirmDialog(final String download_url,final String version,final String md5){
        new AlertDialog.Builder(getContext(),R.style.AlertDialog)
                .setTitle(getString(R.string.upgrade))
                .setMessage(getString(R.string.upgrade_new_version))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), FirmwareUpdateActivity.class);
                        intent.putExtra("downloadUrl", download_url);
                        intent.putExtra("version", version);
                        intent.putExtra("md5", md5);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
