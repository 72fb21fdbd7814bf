/*
 * Stand-in for a device that the bundled OTA library updates in its 3-byte mode (a device, not to
 * be had here); it runs under Robolectric's Bluetooth shadows. It answers LE scans, accepts the
 * GATT connection at the default MTU, offers the update service (ffb0: responses ffb1 by
 * notification, code ffb2 written without response), and takes an image: the start frame
 * (FC 12 CC) is answered with AC ED AC, each numbered 16-byte packet (FA, number low and high
 * byte, data) that comes in order is kept and echoed (AA, same number and data), and the end
 * frame (FC 23 CC) is answered with AC DC AC when every packet came in order, else AC AE AC.
 */
package com.prileren.android.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class OtaDevice {
    private static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    private static final UUID RESPONSE = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    private static final UUID CODE = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean notifying;
    /** The image taken so far, and the number of the next packet. */
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int next;
    private boolean inOrder;

    public OtaDevice(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Answers every LE scan the phone runs now. */
    public void advertise() {
        byte[] record = {2, 0x01, 0x06};
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            // The signal strength is fixed at -50 dBm here; a real scan reports the strength it
            // measures.
            scan.onLeScan(device, -50, record);
        }
    }

    public byte[] image() {
        return image.toByteArray();
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Wire());
        BluetoothGattService update = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic response = new BluetoothGattCharacteristic(RESPONSE, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        response.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        update.addCharacteristic(response);
        update.addCharacteristic(new BluetoothGattCharacteristic(CODE, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.allowCharacteristicNotification(response);
        shadow.addDiscoverableService(update);
        // Every connection attempt comes up here; a real GATT connect on Android can also fail or
        // time out.
        main.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private void onWrite(byte[] data) {
        if (data.length == 5 && (data[0] & 0xff) == 0xFC && data[1] == 0x12 && (data[2] & 0xff) == 0xCC) {
            image.reset();
            next = 1;
            inOrder = true;
            reply(new byte[]{(byte) 0xAC, (byte) 0xED, (byte) 0xAC, 0, 0});
        } else if ((data.length == 18 || data.length == 19) && (data[0] & 0xff) == 0xFA) {
            // One number byte for an image up to 4 KB, else two (low byte first).
            int number = data.length == 18 ? data[1] & 0xff : (data[1] & 0xff) | (data[2] & 0xff) << 8;
            if (number == next) {
                image.write(data, data.length - 16, 16);
                next++;
                byte[] echo = data.clone();
                echo[0] = (byte) 0xAA;
                reply(echo);
            } else {
                inOrder = false;
            }
        } else if (data.length == 3 && (data[0] & 0xff) == 0xFC && data[1] == 0x23 && (data[2] & 0xff) == 0xCC) {
            reply(new byte[]{(byte) 0xAC, inOrder ? (byte) 0xDC : (byte) 0xAE, (byte) 0xAC});
        }
    }

    private void reply(byte[] value) {
        main.post(() -> {
            if (!notifying) return;
            BluetoothGattCharacteristic response = gatt.getService(SERVICE).getCharacteristic(RESPONSE);
            response.setValue(value);
            app.onCharacteristicChanged(gatt, response);
        });
    }

    /** Sits between the link and the phone: keeps the default MTU, sees the notifications enabled and the writes. */
    private class Wire extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int requested, int status) {
            // This stub reports an MTU of 23 whatever the phone asks for, while a real link
            // reports the MTU the two sides agreed, which can be larger.
            app.onMtuChanged(g, 23, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            if (CODE.equals(characteristic.getUuid())) onWrite(data);
        }
    }
}
