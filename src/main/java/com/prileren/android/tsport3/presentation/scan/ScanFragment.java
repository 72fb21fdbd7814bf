/*
 * Lists nearby Bluetooth devices found by the scan presenter and, when the user picks one, saves
 * it as the selected device and opens the main activity. The presenter is injected through
 * setPresenter and driven by the lifecycle: onResume calls resume then start only when GPS is on,
 * onPause calls pause, and onDestroy calls destroy. The shared ScanFactory is cleared on both
 * resume and pause. The presenter feeds results back through showData, addData and the animation
 * calls, which reach the inner adapter and the radar view. Location, storage and phone permissions
 * may be requested on creation.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.newface.activity.AcMain;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.ScanFactory;
import com.prileren.android.tsport3.presentation.widget.RadarView;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.ArrayList;

public class ScanFragment extends Fragment implements ScanContract.View {

    private static final long SCAN_PERIOD = 60000;

    /**
     * Used for both the first request and the repeated fine location request, so both results
     * reach the same case in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_REQ_CODE = 34;

    @BindView(R.id.scan_radar_view)
    protected RadarView mRadarView;
    @BindView(R.id.scan_rv)
    protected RecyclerView mRecyclerView;

    private Handler mHandler = new Handler();
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.scan(false);
        }
    };
    /**
     * Set from outside via setPresenter; the lifecycle callbacks skip presenter calls while it is
     * null.
     */
    ScanContract.Presenter mPresenter;
    private ScanDeviceAdapter mAdapter;


    public static ScanFragment newInstance() {
        return new ScanFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All six permissions are requested only when coarse location is missing; if it is already
        // granted, nothing is asked, even for the others.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE},
                    REQUEST_PERMISSION_REQ_CODE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls clear on the shared ScanFactory before the presenter restarts; onPause does the
        // same on leaving.
        ScanFactory.getInstance().clear();
        // With GPS off, the user is sent to the GPS prompt and neither resume nor start runs, so
        // no scan begins until a later resume finds GPS on.
        if (!CommonUtils.isGpsEnable(LovewinApplication.getContext())) {
            CommonUtils.showOpenGps(this.getActivity());
        } else {
            if (mPresenter != null) {
                mPresenter.resume();
                mPresenter.start();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        ScanFactory.getInstance().clear();

        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }


    @Override
    public void showData(ArrayList<LwExtendedBluetoothDevice> deviceList) {

        // The adapter is created on the first showData. The presenter's start sends that call with
        // null, so the adapter exists before any scan results arrive.
        if (mAdapter == null) {
            mAdapter = new ScanDeviceAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }

        // The adapter keeps the given list itself. Null empties the display, and later addDevice
        // calls then start a fresh list.
        mAdapter.setDevicesList(deviceList);

    }

    @Override
    public void addData(LwExtendedBluetoothDevice device) {

        mAdapter.addDevice(device);

    }

    @Override
    public void gotoHome() {

    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void setPresenter(ScanContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The radar view and list fields are only filled by this binding, so it must run before
        // either is set up.
        View root = inflater.inflate(R.layout.fragment_scan, container, false);
        ButterKnife.bind(this, root);

        mRadarView.setShowCircles(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return root;
    }

    @Override
    public void startAnimation() {
        mRadarView.startAnimation();
    }

    @Override
    public void stopAnimation() {
        mRadarView.stopAnimation();
    }

    @Override
    public void showBluetoothOff() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.bluetooth_off, Toast.LENGTH_SHORT).show();
        }
    }


    public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.MyViewHolder> {
        private ArrayList<LwExtendedBluetoothDevice> mDevicesList = new ArrayList<>();

        ScanDeviceAdapter() {
        }

        /**
         * Keeps a reference to the caller's list rather than copying its entries, then redraws
         * every row.
         */
        public void setDevicesList(ArrayList<LwExtendedBluetoothDevice> devicesList) {
            this.mDevicesList = devicesList;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            return new MyViewHolder(inflater.inflate(R.layout.item_scan_device, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which is how showData(null) clears the screen.
            return mDevicesList == null ? 0 : mDevicesList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            final LwExtendedBluetoothDevice lwExtendedBluetoothDevice = mDevicesList.get(position);

            final BluetoothDevice device = lwExtendedBluetoothDevice.device;

            // A device without a name shows the not-available string; the address is always shown.
            holder.deviceName.setText(device.getName() != null ? device.getName() : getString(R.string.not_available));
            holder.deviceAddress.setText(device.getAddress());
            holder.itemView.setOnClickListener(view -> {

                // Stopping the scan and clearing the saved device run on a new thread, off the
                // main thread.
                new Thread() {
                    @Override
                    public void run() {
                        mPresenter.scan(false);
                        mPresenter.clearDevice();

                        // Posting through a row view brings the rest of the work back to the main
                        // thread, where the activity and the configuration are touched.
                        holder.deviceAddress.post(() -> {
                            // The fragment may be detached while the background work runs; then
                            // nothing is saved or opened.
                            if (getActivity() != null) {
                                // Marks the picked device as selected but not yet paired, and
                                // stores its model and function flags. This happens before the
                                // Bluetooth manager is initialised for that model.
                                LovewinApplication.getConfiguration().setIsPaired(LovewinApplication.getContext(), false);
                                LovewinApplication.getConfiguration().setIsSelected(LovewinApplication.getContext(), true);
                                LovewinApplication.getConfiguration().setDeviceType(LovewinApplication.getContext(), lwExtendedBluetoothDevice.deviceModel);
                                LovewinApplication.getConfiguration().setFunctionEnable(LovewinApplication.getContext(), lwExtendedBluetoothDevice.getFunctionStrEnable());

                                LwBluetoothManager.getInstance().init(LovewinApplication.getContext(), lwExtendedBluetoothDevice.deviceModel);

                                Intent intent = new Intent(getActivity(), AcMain.class);
                                // The main activity receives the chosen device under the
                                // bluetooth_device key. The scan activity is then finished, so
                                // going back does not return here.
                                intent.putExtra("bluetooth_device", device);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        });
                    }
                }.start();
            });
        }

        public void addDevice(final LwExtendedBluetoothDevice lwExtendedBluetoothDevice) {
            // A list set to null by showData(null) is recreated here.
            if (mDevicesList == null) mDevicesList = new ArrayList<>();
            // Duplicates are matched by Bluetooth address. The null-device, empty-model and
            // empty-name checks sit inside the loop, so they only reject a device when the list
            // already has entries; a device going into an empty list is added unchecked. Example:
            // the list holds A; a new B with a name and a model is added once, and a second B with
            // the same address is dropped.
            if(mDevicesList.size() != 0) {
                boolean isSame = false;
                for(LwExtendedBluetoothDevice temp : mDevicesList) {
                    if (null == lwExtendedBluetoothDevice.device) {
                        return;
                    }
                    if (TextUtils.isEmpty(lwExtendedBluetoothDevice.deviceModel)) {
                        return;
                    }
                    if (TextUtils.isEmpty(lwExtendedBluetoothDevice.device.getName())) {
                        return;
                    }

                    if(temp.device.getAddress().equals(lwExtendedBluetoothDevice.device.getAddress())) {
                        isSame = true;
                        break;
                    }
                }

                if(!isSame) {
                    mDevicesList.add(lwExtendedBluetoothDevice);
                    notifyDataSetChanged();
                }
            } else {
                mDevicesList.add(lwExtendedBluetoothDevice);
                notifyDataSetChanged();
            }
        }

        /**
         * Empties the list in place, so a list passed to setDevicesList is emptied too.
         */
        public void clear() {
            if (mDevicesList != null) {
                mDevicesList.clear();
            }

            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_device_name)
            TextView deviceName;
            @BindView(R.id.item_device_address)
            TextView deviceAddress;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }


    }


    @OnClick(R.id.scan_radar_view)
    public void onClickRadarView() {
        // Tapping the radar restarts a scan only when GPS is on; otherwise the GPS prompt is shown
        // again.
        if (!CommonUtils.isGpsEnable(LovewinApplication.getContext())) {
            CommonUtils.showOpenGps(this.getActivity());
        } else {
            ScanFactory.getInstance().clear();

            if (mPresenter != null) {
                // The presenter stops the current scan, empties the list and schedules a new scan
                // shortly after.
                mPresenter.scanByManual();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_REQ_CODE:
                // Fine location is asked for again on its own while it stays denied and the system
                // may still ask the user; a permanent denial is not asked again.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_REQ_CODE);

                }
                break;
        }
    }
}
