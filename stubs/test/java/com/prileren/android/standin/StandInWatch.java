/*
 * Stand-in for the S11 watch, a device that can't be had here; it runs under Robolectric's
 * Bluetooth shadows. It advertises its name, address, model and feature bits, accepts the app's
 * GATT connection, offers the watch's service (settings 2cc0, push 2cc1, get-data 2cc2, OTA 2cc3)
 * and the battery service, records every frame the app writes and answers the frames it knows in
 * the watch's format, computed from the values it is given: device info, battery, the day's steps,
 * each setting the app writes (kept, acknowledged and read back), the file lists and files of a
 * sync, and real-time heart rate. On the OTA characteristic it describes its screen (ICCLOCKGET),
 * takes a watch face (ICCLOCKPUSH) or a firmware image (RFFWS) page by page, acknowledging each,
 * and reports the result: a face whose size matches what was announced, or an image whose MD5
 * matches the one sent last, after which its firmware version is the one the update named.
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
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class StandInWatch {
    public static final UUID SERVICE = uuid(0x18C0);
    public static final UUID SETTINGS = uuid(0x2CC0);
    public static final UUID PUSH = uuid(0x2CC1);
    public static final UUID GET = uuid(0x2CC2);
    public static final UUID OTA = uuid(0x2CC3);
    private static final UUID CCCD = uuid(0x2902);
    private static final UUID BATTERY_SERVICE = uuid(0x180F);
    private static final UUID BATTERY_LEVEL = uuid(0x2A19);

    public final BluetoothDevice device;
    private final String name;
    private final String model;
    private final int features;
    private String firmware;
    private int battery;

    /** The largest MTU the watch agrees to. */
    public int maxMtu = 247;
    private int mtu = 23;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final List<UUID> notifying = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The day's totals the watch reports (STEPINFO): steps, metres (as its day files), kcal. */
    public int stepsToday;
    public String metresToday = "0";
    public String kcalToday = "0";
    /** The files of the next sync, by list: daily (type 2), sport (1) and sleep (3). */
    private final Map<String, Map<String, byte[]>> files = new LinkedHashMap<>();
    /** The settings the app wrote, by type, and the alarms by slot. */
    private final Map<Integer, byte[]> settings = new LinkedHashMap<>();
    private final Map<Integer, byte[]> alarms = new java.util.TreeMap<>();
    private static final int CHUNK = 200;

    /** The screen the watch reports: an index of AcClockDial.screenSize, round (1) or not. */
    public int lcdRes = 1;
    public int lcdType = 1;
    public int sizeLimit = 64 * 1024;
    /** The face pushed last, as its JSON named it, and its bytes. */
    public String face;
    public byte[] faceBytes;
    private final ByteArrayOutputStream otaFrame = new ByteArrayOutputStream();
    private final ByteArrayOutputStream settingFrame = new ByteArrayOutputStream();
    private ByteArrayOutputStream image;
    private String announced;
    private long announcedSize;

    /** Every write the app made, in order: characteristic and bytes. */
    public final List<Frame> received = new ArrayList<>();

    public static class Frame {
        public final UUID characteristic;
        public final byte[] data;

        Frame(UUID characteristic, byte[] data) {
            this.characteristic = characteristic;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.ISO_8859_1);
        }
    }

    public StandInWatch(String name, String address, String model, int features, String firmware, int battery) {
        this.name = name;
        this.model = model;
        this.features = features;
        this.firmware = firmware;
        this.battery = battery;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private static UUID uuid(int shortId) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortId));
    }

    /** Sends one advertisement to every scan the app runs now. */
    public void advertise() {
        ScanRecord record = ScanRecord.parseFromBytes(advertisingData());
        // The signal strength is fixed at -50 dBm, unlike a real scan result, which carries the
        // measured strength.
        ScanResult result = new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Flags, the complete local name, and manufacturer data: feature bits (big-endian) and model. */
    private byte[] advertisingData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        byte[] modelBytes = model.getBytes(StandardCharsets.US_ASCII);
        out.write(modelBytes.length + 7);
        out.write(0xFF);
        out.write(0xFF);
        out.write(0xFF);
        out.write(features >>> 24);
        out.write(features >>> 16);
        out.write(features >>> 8);
        out.write(features);
        out.write(modelBytes, 0, modelBytes.length);
        return out.toByteArray();
    }

    /**
     * Every connection attempt is accepted and comes up here; a real GATT connect on Android can
     * also fail or time out.
     */
    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        notifying.clear();
        mtu = 23;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Wire());
        BluetoothGattService watch = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID id : Arrays.asList(SETTINGS, PUSH, GET, OTA)) {
            watch.addCharacteristic(characteristic(id, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        }
        BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        batteryService.addCharacteristic(characteristic(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        for (BluetoothGattService service : Arrays.asList(watch, batteryService)) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(characteristic);
            }
            shadow.addDiscoverableService(service);
        }
        // The link comes up a moment later, as a real one does.
        main.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private static BluetoothGattCharacteristic characteristic(UUID id, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(id, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    /** The watch goes out of range. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** A new battery level, notified on the battery service when the app listens to it. */
    public void setBattery(int level) {
        battery = level;
        notify(BATTERY_LEVEL, new byte[]{(byte) level});
    }

    /** Notifies the app on a characteristic, in pieces as large as the link's MTU allows. */
    public void notify(UUID characteristicId, byte[] data) {
        if (!notifying.contains(characteristicId)) return;
        BluetoothGattCharacteristic characteristic = find(characteristicId);
        int size = mtu - 3;
        for (int offset = 0; offset < data.length; offset += size) {
            characteristic.setValue(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + size)));
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }

    private BluetoothGattCharacteristic find(UUID characteristicId) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicId);
            if (characteristic != null) return characteristic;
        }
        return null;
    }

    /** Puts a file on the watch for the next sync, in the DAILYLIST, SPORTLIST or SLEEPLIST. */
    public void addFile(String list, String name, byte[] content) {
        if (!files.containsKey(list)) files.put(list, new LinkedHashMap<>());
        files.get(list).put(name, content);
    }

    public void addFile(String list, File file) throws IOException {
        addFile(list, file.getName(), Files.readAllBytes(file.toPath()));
    }

    /**
     * A request of the watch's user on the push characteristic: its name and argument bytes
     * (MUSICCONTROL and its key, CAMERAOPEN, CAMERACAPTURE, FINDPHONE,1, GPSSTART, INCOMINGCALL
     * with 0 to reject the call).
     */
    public void request(String name, byte... args) {
        notify(PUSH, concat(name.getBytes(StandardCharsets.US_ASCII), args));
    }

    /** A real-time heart-rate frame. */
    public void heartRate(int bpm) {
        notify(PUSH, concat("HEARTRATE".getBytes(StandardCharsets.US_ASCII), new byte[]{(byte) bpm}));
    }

    /** Whether the app wrote a frame starting with this text. */
    public boolean got(String text) {
        for (Frame frame : received) if (frame.text().startsWith(text)) return true;
        return false;
    }

    private void onWrite(UUID characteristic, byte[] data) {
        received.add(new Frame(characteristic, data));
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (GET.equals(characteristic) && text.matches("(DAILY|SPORT|SLEEP)LIST")) {
            reply(GET, fileList(text));
        } else if (GET.equals(characteristic) && text.startsWith("GETFILE") && !text.startsWith("GETFILER")) {
            reply(GET, fileChunk(data));
        } else if (PUSH.equals(characteristic) && text.startsWith("STEPINFO")) {
            byte[] json = ("{\"step\":\"" + stepsToday + "\",\"distance\":\"" + metresToday + "\",\"calorie\":\"" + kcalToday + "\"}")
                    .getBytes(StandardCharsets.US_ASCII);
            reply(PUSH, concat(concat("STEPINFO".getBytes(StandardCharsets.US_ASCII), new byte[]{(byte) json.length}), json));
        }
        if (OTA.equals(characteristic)) {
            onOta(data);
        }
        if (PUSH.equals(characteristic) && text.startsWith("DEVICEINFO")) {
            reply(PUSH, deviceInfo());
        } else if (PUSH.equals(characteristic) && text.startsWith("BATTERYCAP")) {
            reply(PUSH, concat("BATTERYCAP".getBytes(StandardCharsets.US_ASCII), new byte[]{(byte) battery}));
        } else if (SETTINGS.equals(characteristic) && (settingFrame.size() > 0 || text.startsWith("WATCHSETTING") && data.length > 14)) {
            // A setting longer than one write comes in pieces: header, type, length, then the value.
            settingFrame.write(data, 0, data.length);
            byte[] frame = settingFrame.toByteArray();
            if (frame.length < 15 + ((frame[13] & 0xff) << 8 | frame[14] & 0xff)) return;
            settingFrame.reset();
            keep(frame[12], Arrays.copyOfRange(frame, 15, frame.length));
            // The acknowledgement: header, the setting's type, status 0 (done), a spare byte.
            reply(SETTINGS, concat("WATCHSETTING".getBytes(StandardCharsets.US_ASCII), new byte[]{frame[12], 0, 0}));
        } else if (SETTINGS.equals(characteristic) && text.startsWith("GETSETTING") && data.length > 10) {
            byte[] value = setting(data[10]);
            byte[] head = concat("GETSETTING".getBytes(StandardCharsets.US_ASCII),
                    new byte[]{data[10], (byte) (value.length >> 8), (byte) value.length});
            reply(SETTINGS, concat(concat(head, value), new byte[]{0}));
        }
    }

    public String firmware() {
        return firmware;
    }

    /**
     * Joins the OTA writes into frames: "ICCLOCKGET", or a header ("RFFWS," or "ICCLOCKPUSH"),
     * type, number and length (big-endian), the data and an XOR check from the type on.
     */
    private void onOta(byte[] data) {
        otaFrame.write(data, 0, data.length);
        byte[] frame = otaFrame.toByteArray();
        String text = new String(frame, StandardCharsets.ISO_8859_1);
        if (text.startsWith("ICCLOCKGET")) {
            otaFrame.reset();
            String json = "{\"model\":11,\"lcd_type\":" + lcdType + ",\"size_limits\":" + sizeLimit + ",\"lcd_res\":" + lcdRes
                    + ",\"image_format\":0,\"slot_number\":1}";
            byte[] body = json.getBytes(StandardCharsets.US_ASCII);
            reply(OTA, concat(concat("ICCLOCKGET".getBytes(StandardCharsets.US_ASCII), new byte[]{(byte) (body.length >> 8), (byte) body.length}), body));
            return;
        }
        int head = text.startsWith("RFFWS,") ? 6 : text.startsWith("ICCLOCKPUSH") ? 11 : -1;
        if (head < 0) {
            otaFrame.reset();
            return;
        }
        if (frame.length < head + 5) return;
        int length = ((frame[head + 3] & 0xff) << 8) | (frame[head + 4] & 0xff);
        if (frame.length < head + 6 + length) return;
        otaFrame.reset();
        byte check = 0;
        for (int i = head; i < head + 5 + length; i++) check ^= frame[i];
        byte type = frame[head];
        byte[] body = Arrays.copyOfRange(frame, head + 5, head + 5 + length);
        boolean intact = check == frame[head + 5 + length];
        if (head == 6) {
            firmwareFrame(type, body, intact);
        } else {
            faceFrame(type, body, intact);
        }
    }

    /** Type 0 names the new version, 1 is a page, 2 the MD5 of the whole image. */
    private void firmwareFrame(byte type, byte[] body, boolean intact) {
        int error = intact ? 0 : 1;
        if (type == 0) {
            announced = new String(body, StandardCharsets.US_ASCII);
            image = new ByteArrayOutputStream();
        } else if (type == 1 && intact) {
            image.write(body, 0, body.length);
        } else if (type == 2) {
            boolean same = Arrays.equals(body, md5(image.toByteArray()));
            if (same) firmware = announced;
            error = same ? 0 : 1;
        }
        // "RFFWS,", the type, two spare bytes, the error, the breakpoint (24 bits) and a check.
        reply(OTA, concat("RFFWS,".getBytes(StandardCharsets.US_ASCII), new byte[]{type, 0, 0, (byte) error, 0, 0, 0, 0}));
    }

    /** Type 0 is the face's JSON (number, size), 1 a page; the result follows the last page. */
    private void faceFrame(byte type, byte[] body, boolean intact) {
        if (type == 0) {
            String json = new String(body, StandardCharsets.UTF_8);
            announced = json.replaceAll(".*\"number\":\"([^\"]*)\".*", "$1");
            announcedSize = Long.parseLong(json.replaceAll(".*\"size\":(\\d+).*", "$1"));
            image = new ByteArrayOutputStream();
        } else if (intact) {
            image.write(body, 0, body.length);
        }
        byte[] head = "ICCLOCKPUSH".getBytes(StandardCharsets.US_ASCII);
        reply(OTA, concat(head, new byte[]{type, 0, 0, (byte) (intact ? 0 : 1), 0, 0}));
        if (type == 1 && image.size() >= announcedSize) {
            boolean whole = image.size() == announcedSize;
            if (whole) {
                face = announced;
                faceBytes = image.toByteArray();
            }
            byte[] result = ("{\"result\":" + (whole ? 0 : 1) + "}").getBytes(StandardCharsets.US_ASCII);
            reply(OTA, concat(concat("ICCLOCKRS".getBytes(StandardCharsets.US_ASCII), new byte[]{0, (byte) result.length}), result));
        }
    }

    private static byte[] md5(byte[] content) {
        try {
            return MessageDigest.getInstance("MD5").digest(content);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps a written setting. Alarms (type 12) are kept one per slot, by their index; the action
     * (0 store, 1 delete, 2 on, 3 off) becomes the kept alarm's switch (0 on, 1 off).
     */
    private void keep(byte type, byte[] value) {
        if (type == 12 && value[1] == 1) {
            alarms.remove((int) value[0]);
        } else if (type == 12) {
            byte[] alarm = value.clone();
            alarm[1] = (byte) (value[1] == 3 ? 1 : 0);
            alarms.put((int) value[0], alarm);
        } else {
            settings.put((int) type, value);
        }
    }

    /** A setting as the watch holds it: what was written, else its factory value. */
    public byte[] setting(int type) {
        if (type == 12) {
            byte[] list = new byte[]{(byte) alarms.size()};
            for (byte[] alarm : alarms.values()) list = concat(list, alarm);
            return list;
        }
        if (settings.containsKey(type)) return settings.get(type);
        switch (type) {
            case 4: // sleep: on (0), 22:00 to 07:00 in minutes
            case 16: // do not disturb: off (1), 22:00 to 07:00
                return new byte[]{(byte) (type == 4 ? 0 : 1), 0x05, 0x28, 0x01, (byte) 0xA4};
            case 5: // sedentary reminder: off, every 60 min, 09:00 to 18:00, weekdays
                return new byte[]{1, 60, 0x02, 0x1C, 0x04, 0x38, 0x1F};
            case 14: // menu: steps, heart rate, sleep
                return new byte[]{3, 0, 1, 2};
            case 25: // languages offered: English, simplified and traditional Chinese, Spanish
                return new byte[]{(byte) 0xF0, 0, 0, 0};
            default: // one byte, 0 (on, or the first choice)
                return new byte[]{0};
        }
    }

    /** The list's name, a comma, the JSON's length (big-endian) and {"name":"length",...}. */
    private byte[] fileList(String list) {
        StringBuilder json = new StringBuilder("{");
        Map<String, byte[]> listed = files.containsKey(list) ? files.get(list) : new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> file : listed.entrySet()) {
            if (json.length() > 1) json.append(',');
            json.append('"').append(file.getKey()).append("\":\"").append(file.getValue().length).append('"');
        }
        byte[] body = json.append('}').toString().getBytes(StandardCharsets.US_ASCII);
        byte[] head = concat(list.getBytes(StandardCharsets.US_ASCII), new byte[]{',', (byte) (body.length >> 8), (byte) body.length});
        return concat(concat(head, body), new byte[]{0});
    }

    /**
     * A request is "GETFILE", type, name length, name, chunk number (big-endian), XOR. The reply is
     * "GETFILE", type, name length, name, flag, chunk number, length, data, XOR from the type on:
     * flag 0 carries the chunk, flag 1 (after the last chunk) the file's MD5.
     */
    private byte[] fileChunk(byte[] request) {
        int type = request[7];
        int nameLength = request[8] & 0xff;
        String name = new String(request, 9, nameLength, StandardCharsets.US_ASCII);
        int chunk = ((request[9 + nameLength] & 0xff) << 8) | (request[10 + nameLength] & 0xff);
        byte[] content = null;
        for (Map<String, byte[]> list : files.values()) if (list.containsKey(name)) content = list.get(name);
        int from = chunk * CHUNK;
        boolean last = from >= content.length;
        byte[] data;
        if (last) {
            data = md5(content);
        } else {
            data = Arrays.copyOfRange(content, from, Math.min(content.length, from + CHUNK));
        }
        byte[] head = concat("GETFILE".getBytes(StandardCharsets.US_ASCII), new byte[]{(byte) type, (byte) nameLength});
        byte[] frame = concat(concat(head, name.getBytes(StandardCharsets.US_ASCII)),
                new byte[]{(byte) (last ? 1 : 0), (byte) (chunk >> 8), (byte) chunk, (byte) (data.length >> 8), (byte) data.length});
        frame = concat(concat(frame, data), new byte[]{0});
        byte check = 0;
        for (int i = 7; i <= frame.length - 2; i++) check ^= frame[i];
        frame[frame.length - 1] = check;
        return frame;
    }

    /** "DEVICEINFO", the JSON's length, the JSON, and an XOR check byte. */
    private byte[] deviceInfo() {
        String json = "{\"id\":\"" + device.getAddress() + "\",\"model\":\"" + model + "\",\"version\":\""
                + firmware + "\",\"app_ver\":\"" + firmware + "\"}";
        byte[] body = json.getBytes(StandardCharsets.US_ASCII);
        byte check = 0;
        for (byte b : body) check ^= b;
        return concat(concat("DEVICEINFO".getBytes(StandardCharsets.US_ASCII), new byte[]{(byte) body.length}),
                concat(body, new byte[]{check}));
    }

    private void reply(UUID characteristic, byte[] frame) {
        main.post(() -> notify(characteristic, frame));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Sits between the link and the app: sees the MTU, the enabled notifications and the writes. */
    private class Wire extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int requested, int status) {
            mtu = Math.min(requested, maxMtu);
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying.add(descriptor.getCharacteristic().getUuid());
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            onWrite(characteristic.getUuid(), data);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The battery level is never put into the characteristic before a read is passed on,
            // so a read gives whatever value the characteristic already holds. A real battery
            // service answers a read with its current level.
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(g, characteristic);
        }
    }
}
