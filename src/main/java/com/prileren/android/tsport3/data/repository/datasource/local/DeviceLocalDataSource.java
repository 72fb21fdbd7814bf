/*
 * Stores at most one paired device: reads return the first row, a save inserts into an empty table
 * or overwrites the existing row, and a delete clears the table.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import com.prileren.android.tsport3.data.dao.SmartDeviceDao;
import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;

import java.util.List;

import timber.log.Timber;

public class DeviceLocalDataSource extends LocalDataSource<SmartDevice, SmartDeviceDao> implements DevicesDataSource {

    @Override
    protected SmartDeviceDao getDao() {
        return mDaoSession.getSmartDeviceDao();
    }

    @Override
    public void getMyDevice(GetMyDeviceCallback callback) {
        List<SmartDevice> devices = getAll();
        if (devices == null || (devices != null && devices.isEmpty())){
            callback.onDataNotAvailable();
        }else {
            callback.onDeviceLoaded(devices.get(0));
        }
    }

    @Override
    public void saveDevice(SmartDevice device) {
        List<SmartDevice> devices = getAll();
        if(devices == null || (devices != null && devices.isEmpty())){
            long id = insert(device);
            Timber.d("Insert a new device: "+id);
        }else {
            Timber.d("Update the device: "+device.getAddress());
            // Borrowing the stored row's id makes update overwrite that row instead of adding a
            // second device, so the table keeps a single row.
            device.setId(devices.get(0).getId());
            update(device);
        }
    }

    @Override
    public void deleteDevice(SmartDevice device) {
        // The argument is not consulted; every stored device row is removed.
        deleteAll();
    }
}
