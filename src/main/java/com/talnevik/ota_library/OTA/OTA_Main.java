/*
 * Runs an over-the-air firmware update of a Bluetooth LE device. Once the GATT service binds and
 * the device's services are discovered, a chain of asynchronous characteristic and descriptor
 * checks picks one of three flows (FLOW_OTA_1, FLOW_OTA_2 or FLOW_3BYTE) and hands over to
 * autoUpdate. onDataAvailable then drives a request and reply state machine keyed on proStatus,
 * writing each next command and streaming file packets block by block. State lives in many fields,
 * in public static fields and in Activity preferences that survive disconnects. The host sets
 * listeners and device information, binds, imports files, calls StartUpdate and finally onDestroy.
 */
package com.talnevik.ota_library.OTA;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

import com.talnevik.ota_library.Ble.BleActionsReceiver;
import com.talnevik.ota_library.Ble.BleDevicesScanner;
import com.talnevik.ota_library.Ble.BleManager;
import com.talnevik.ota_library.Ble.BleScanCallback;
import com.talnevik.ota_library.Ble.BleService;
import com.talnevik.ota_library.Ble.BleServiceListener;
import com.talnevik.ota_library.Ble.BleUtils;
import com.talnevik.ota_library.Ble.CCallBack;
import com.talnevik.ota_library.Ble.CallBack;
import com.talnevik.ota_library.Tools.CommandBytes;
import com.talnevik.ota_library.Tools.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the ServiceConnection for BleService and as that service's BleServiceListener, so both
 * the binding and every GATT event from the service come back into this object; the object's own
 * listener fields then pass selected events on to the host.
 */
public class OTA_Main implements ServiceConnection, BleServiceListener {
    public final static String TAG = "OTA_Main";

    /* Store the Bluetooth adapter of the specific device. */
    private BluetoothAdapter bluetoothAdapter;
    /* Allow to start scan for bluetooth devices. */
    private BleDevicesScanner scanner;
    /**
     * Static, so every OTA_Main shares it; it is set when the scan service binds in
     * initializeScanner and set back to null when that service disconnects.
     */
    public static BleScanCallback bleScanCallback;
    /* The data that is transferred between a BLE client and BLE server is structured
    as services and characteristics. */
    private BluetoothGattService OTAService;
    /**
     * Holds the 3Byte service only while serviceDiscoveredProcess finds it; otherwise that method
     * sets it to null.
     */
    private BluetoothGattService OTA3ByteUUIDService;
    /**
     * Assigned only in onServiceConnected; most methods dereference it without a null check, so
     * they depend on the BleService binding having completed first.
     */
    private BleService bleService;
    /**
     * The 3Byte write characteristic, set in autoUpdate or StartUpdate and reused by
     * onDataAvailable for every 3Byte packet, so one of those must run before 3Byte replies
     * arrive.
     */
    private BluetoothGattCharacteristic writeCodeChar;
    /* To save updating_result as flags. */
    public static SharedPreferences sharedPref;
    /**
     * Static editor over the Activity preferences; every put in this class is followed at once by
     * commit, so each flag is stored synchronously before the next step runs.
     */
    public static SharedPreferences.Editor editor;
    /**
     * When both this service and UUID_OTA are present, serviceDiscoveredProcess picks this one and
     * reports BOTH_SERVICES_EXIST instead of continuing.
     */
    private final static UUID UUID_STANDARD_OTA = UUID.fromString("0000fdf2-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_OTA = UUID.fromString("0000feba-0000-1000-8000-00805f9b34fb");
    /**
     * Data characteristic: packets are written to it, and its notifications pace the transfer, one
     * packet per reply in slow mode or one group per reply in high speed mode.
     */
    public final static UUID UUID_OTA_DATA = UUID.fromString("0000fa10-0000-1000-8000-00805f9b34fb");
    /**
     * Command characteristic: requests are written to it, and replies arrive on it after
     * checkOTAcmd enables indications; the UUID_OTA_CMD branch of onDataAvailable handles them.
     */
    public final static UUID UUID_OTA_CMD = UUID.fromString("0000fa11-0000-1000-8000-00805f9b34fb");
    /**
     * Its user description and two-byte value decide the flow: present with the OTA_STATUS
     * description means FLOW_OTA_2, absent or described otherwise means FLOW_OTA_1.
     */
    private final static UUID UUID_OTA_STATUS = UUID.fromString("0000fa12-0000-1000-8000-00805f9b34fb");
    /**
     * When present, checkOTAcmd passes control to checkErrorStatus, which enables its
     * notifications and sets hasErrorStatus; notifications carrying status 2 or 3 then stop the
     * continuous sender.
     */
    private final static UUID UUID_DATA_ERROR_STATUS = UUID.fromString("0000fa13-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Characteristic User Description descriptor (0x2901); each OTA check reads it
     * and compares its bytes with one of the name arrays below to identify the characteristic.
     */
    private static UUID CHARACTERISTIC_USER_DESCRIPTION = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
    /* UUIDs of the 3Bytes device. */
    private final static UUID UUID_3BYTE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    private final static UUID UUID_3BYTE_RESP = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    private final static UUID UUID_3BYTE_WRITE = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    /**
     * Read once after discovery when both an OTA service and the 3Byte service exist; a value
     * equal to USER_APP_OTA lets the host choose the flow, any other value goes straight to the
     * 3Byte checks.
     */
    private final static UUID UUID_3BYTE_USER_APP_OTA = UUID.fromString("0000ffb3-0000-1000-8000-00805f9b34fb");
    /* Address command formats for the 3Bytes device. */
    private static final String AP_COMMAND_FORMAT_3BYTES = "00000001";
    /**
     * checkFile turns the first file byte into an 8-character binary string and compares it with
     * these four; for example a first byte of 0x05 gives 00000101, the AP 7-byte format, and 0x00
     * gives 00000000, the OS 3-byte format.
     */
    private static final String AP_COMMAND_FORMAT_7BYTES = "00000101";
    private static final String OS_COMMAND_FORMAT_3BYTES = "00000000";
    private static final String OS_COMMAND_FORMAT_7BYTES = "00000100";
    /* File header formats should be used with a *.bin file. */
    private static final String OS_HEAD = "os";
    /**
     * Compared with the lowercased file name up to its first underscore, so OTA_v2.bin yields ota
     * and is accepted only for FLOW_OTA_1 or FLOW_OTA_2, while os_ and app_ names are accepted
     * only for FLOW_3BYTE; a name without an underscore, such as ota.bin, yields ota.bin and is
     * rejected.
     */
    private static final String AP_HEAD = "app";
    private static final String OTA_HEAD = "ota";
    /* OTALoop response  command. */
    private static final byte OTALoop_Support = 6;
    /* Interval delay command. */
    private static final byte OTAResetIntervalPreByte = 9;
    /**
     * These pre-bytes are compared with the third byte of a command reply; for an
     * UNDEFINED_OP_CODE status that byte tells which request the device rejected.
     */
    private static final byte OTALoopRespPreByte = 11;
    private static final byte highSpeedRespPreByte = 12;

    /* OTA UUID state. */
    public static final int OTA_MODE_DoOTAUUID = 0;
    public static final int OTA_MODE_Do3ByteUUID = 1;
    public static final int OTA_MODE_ForChoosing = 2;

    /* Connection mode. */
    public static final int NORMAL_CONNECTION_MODE = 0;
    /**
     * CONNECTION_MODE starts as UNKNOWN_CONNECTION_MODE; in this class only an ACL connect
     * broadcast changes it, and only to PAIRED_HID_CONNECTION_MODE.
     */
    public static final int PAIRED_CONNECTION_MODE = 1;
    public static final int PAIRED_HID_CONNECTION_MODE = 2;
    public static final int UNKNOWN_CONNECTION_MODE = -1;

    /* Update Speed mode status. */
    public final static int SPEED_MODE_SLOW_UPDATE = 0;
    /**
     * Compared with the speed_mode preference, which is read with fast as the default; a stored
     * slow value clears hasErrorStatus before data transfer, which selects the sender that waits
     * for data replies.
     */
    public final static int SPEED_MODE_FAST_UPDATE = 1;

    /* Auto update states. */
    public final static int AUTO_UPDATE_FLOW2_STARTED = 0;
    public final static int AUTO_UPDATE_FLOW2_NOT_YET_START = 1;
    public final static int AUTO_UPDATE_FLOW1_OTALoopChecked = 2;
    public final static int AUTO_UPDATE_FLOW1_STARTED = 3;
    public final static int AUTO_UPDATE_3BYTE_STARTED = 4;

    /* Direction of packet transferring. */
    public final static int TRANSFERRING_DIRECTION_MASTER_TO_SLAVE = 0;
    /**
     * Values passed to PacketTransferring; DATA_TRANSFERRING is reported only for a write to the
     * OTA data characteristic while hasErrorStatus is set.
     */
    public final static int TRANSFERRING_DIRECTION_SLAVE_TO_MASTER = 1;
    public final static int TRANSFERRING_DIRECTION_DATA_TRANSFERRING = 2;

    /* File chooser numbers. */
    public final static int FILE_CHOOSER = 0;
    public final static int FILE_CHOOSER2 = 1;

    /* Update flows. */
    public final static int FLOW_3BYTE = 3;
    /**
     * OTAmode takes these values; it starts at FLOW_UNKNOWN, is set by the characteristic checks
     * after discovery and is put back only by newProcedure.
     */
    public final static int FLOW_OTA_1 = 1;
    public final static int FLOW_OTA_2 = 2;
    public final static int FLOW_UNKNOWN = 0;
    /* Error report codes. */
    public final static int FLOW2_IGNORE_PROCEDURE_CHANGED = 15;
    /* Slow speed mode is chosen from fast speed mode. */
    public final static int SLOW_MODE_CHANGE = 13;
    /* File doesn't have chose. */
    public final static int FILE_HAS_NOT_CHOSE = 12;
    /* There is no header in file. */
    public final static int NO_HEADER = 11;
    /**
     * Codes from here on are passed to ErrorReportListener.ErrorReport and form the host-facing
     * numbering, separate from the status bytes the device sends, so equal numbers in the two sets
     * are unrelated.
     */
    public final static int CODE_SIZE_INCORRECT = 10;
    public final static int CODE_TYPE_INCORRECT = 9;
    public final static int DEVICE_FILE_INCORRECT = 8;
    /* Incorrect characteristic. */
    public final static int CHARACTERISTIC_WRITE_PROPERTY_NOT_FOUND = 7;
    public final static int CHARACTERISTIC_WRITE_NOT_FOUND = 6;
    public final static int CHARACTERISTIC_RESPONSE_PROPERTY_NOT_FOUND = 5;
    public final static int CHARACTERISTIC_RESPONSE_NOT_FOUND = 4;
    /* Incorrect service. */
    public final static int SERVICE_NOT_FOUND = 3;
    /* Missing descriptors. */
    public final static int DESCRIPTOR_OTA_CMD_NOT_EXIST = 2;
    public final static int DESCRIPTOR_OTA_DATA_NOT_EXIST = 1;
    /* Incorrect data format. */
    public final static int INCORRECT_DATA_LENGTH = 14;
    public final static int ERROR_UNKNOWN_DATA_FORMAT = 17;
    public final static int ERROR_UNDEFINED_OPCODE = 16;
    public final static int ERROR_TERMINATE_PROCEDURE_UNSUCCESSFULLY = 18;
    public final static int ERROR_PROCEDURE_NOT_COMPLETE = 20;
    public final static int ERROR_NO_VERSION_VALUE_FOUND = 19;
    public final static int DEVICE_DOESNT_CHANGE_STATUS = 27;
    public final static int ALREADY_CHECKED_OTA_LOOP = 26;
    public final static int IGNORE_RESET_CONNECTION_INTERVAL = 25;
    public final static int WRONG_PROCEDURE_DETECTED = 24;
    public final static int NOT_MATCH_FIRMWARE_VERSION = 23;
    public final static int NOT_MATCH_PRODUCT_VERSION = 22;
    public final static int NOT_MATCH_CUSTOMER_VERSION = 21;
    /* Duplicate UUID, user needs to choose a mode of OTA. */
    public final static int BOTH_SERVICES_EXIST = 0;
    /* Ota file check results. */
    public final static int FILE_ERROR_FILE_INCORRECT = 1;
    /**
     * Values of FILE_CHECK_RESULT, returned by getFileCheckResult; checkFile leaves the previous
     * value in place when the file data is null or empty.
     */
    public final static int FILE_ERROR_NO_HEADER = 2;
    public final static int FILE_ERROR_FILE_IS_VALID = 0;
    /**
     * Device status byte, compared with the fourth byte of a command reply; it and the status
     * bytes below share one numbering that only has meaning in that position.
     */
    private final static byte PROCEDURE_NOT_COMPLETE = 5;

    /* Server status. */
    private final static byte Flow2ProcedureChange = 14;
    /**
     * TERMINATE_PROCEDURE_UNSUCCESSFULLY and UNKNOWN_DATA_FORMAT share the value 3: on the command
     * channel it is reported as a terminated procedure, on the data and error status channels as
     * an unknown data format.
     */
    private final static byte TERMINATE_PROCEDURE_UNSUCCESSFULLY = 3;
    private final static byte NO_VERSION_VALUE_FOUND = 4;
    private final static byte UNKNOWN_DATA_FORMAT = 3;
    private final static byte UNDEFINED_OP_CODE = 2;
    private final static long SCAN_PERIOD = 500;

    /* Device connection mode. */
    public static int CONNECTION_MODE = UNKNOWN_CONNECTION_MODE;

    /* Listeners of OTA API. */
    private OTAMainScanListener otaMainScanListener;
    /**
     * Each listener starts as a do-nothing object from initializeListeners, so the calls made
     * without null checks work before the host sets its own; passing null to a setter removes that
     * default.
     */
    private ErrorReportListener errorReportListener;
    private BleServiceListener bleServiceListener;
    private ServiceConnectionListener serviceConnectionListener;

    /* Listeners of from outside modules. */
    private TransferringDirectionListener transferringDirectionListener;
    /**
     * Static, so the chosen flow is shared by every instance and survives reconnects until
     * newProcedure sets it back to FLOW_UNKNOWN.
     */
    public static int OTAmode = FLOW_UNKNOWN;
    /**
     * Numeric progress marker: 7 on connect, 8 when services are found, 0 to 6 through the version
     * checks, data transfer and end of block, and -1 when idle or disconnected.
     */
    private static int transmittingStatus = -1;
    /**
     * One done flag per flow: UpdateDone for FLOW_OTA_2 after its second file, OneBinUpdateDone
     * for FLOW_OTA_1 and ThreeByteUpdateDone for FLOW_3BYTE; the firmware check uses the first two
     * to recognise an update that has already finished.
     */
    public static int UpdateDone = 0;
    public static int OneBinUpdateDone = 0;
    public static int ThreeByteUpdateDone = 0;
    /**
     * The one-second timer counts only while speedModeCheckingStart is true; onDisconnected and
     * onDestroy clear both fields.
     */
    public static boolean speedModeCheckingStart = false;
    public static int speedModeCheckingCounter = 0;
    /**
     * MTU requested after discovery; only an exact grant of this value switches data packets from
     * 16 to 128 bytes.
     */
    private final int MTUValue = 135;
    /* Lock of onCharacteristicWrite. */
    public static boolean onCharacteristicWriteLock = false;
    private int SPEED_MODE;
    /* Bluetooth device name which is paired with server that support OTA function. */
    private String deviceName;
    /* Bluetooth device address which is paired with server that support OTA function. */
    private String deviceAddress;
    private long fstConnRetryCountdownTime = 2000 * 5 + 1000;
    /* Broadcast of Bluetooth action. */
    private BroadcastReceiver bleActionsReceiver = new BleActionsReceiver(this);

    /**
     * Mirrors the first_disconnect_flag preference, 0 or 1, as read in autoUpdate; 1 means the
     * first FLOW_OTA_1 connection has already scheduled its OTA loop request.
     */
    private int SentZNZZOnFLOW1 = 0;
    /**
     * Set when FLOW_OTA_2 is reached before the start; StartUpdate then sends the OTA loop request
     * instead of starting the version checks, and clears it.
     */
    private boolean SentZNZZOnFLOW2 = false;
    /**
     * Set only in onServiceConnected and never cleared; the flow-checking runnable waits in 50 ms
     * steps until it is true.
     */
    private boolean ServConnFlag = false;
    /**
     * Becomes true once the status characteristic has been read; the later bookkeeping treats true
     * as FLOW_OTA_2 and false as FLOW_OTA_1.
     */
    private boolean hasStatus = false;
    /**
     * Set by StartUpdate once the needed files are present; on a later connection autoUpdate only
     * begins the version checks while it is true, and each finished flow clears it.
     */
    private boolean StartButtonClicked = false;
    /**
     * Set by every disconnect and cleared by newProcedure or by a started FLOW_OTA_1; while it is
     * set, autoUpdate does not schedule the first FLOW_OTA_1 OTA loop request.
     */
    private boolean UpdatingAbortFlag = false;
    /**
     * Each of these is set only to true, by serviceDiscoveredProcess, so once a service has been
     * seen its flag stays set for the life of this object.
     */
    private boolean STANDARD_OTA_EXIST = false;
    private boolean OTA_EXIST = false;
    private boolean THREE_BYTE_EXIST = false;
    /* Bin file of updating. */
    private File file;
    /**
     * Bytes of the first file, read whole by importFile; onDataAvailable shadows this field with a
     * local that may point at filedata2 instead.
     */
    private byte[] filedata;
    private String file1Path;
    private File file2;
    /**
     * Second file for FLOW_OTA_2, used while the device status is STATUS_2.
     */
    private byte[] filedata2;
    private String file2Path;
    /**
     * Selects between the grouped sender and one packet per acknowledgement; set by the high speed
     * structure reply and cleared when the device rejects that request.
     */
    private boolean highSpeedMode = false;
    /**
     * Set when the OTA loop reply arrives during the first FLOW_OTA_1 round; afterwards the
     * firmware check sends the high speed request instead of repeating the OTA loop request.
     */
    private boolean skipOTALoop = false;
    /**
     * Set by an error status notification with status 2 or 3; the continuous sender leaves its
     * loop once it is true.
     */
    private boolean errorAndInterruptFlag = false;
    /* Characteristic of data transferring. */
    private BluetoothGattCharacteristic dataChar;
    /**
     * Shared command characteristic; reply handlers put the next value on whatever was last
     * assigned here, so it must already hold the OTA command characteristic when command replies
     * arrive.
     */
    private BluetoothGattCharacteristic cmdChar;
    /* Variables related with streaming data. */
    private byte[] updateData, currentAddress, packetLengthValue = {(byte)(0x10)};
    /**
     * Index into the active file of the next byte to send; each packet moves it forward by the
     * packet size.
     */
    private int head; /* Address of file which will be used. */
    /**
     * counter_3Bytes numbers 3Byte packets from 1 and is passed with threeByteBinSize to
     * toHexSuffix to build each packet's number; counter_7Bytes is only reset by checkFile.
     */
    private int counter_7Bytes, counter_3Bytes;
    /**
     * Width argument for toHexSuffix: checkFile sets 4 when the data after the 4-byte header
     * exceeds 4096 bytes and 2 otherwise; a 5000-byte file gives 4996 and so 4, a 4100-byte file
     * gives 4096 and so 2.
     */
    private int threeByteBinSize = 2;
    /**
     * One of the four command format strings, chosen by checkFile; autoUpdate and StartUpdate pick
     * the 3-byte or the 7-byte opening frame from it.
     */
    private String CodeType;
    /**
     * Per block, the three start-address bytes from its header entry; the first packet of each
     * block is sent with this address.
     */
    private List<byte[]> startAddress; /* Store Hex address from update file. */
    /**
     * Per block, the file offset of the block's first data byte: its start address plus the header
     * size blockSize*8+28.
     */
    private int[] startHead; /* Decimal of hex address. */
    /**
     * Per block, packets still to send; each sent packet lowers it by one, and a data reply that
     * finds it at zero sends the end-of-block request.
     */
    private int[] updateCount;/* Store how many data need to be updated. */
    /**
     * Number of blocks, from bytes 16 to 19 of an OTA file; the end-of-block reply compares it
     * with the incremented currentBlock to decide whether another block follows.
     */
    private long blockSize;
    /**
     * Index of the block being sent; reset to 0 by checkFile and advanced by each end-of-block
     * reply.
     */
    private int currentBlock;
    /**
     * Keeps the checkpoint names from being appended to procedureFlowString more than once;
     * newProcedure clears it.
     */
    private boolean pFSsetted = false;
    /* CHKPT1_FISRT_CONNECTED index number is 0. */
    private List<String> procedureFlowString = new ArrayList<String>();
    /**
     * Order of reached checkpoints: key 1 holds the first name recorded by taggingPoints, key 2
     * the next, and so on.
     */
    private Map<Integer, String> procedureFlow = new HashMap<>();
    /**
     * Next key for taggingPoints; both initialFlow methods put it back to 1.
     */
    private int procedureFlowStartNum = 1;
    /* ErrorStatus. */
    public static boolean hasErrorStatus = false;
    /* Speed mode. */
    private int packetSize = 0x10; /* Split bin file by every 16 bytes, multi-packet mode should be 0x80(128 bytes).*/
    private boolean extendedPacketMode = false;
    private final int highSpeedSendTimes = 4;/* Packets written per round in high speed mode. */
    /* Threads check this to stop once the activity is destroyed. */
    private boolean onDestroyed = false;
    /* OTA File progress. */
    private int progressCurrent = 0;
    /**
     * Set by checkFile: the file length for FLOW_3BYTE, or all packets plus two per block plus
     * four for the OTA flows; progressCurrent is reset there and both go to onProgressUpdate.
     */
    private int progressMax = 0;
    private int sendDataCount = 0;
    /**
     * UpdatingStartTime is taken when the first data packets go out and UpdatingEndTime at the
     * final reply; their difference is logged in seconds.
     */
    private long UpdatingStartTime;
    private long UpdatingEndTime;
    /**
     * The last sender runnable, started directly when hasErrorStatus is set and posted to
     * sendAllData otherwise; onDestroy interrupts it.
     */
    private Thread dataTransferThread;
    private String dialog_error_no_ble = "Bluetooth Low Energy technology is not supported on your device.";
    private String dialog_error_no_bluetooth = "Bluetooth is not supported on your device.";
    private String notification_title = "OTA Updating";
    private String bt_reset_notifying_title = "Bluetooth resetting request.";
    private String bt_reset_notifying = "Please go back to application.";
    /* SharedPreferences keys*/
    private String setting_modified = "Setting Modified";
    /**
     * Preference keys; the stored values are ints that keep flow state across disconnects.
     * updating_result is 1 after FLOW_OTA_1 finished a file, which makes autoUpdate send the
     * firmware version request on the next connection.
     */
    private String updating_result = "Setting Result";
    /**
     * 1 once the first FLOW_OTA_1 connection scheduled its OTA loop request; cleared by
     * newProcedure and by an out-of-order OTA loop reply.
     */
    private String first_disconnect_flag = "Sent 0B00";
    private String first_connect_flag = "first connection";
    /**
     * 1 when the device answered the OTA loop request with OTALoop_Support or when the first round
     * saw the OTA loop reply; the firmware check then asks about the OTA loop or goes to the high
     * speed request.
     */
    private String check_ota_loop = "OTA Loop";
    private String speed_mode = "Speed Mode";
    private String filter_address_list = "Filter Address List";
    private String filter_enable_list = "Filter Enable List";
    /* Use handler to post some process to background. */
    private Handler hAutoUpdateProcess = new Handler();
    /**
     * Each Handler is built with the no-argument constructor, so it posts to the Looper of the
     * thread that creates OTA_Main; that thread needs a Looper.
     */
    private Handler oneSecondTimerHandler = new Handler();
    private Handler superHandler = new Handler();
    /**
     * Tracks the ACL link through mReceiver; with CONNECTION_MODE at PAIRED_HID, a true value
     * makes onServiceConnected ignore the binding.
     */
    private boolean pairedHIDModeConnected = false;
    /**
     * Set before steps that end in a disconnect; onDisconnected then closes the GATT client and
     * clears it from the manager. Only newProcedure resets it.
     */
    private boolean closeGattConnectionFlag = false;
    private Thread checkOTAcmdThread;
    /**
     * Holds the runnable from serviceDiscoveredProcess; it is posted to a Handler, never started
     * as a thread.
     */
    private Thread tFlowCheckingThread;
    private Activity activity;
    private ServiceConnection scanCallbackServiceConnection;
    /* proStatus is used to identify procedure of OTA step. */
    public static procedureStatus proStatus;
    /**
     * Posts to the main Looper of the Activity context; high speed data replies post their groups
     * here, and onConnected and onDestroy drop anything still queued.
     */
    private Handler sendAllData;
    /* Descriptor values of the OTA characteristics. */
    private static final byte[] OTA_DATA = new byte[]{0x4f, 0x54, 0x41, 0x5f, 0x44, 0x41, 0x54, 0x41};//OTA_DATA
    private static final byte[] OTA_CMD = new byte[]{0x4f, 0x54, 0x41, 0x5f, 0x43, 0x4d, 0x44};//OTA_CMD
    private static final byte[] USER_APP_OTA = new byte[]{0x55, 0x53, 0x45, 0x52, 0x5f, 0x41, 0x50, 0x50, 0x5f, 0x4f, 0x54, 0x41};//USER_APP_OTA
    private static final byte[] HEAD_END = new byte[]{0x48, 0x45, 0x41, 0x44, 0x5f, 0x45, 0x4e, 0x44}; //HEAD_END
    private static final byte[] OTA_STATUS = new byte[]{0x4f, 0x54, 0x41, 0x5f, 0x53, 0x54, 0x41, 0x54, 0x55, 0x53};//OTA_STATUS
    /**
     * STATUS_0, STATUS_1 and STATUS_2 are compared with the two-byte status value; they map to
     * OTAFLOW2status 0, 1 and 2, and STATUS_1 and STATUS_2 select the first and the second file.
     */
    private static final byte[] STATUS_0 = {0x01, 0x00};
    private static final byte[] STATUS_1 = {0x02, 0x00};
    private static final byte[] STATUS_2 = {0x02, 0x01};
    private static final byte[] DATA_ERROR_STATUS = new byte[]{0x44, 0x41, 0x54, 0x41, 0x5f, 0x45, 0x52, 0x52, 0x4f, 0x52, 0x5f, 0x53, 0x54, 0x41, 0x54, 0x55, 0x53}; //DATA_ERROR_STATUS
    /**
     * Starts as STATUS_0 and is replaced by the array read from the status characteristic;
     * newProcedure puts STATUS_0 back.
     */
    private byte[] OTAstatus = STATUS_0;
    public int OTAFLOW2status = 0;/*0:first for updateBin, 1:2nd for updateBin, 2:3rd for updateBin*/
    private int opdatingCurrentProgress = 0;
    private int opdatingMaxProgress = 0;
    private NotificationListener notificationListener;
    private ProcedureListener procedureListener;
    /**
     * Result of the last checkFile run that got past the empty-data check; newProcedure resets it
     * to valid.
     */
    private int FILE_CHECK_RESULT = 0;
    // region checkpoints
    private boolean CHKPT1_F1_FISRT_CONNECTED = false;
    private boolean CHKPT2_F1_FIRST_DISCONNECT = false;
    private boolean CHKPT3_F1_SECOND_CONNECTED = false;
    private boolean CHKPT4_F1_START_BUTTON = false;
    private boolean CHKPT5_F1_CUSTOMER_OK = false;
    private boolean CHKPT6_F1_PRODUCT_OK = false;
    private boolean CHKPT7_F1_FIRMWARE_OK = false;
    private boolean CHKPT8_F1_LETS_START = false;
    private boolean CHKPT9_F1_END_BIN = false;
    private boolean CHKPT10_F1_SECOND_DISCONNECT = false;
    private boolean CHKPT11_F1_THIRD_CONNECTED = false;

    /**
     * Flow 2 checkpoints; CHKPT12_F2_APP_END_BIN also lets a reconnect with STATUS_0 be recorded
     * as the fourth connection.
     */
    private boolean CHKPT1_F2_FISRT_CONNECTED = false;
    private boolean CHKPT2_F2_FIRST_DISCONNECT = false;
    private boolean CHKPT3_F2_SECOND_CONNECTED = false;
    private boolean CHKPT4_F2_START_BUTTON = false;
    private boolean CHKPT5_F2_CUSTOMER_OK = false;
    private boolean CHKPT6_F2_PRODUCT_OK = false;
    private boolean CHKPT7_F2_FIRMWARE_OK = false;
    private boolean CHKPT8_F2_LETS_START = false;
    private boolean CHKPT9_F2_LIB_END_BIN = false;
    private boolean CHKPT10_F2_SECOND_DISCONNECT = false;
    private boolean CHKPT11_F2_THIRD_CONNECTED = false;
    private boolean CHKPT12_F2_APP_END_BIN = false;
    private boolean CHKPT13_F2_THIRD_DISCONNECT = false;
    private boolean CHKPT14_F2_FOURTH_CONNECTED = false;
    // endregion

    /* Asks the device for OTA loop support. */
    private Thread tRequestOTALoop = new Thread(new Runnable() {
        // Writes the OTA loop request on the command characteristic. autoUpdate posts it one
        // second after the first FLOW_OTA_1 connection; since it is only posted to a Handler, run
        // executes on that Handler's thread.
        @Override
        public void run() {
            if (!onDestroyed) {
                // OTAService must already be set; after onDestroy nothing is written.
                cmdChar = OTAService.getCharacteristic(UUID_OTA_CMD);
                cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                cmdChar.setValue(CommandBytes.getCodeEleven());
                bleService.getBleManager().writeCharacteristic(cmdChar);
            }
        }
    });

    /* Asks the device to reset the connection interval. */
    private Thread tResetConnInterval = new Thread(new Runnable() {
        // Writes the connection interval reset request; posted on a new Handler when the device
        // rejects the OTA loop request, and a later rejection of this request is reported as
        // IGNORE_RESET_CONNECTION_INTERVAL.
        @Override
        public void run() {
            if (!onDestroyed) {
                cmdChar = OTAService.getCharacteristic(UUID_OTA_CMD);
                cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                cmdChar.setValue(CommandBytes.getCodeNine());
                bleService.getBleManager().writeCharacteristic(cmdChar);
            }
        }
    });

    /* Counts seconds while the speed mode is checked and reports a slow mode change after the timeout. */
    private Thread oneSecondTimerThread = new Thread(new Runnable() {
        // Once run, it reschedules itself every 1000 ms. While speedModeCheckingStart holds, the
        // counter rises each tick; the tick that finds it above 6, the eighth, ends the check and
        // reports SLOW_MODE_CHANGE if the stored speed mode is still fast.
        @Override
        public void run() {
            if (speedModeCheckingStart) {
                if (speedModeCheckingCounter > 6) {
                    speedModeCheckingStart = false;
                    // The counter then still rises to 1 below, and the next tick's else branch
                    // puts it back to 0.
                    speedModeCheckingCounter = 0;
                    Log.info(TAG, "[4]speedModeCheckingStart = " + speedModeCheckingStart);
                    int speedMode = sharedPref.getInt(speed_mode, SPEED_MODE_FAST_UPDATE);
                    Log.info(TAG, "CHECK_SPEED_MODE: " + speedMode);
                    if (speedMode == SPEED_MODE_FAST_UPDATE) {
                        errorReportListener.ErrorReport(SLOW_MODE_CHANGE, null);
                    }
                }
                speedModeCheckingCounter++;
            } else {
                speedModeCheckingCounter = 0;
            }
            // Posted on every run regardless of the flag, so once started the tick continues each
            // second.
            oneSecondTimerHandler.postDelayed(oneSecondTimerThread, 1000);
        }
    });

    /* Tracks ACL connection state of the device. */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Records the device's ACL link state; the first ACL connect seen while CONNECTION_MODE is
        // unknown marks the connection as paired HID.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if ("android.bluetooth.device.action.FOUND".equals(action)) {
                Log.info(TAG, "Device found");
            } else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                if (CONNECTION_MODE == UNKNOWN_CONNECTION_MODE) {
                    CONNECTION_MODE = PAIRED_HID_CONNECTION_MODE;
                    Log.info(TAG, "The result of first checking connection mode: " + CONNECTION_MODE);
                }
                pairedHIDModeConnected = true;
                Log.info(TAG, "Device is now connected. Device name: " + device.getName());
            } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                Log.info(TAG, "Done searching");
            } else if ("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED".equals(action)) {
                Log.info(TAG, "Device is about to disconnect");
            } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                Log.info(TAG, "Bond state: " + String.valueOf(device.getBondState()));
                pairedHIDModeConnected = false;
                Log.info(TAG, "Device has disconnected");
            }
        }
    };

    /**
     * Create a new device Update Service.
     */
    public OTA_Main(Activity activity) {
        // Order matters: the preferences and editor exist before anything reads them, the
        // listeners are no-op objects before the scan service can call them, and the adapter is
        // fetched before the scan service connects and builds the scanner from it.
        super();
        Log.info(TAG, "OTA_Main()");
        this.activity = activity;
        sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        /* Data transferring is posted to the main looper. */
        sendAllData = new Handler(activity.getBaseContext().getMainLooper());
        initializeListeners();
        initializeBluetoothAdapter();
        initializeScanner();
        registerReceiver();
        // Index 0 of procedureFlowString; the initialProcedureTag methods append the rest, so
        // index k later names checkpoint k+1.
        procedureFlowString.add("CHKPT1_FISRT_CONNECTED");
    }

    private void initializeBluetoothAdapter() {
        /* Check if device support Bluetooth function. */
        int bleStatus = BleUtils.getBleStatus(activity.getBaseContext());
        // For status 1 and 2, logged as no Bluetooth and no BLE support, the adapter stays null;
        // any other status fetches it.
        switch (bleStatus) {
            case 1:
                Log.info(TAG, dialog_error_no_bluetooth);
                break;
            case 2:
                Log.info(TAG, dialog_error_no_ble);
                break;
            default:
                bluetoothAdapter = BleUtils.getBluetoothAdapter(activity.getBaseContext());
                break;
        }
    }

    private void initializeListeners() {
        // Installs do-nothing listeners so every listener field is non-null from construction; the
        // public setters replace them.
        this.otaMainScanListener = new OTAMainScanListener() {
            @Override
            public void onLeScanListener(BluetoothDevice device, int rssi, byte[] scanRecord, String str) {
                /* Do nothing. */
            }
        };
        this.errorReportListener = new ErrorReportListener() {
            @Override
            public void ErrorReport(int errno, String description) {
                /* Do nothing. */
            }
        };
        this.bleServiceListener = new BleServiceListener() {
            @Override
            public void onServiceDiscovered() {
                /* Do nothing. */
            }

            @Override
            public void onDataAvailable(String action, String uuid, String value, byte[] data) {
                /* Do nothing. */
            }

            @Override
            public void onConnected() {
                /* Do nothing. */
            }

            @Override
            public void onDisconnected() {
                /* Do nothing. */
            }
        };
        this.serviceConnectionListener = new ServiceConnectionListener() {
            @Override
            public void onServiceConnected() {
                /* Do nothing. */
            }

            @Override
            public void onServiceDisconnected() {
                /* Do nothing. */
            }

        };
        this.transferringDirectionListener = new TransferringDirectionListener() {
            @Override
            public void PacketTransferring(final int DirectionStateMode) {
                /* Do nothing. */
            }
        };
        this.notificationListener = new NotificationListener() {
            @Override
            public void ModifyTitle(CharSequence title) {
                /* Do nothing. */
            }
            @Override
            public void SetProgress(String errorString) {
                /* Do nothing. */
            }
            @Override
            public void SetAndShow(CharSequence title,CharSequence description) {
                /* Do nothing. */
            }
        };
        this.procedureListener = new ProcedureListener() {
            @Override
            public void onProgressInit(int max) {
                /* Do nothing. */
            }
            @Override
            public void onProgressUpdate(double current,double max) {
                /* Do nothing. */
            }
            @Override
            public void onProcedureFinished(boolean updateResult) {
                /* Do nothing. */
            }
            @Override
            public void onAutoUpdateCheck(int currentFlow, int autoUpdateFlow, boolean StartButtonClicked, BluetoothGattService OTAService) {
                /* Do nothing. */
            }
            @Override
            public void onOTAModeChoosing() {
                /* Do nothing. */
            }
            @Override
            public void onProcedureEnd() {
                /* Do nothing. */
            }
        };
    }

    private void initializeScanner() {
        // Binds BleScanCallback as a service; when it connects, scan results are forwarded to
        // otaMainScanListener and the scanner is built, so startScan and stopScan only act after
        // that binding completes.
        Intent gattServiceIntent = new Intent(activity, BleScanCallback.class);
        this.scanCallbackServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                Log.info(TAG, "onServiceConnected");
                bleScanCallback = ((BleScanCallback.LocalBinder) service).getService();
                BleScanCallback.BleServiceListener bleScanCallbackServiceListener = new BleScanCallback.BleServiceListener() {
                    @Override
                    public void onLeScanListener(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord, String str) {
                        if (otaMainScanListener != null)
                            otaMainScanListener.onLeScanListener(bluetoothDevice,rssi,scanRecord,str);
                    }
                };
                bleScanCallback.setServiceListener(bleScanCallbackServiceListener);
                // The scanner is built only here, so it stays null until the scan service
                // connects.
                scanner = new BleDevicesScanner(bluetoothAdapter, bleScanCallback);
                scanner.setScanPeriod(SCAN_PERIOD);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                bleScanCallback = null;
            }
        };
        activity.bindService(gattServiceIntent, scanCallbackServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void releaseScanner() {
        // Called from onDestroy; releases the binding made in initializeScanner.
        activity.unbindService(scanCallbackServiceConnection);
    }

    private void registerReceiver() {
        // Registers mReceiver three times with one action each; the single unregisterReceiver call
        // in onDestroy removes it for all three.
        IntentFilter action_acl_connected = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");
        IntentFilter action_acl_disconnect_requested = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
        IntentFilter action_acl_disconnect_action = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
        activity.registerReceiver(mReceiver, action_acl_connected);
        activity.registerReceiver(mReceiver, action_acl_disconnect_requested);
        activity.registerReceiver(mReceiver, action_acl_disconnect_action);
    }

    /**
     * Check which OTA services exist and start the matching check procedure.
     */
    private void serviceDiscoveredProcess() {
        // Runs from onServiceDiscovered once the MTU step is done. The checking work is a Runnable
        // posted to hAutoUpdateProcess, so it runs on that Handler's Looper thread rather than as
        // a new thread.
        transmittingStatus = 8;
        proStatus = procedureStatus.ServiceFound;
        if (transferringDirectionListener != null)
            transferringDirectionListener.PacketTransferring(TRANSFERRING_DIRECTION_MASTER_TO_SLAVE);
        // Waits for the BleService binding, records which of the three services exist, fixes
        // OTAService, then branches by OTAmode to the OTA characteristic checks or the 3Byte
        // checks; both paths end in autoUpdate when every check passes.
        tFlowCheckingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int secondfirst = 0;
                // Sleeps 50 ms per check until onServiceConnected sets ServConnFlag, with no time
                // limit.
                while (!ServConnFlag) {
                    try {
                        Log.info(TAG, "Wait for binding service... (" + secondfirst + ")");
                        Thread.sleep(50);
                        secondfirst = secondfirst + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                /* Check which OTA services exist. */
                for (int i = 0; i < bleService.getBleManager().getSupportedGattServices().size(); i++) {
                    if (bleService.getBleManager().getSupportedGattServices().get(i).getUuid().equals(UUID_STANDARD_OTA)) {
                        Log.info(TAG, "Standard OTA service exist, UUID: " + bleService.getBleManager().getSupportedGattServices().get(i).getUuid());
                        STANDARD_OTA_EXIST = true;
                    }
                    if (bleService.getBleManager().getSupportedGattServices().get(i).getUuid().equals(UUID_OTA)) {
                        Log.info(TAG, "OTA service exist, UUID: " + bleService.getBleManager().getSupportedGattServices().get(i).getUuid());
                        OTA_EXIST = true;
                    }
                    if (bleService.getBleManager().getSupportedGattServices().get(i).getUuid().equals(UUID_3BYTE)) {
                        Log.info(TAG, "3Byte service exist, UUID: " + bleService.getBleManager().getSupportedGattServices().get(i).getUuid());
                        THREE_BYTE_EXIST = true;
                    }
                }
                // Exactly one of the two OTA services is used. When both exist the user must
                // choose, so the check stops here with BOTH_SERVICES_EXIST; the OTA flow then
                // chosen (ProcedureChoose(0)) uses the standard service.
                if (STANDARD_OTA_EXIST && !OTA_EXIST) {
                    OTAService = bleService.getBleManager().getSupportedGattService(UUID_STANDARD_OTA);
                } else if (!STANDARD_OTA_EXIST && OTA_EXIST) {
                    OTAService = bleService.getBleManager().getSupportedGattService(UUID_OTA);
                } else if (STANDARD_OTA_EXIST && OTA_EXIST) {
                    OTAService = bleService.getBleManager().getSupportedGattService(UUID_STANDARD_OTA);
                    // Returns before the mode choice and before onServiceDiscovered is forwarded,
                    // leaving the next step to ProcedureChoose from the host.
                    errorReportListener.ErrorReport(BOTH_SERVICES_EXIST, null);
                    return;
                } else {
                    // With neither OTA service, OTAService is null, and with FLOW_UNKNOWN only the
                    // 3Byte branch below leads on.
                    OTAService = null;
                }

                BluetoothGattCharacteristic App_OTAChar = null;
                // App_OTAChar is read below only in the branch where both kinds of service exist.
                if (THREE_BYTE_EXIST) {
                    OTA3ByteUUIDService = bleService.getBleManager().getSupportedGattService(UUID_3BYTE);
                    App_OTAChar = OTA3ByteUUIDService.getCharacteristic(UUID_3BYTE_USER_APP_OTA);
                } else {
                    OTA3ByteUUIDService = null;
                }

                /* Choose OTA mode. */
                if (OTAmode == FLOW_UNKNOWN) {
                    Log.info(TAG, "STANDARD_OTA_EXIST: " + STANDARD_OTA_EXIST + ", OTA_EXIST: " + OTA_EXIST + ", THREE_BYTE_EXIST: " + THREE_BYTE_EXIST);
                    // With FLOW_UNKNOWN, an OTA service alone leads to the OTA characteristic
                    // checks, both kinds lead to reading the user-app characteristic, and no OTA
                    // service tells the host it may choose and tries the 3Byte checks at once.
                    if ((STANDARD_OTA_EXIST || OTA_EXIST) && !THREE_BYTE_EXIST) {
                        /* Only the OTA service exists, keep on progressing. */
                        checkOTAdata(OTAService);
                    } else if ((STANDARD_OTA_EXIST || OTA_EXIST) && THREE_BYTE_EXIST) {
                        if ((STANDARD_OTA_EXIST || OTA_EXIST) && THREE_BYTE_EXIST) {
                            /* Both kinds exist, the device tells whether the user may choose. */
                            bleService.getBleManager().readCharacteristic(App_OTAChar, new CCallBack() {
                                @Override
                                public void callBack(BluetoothGattCharacteristic Characteristic, int status) {
                                    if (Arrays.equals(Characteristic.getValue(), USER_APP_OTA)) {
                                        procedureListener.onOTAModeChoosing();
                                    } else {
                                        check3byteUUID();
                                    }
                                }
                            });
                        }
                    } else {
                        procedureListener.onOTAModeChoosing();
                        check3byteUUID();
                    }
                } else if (OTAmode == FLOW_OTA_1 || OTAmode == FLOW_OTA_2) {
                    // A flow already chosen, for example on a reconnect within the same procedure,
                    // skips the choice and checks the matching characteristics again.
                    checkOTAdata(OTAService);
                } else if (OTAmode == FLOW_3BYTE) {
                    /* Check 3bytes mode. */
                    check3byteUUID();
                }
                /* To call function from outside application. */
                if (bleServiceListener != null)
                    bleServiceListener.onServiceDiscovered();
            }
        });
        hAutoUpdateProcess.post(tFlowCheckingThread);
    }

    /* Check 3byte mode. */
    private void check3byteUUID() {
        // Looks up the service, the response characteristic and the write characteristic by the
        // UUIDs from UuidManager and reports the first missing piece with its own error code; only
        // when all are found with the exact properties is FLOW_3BYTE chosen.
        Uuid uuid = new UuidManager(activity).get();
        BluetoothGattService updateCodeService = null;
        BluetoothGattCharacteristic writeCharacteristic = null;
        BluetoothGattCharacteristic respCharacteristic = null;
        /* Check if device has service of specific UUID. */
        for (int i = 0; i < bleService.getBleManager().getSupportedGattServices().size(); i++) {
            // The first service with the matching UUID is used; the loops below likewise take the
            // first matching characteristic.
            if (bleService.getBleManager().getSupportedGattServices().get(i).getUuid().equals(uuid.getUUID_UPDATE_CODE_SERVICE())) {
                updateCodeService = bleService.getBleManager().getSupportedGattServices().get(i);
                break;
            }
        }
        /* Checking service. */
        if (updateCodeService == null) {
            errorReportListener.ErrorReport(SERVICE_NOT_FOUND, null);
            return;
        }
        for (int i = 0; i < updateCodeService.getCharacteristics().size(); i++) {
            if (updateCodeService.getCharacteristics().get(i).getUuid().equals(uuid.getUUID_RESP_INDICATION_CHARACTERISTIC())) {
                respCharacteristic = updateCodeService.getCharacteristics().get(i);
                break;
            }
        }
        /* Checking characteristic exist. */
        if (respCharacteristic == null) {
            errorReportListener.ErrorReport(CHARACTERISTIC_RESPONSE_NOT_FOUND, null);
            return;
        }
        Log.info(TAG, "respChar: " + respCharacteristic.getUuid().toString());
        /* Checking characteristic property. */
        if (respCharacteristic.getProperties() == Integer.parseInt("10", 16)) {
            /* Great, then do nothing. */
        } else {
            errorReportListener.ErrorReport(CHARACTERISTIC_RESPONSE_PROPERTY_NOT_FOUND, null);
            return;
        }
        for (int i = 0; i < updateCodeService.getCharacteristics().size(); i++) {
            if (updateCodeService.getCharacteristics().get(i).getUuid().equals(uuid.getUUID_WRITE_CODE_REQUEST_CHARACTERISTIC())) {
                writeCharacteristic = updateCodeService.getCharacteristics().get(i);
                break;
            }
        }
        /* Checking characteristic exist. */
        if (writeCharacteristic == null) {
            errorReportListener.ErrorReport(CHARACTERISTIC_WRITE_NOT_FOUND, null);
            return;
        }
        Log.info(TAG, "writeChar: " + writeCharacteristic.getUuid().toString());
        // Integer.parseInt("4", 16) is 4, the PROPERTY_WRITE_NO_RESPONSE bit; equality again, so
        // write without response plus write, 12, fails.
        if (writeCharacteristic.getProperties() == Integer.parseInt("4", 16)) {
            /* Great, then do OTA 3byte mode. */
        } else {
            errorReportListener.ErrorReport(CHARACTERISTIC_WRITE_PROPERTY_NOT_FOUND, null);
            return;
        }
        // Reached only after every check passes; the flow is set before autoUpdate so that it
        // takes the 3Byte branch.
        OTAmode = FLOW_3BYTE;
        autoUpdate();
    }

    /* Validate the bin file and prepare the transfer state. */
    private void checkFile(File file, byte[] filedata) {
        /* For passing a incorrect file. */
        if (filedata == null || filedata.length <= 0) {
            // An unreadable or empty file leaves FILE_CHECK_RESULT and all transfer state as they
            // were and reports nothing.
            return;
        }
        // Parses the loaded file for the current OTAmode, reports the first problem through
        // ErrorReport and, when valid, resets the send cursor and progress; with FLOW_UNKNOWN
        // nothing past the size rule below happens. It uses packetSize at the moment it runs, and
        // autoUpdate runs it again when an OTA flow starts.
        String their = "Check file(" + file.getAbsolutePath() + "," + filedata.length + ")";
        Log.info(TAG, their);
        /* According to bin file size to change threeByteBinSize. */
        if ((filedata.length - 4) > 4096) {
            threeByteBinSize = 4;
        } else {
            threeByteBinSize = 2;
        }

        // Only the first underscore-separated part of the lowercased name is used as the file
        // kind.
        String[] filename = file.getName().toLowerCase().split("_");
        if (OTAmode == FLOW_3BYTE) {
            if (!filename[0].toLowerCase().equals(OS_HEAD) && !filename[0].toLowerCase().equals(AP_HEAD)) {
                errorReportListener.ErrorReport(DEVICE_FILE_INCORRECT, null);
                FILE_CHECK_RESULT = FILE_ERROR_FILE_INCORRECT;
                return;
            }
            // Four bytes are needed for the header fields read below.
            if (filedata.length < 4) {
                errorReportListener.ErrorReport(CODE_SIZE_INCORRECT, null);
                FILE_CHECK_RESULT = FILE_ERROR_FILE_INCORRECT;
                return;
            }
            // Bytes 1 and 2 form a big-endian length, formatted as unsigned hex pairs; 0x10 and
            // 0x00 give 0x1000, 4096, which must equal the file length minus the 4 header bytes.
            int blockSize = Integer.parseInt(String.format("%02x", filedata[1]) + String.format("%02x", filedata[2]), 16);
            String sourceString = String.format("%02x", filedata[0]);
            int tempInt = Integer.parseInt(sourceString, 16);
            // Left-pads the binary form of byte 0 to eight characters, so 0x01 becomes 00000001,
            // the AP 3-byte format.
            String flowMode = Integer.toBinaryString(tempInt);
            int tempLength = 8 - flowMode.length();
            if (tempLength > 0) {
                for (int i = 0; i < tempLength; i++) {
                    flowMode = "0" + flowMode;
                }
            }
            Log.info(TAG, "filehead[0].equals(OS_HEAD): " + filename[0].equals(OS_HEAD));
            if (filename[0].equals(OS_HEAD)) {
                // A format matching neither value is reported, but the method goes on and leaves
                // CodeType as it was.
                if (flowMode.equals(OS_COMMAND_FORMAT_3BYTES)) CodeType = OS_COMMAND_FORMAT_3BYTES;
                else if (flowMode.equals(OS_COMMAND_FORMAT_7BYTES)) CodeType = OS_COMMAND_FORMAT_7BYTES;
                else errorReportListener.ErrorReport(CODE_TYPE_INCORRECT, null);
            } else if (filename[0].equals(AP_HEAD)) {
                if (flowMode.equals(AP_COMMAND_FORMAT_3BYTES)) CodeType = AP_COMMAND_FORMAT_3BYTES;
                else if (flowMode.equals(AP_COMMAND_FORMAT_7BYTES)) CodeType = AP_COMMAND_FORMAT_7BYTES;
                else errorReportListener.ErrorReport(CODE_TYPE_INCORRECT, null);
            } else errorReportListener.ErrorReport(CODE_TYPE_INCORRECT, null);
            Log.info(TAG, "code type: " + CodeType);
            // A size mismatch is likewise reported without stopping the check.
            if (blockSize != (file.length() - 4))
                errorReportListener.ErrorReport(CODE_SIZE_INCORRECT, null);
            // Data starts after the 4-byte header; the 3Byte sender moves 16 bytes per packet from
            // here.
            this.counter_3Bytes = 1;
            this.counter_7Bytes = 1;
            this.head = 4;
            this.updateData = new byte[packetSize];
            progressCurrent = 0;
            // For 3Byte, progress is counted in bytes: onDataAvailable reports head, the file
            // offset, against the file length.
            progressMax = filedata.length;
            procedureListener.onProgressInit(progressMax);
            FILE_CHECK_RESULT = FILE_ERROR_FILE_IS_VALID;
        } else if (OTAmode == FLOW_OTA_1 || OTAmode == FLOW_OTA_2) {
            // OTA files need the ota name prefix and at least 20 bytes: 16 bytes of version fields
            // used by the version checks and a 4-byte block count.
            if (!filename[0].toLowerCase().equals(OTA_HEAD)) {
                errorReportListener.ErrorReport(DEVICE_FILE_INCORRECT, null);
                FILE_CHECK_RESULT = FILE_ERROR_FILE_INCORRECT;
                return;
            }
            if (filedata.length < 20) {
                errorReportListener.ErrorReport(NO_HEADER, null);
                FILE_CHECK_RESULT = FILE_ERROR_NO_HEADER;
                return;
            }
            // Block count from bytes 16 to 19, big-endian; each block then has an 8-byte entry in
            // the header, starting at byte 20.
            this.blockSize = Long.parseLong(String.format("%02x", filedata[16]) + String.format("%02x", filedata[17]) +
                    String.format("%02x", filedata[18]) + String.format("%02x", filedata[19]), 16);
            Log.info(TAG, "blockSize " + blockSize);
            // For N blocks the entries fill bytes 20 to N*8+19, the 8 bytes of HEAD_END follow at
            // N*8+20, and data begins at N*8+28; with N = 2 the marker sits at 36 to 43 and data
            // starts at 44.
            long headerEnd = blockSize * 8 + 20;
            int temp = (int) blockSize * 8 + 28;
            int headString = (int) blockSize * 8 + 20;
            // headerEnd is a long and the marker must fit within the file, so once this holds the
            // int offsets computed above cannot overflow.
            if (headerEnd > 0 && headerEnd + HEAD_END.length <= filedata.length) {
                byte[] headStringByte = new byte[]{filedata[headString], filedata[headString + 1], filedata[headString + 2], filedata[headString + 3],
                        filedata[headString + 4], filedata[headString + 5], filedata[headString + 6], filedata[headString + 7]};
                if (!Arrays.equals(headStringByte, HEAD_END)) {
                    errorReportListener.ErrorReport(NO_HEADER, null);
                    FILE_CHECK_RESULT = FILE_ERROR_NO_HEADER;
                    return;
                }
                /* Put data in. */
                startAddress = new ArrayList<>();
                startHead = new int[(int) this.blockSize];
                Log.info(TAG, "startHead = new int[" + blockSize + "]");
                updateCount = new int[(int) this.blockSize];
                // Entry j sits at byte 20+8j; reading starts at 22 because bytes 2 to 4 of an
                // entry hold the 3-byte start address and bytes 5 to 7 the end address, while its
                // first two bytes are not read here.
                for (int j = 0, i = 22; j < blockSize; j++, i = i + 8) {
                    startAddress.add(new byte[]{filedata[i], filedata[i + 1], filedata[i + 2]});
                    Log.info(TAG, "translate[a]: " + String.format("%02x", filedata[i + 3]) + String.format("%02x", filedata[i + 4]) + String.format("%02x", filedata[i + 5]));
                    Log.info(TAG, "translate[b]: " + String.format("%02x", filedata[i]) + String.format("%02x", filedata[i + 1]) + String.format("%02x", filedata[i + 2]));
                    // Packets in the block are (end - start + 1) / packetSize, rounded down; start
                    // 0x000000 and end 0x0007FF give 2048 bytes, so 128 packets of 16 or 16
                    // packets of 128.
                    updateCount[j] = ((Integer.parseInt(String.format("%02x", filedata[i + 3]) + String.format("%02x", filedata[i + 4]) +
                            String.format("%02x", filedata[i + 5]), 16) - Integer.parseInt(String.format("%02x", filedata[i]) + String.format("%02x", filedata[i + 1]) +
                            String.format("%02x", filedata[i + 2]), 16)) + 1) / packetSize;
                    // The address doubles as the offset into the data area: address 0x000100 in a
                    // one-block file maps to file offset 256 + 36 = 292.
                    startHead[j] = Integer.parseInt(String.format("%02x", filedata[i]) + String.format("%02x", filedata[i + 1]) +
                            String.format("%02x", filedata[i + 2]), 16) + temp;
                    Log.info(TAG, "startAddress " +  CommandBytes.bytesToHex(new byte[]{filedata[i], filedata[i + 1], filedata[i + 2]}) + " startHead " + startHead[j] +
                            " updateCount " + updateCount[j]);
                    // Rejects a negative count, from an end before the start, and any block whose
                    // packets would read past the end of the file.
                    if (updateCount[j] < 0 || startHead[j] + (long) updateCount[j] * packetSize > filedata.length) {
                        errorReportListener.ErrorReport(CODE_SIZE_INCORRECT, null);
                        FILE_CHECK_RESULT = FILE_ERROR_FILE_INCORRECT;
                        return;
                    }
                }
                int totalUpdateCount = 0;
                for (int i : updateCount) {
                    totalUpdateCount += i;
                }
                currentBlock = 0;
                updateData = new byte[packetSize];
                progressCurrent = 0;
                // Total progress steps are all packets, two per block and four more; one block of
                // 128 packets gives 128 + 2 + 4 = 134.
                progressMax = totalUpdateCount + (int) (blockSize * 2) + 4;
                procedureListener.onProgressInit(progressMax);
                FILE_CHECK_RESULT = FILE_ERROR_FILE_IS_VALID;
            } else {
                // A block count whose entries and marker would not fit in the file is reported as
                // a missing header.
                errorReportListener.ErrorReport(NO_HEADER, null);
                FILE_CHECK_RESULT = FILE_ERROR_NO_HEADER;
            }
        }
    }

    /**
     * Continue the update procedure according to the current flow after the services were checked.
     */
    public void autoUpdate() {
        // Called when the characteristic checks succeed, including after each reconnect. It acts
        // by OTAmode: FLOW_OTA_2 uses the device status to pick the file, FLOW_OTA_1 uses stored
        // preference flags to run the first OTA loop round, and FLOW_3BYTE opens the 3Byte
        // transfer; each path ends by reporting to onAutoUpdateCheck.
        Log.info(TAG, "Enter autoUpdate()");
        BluetoothGattService service = OTAService;
        int autoUpdateFlow = FLOW_UNKNOWN;
        Log.info(TAG, "OTAmode: " + OTAmode);
        if (OTAmode == FLOW_OTA_2) {
            Log.info(TAG, "OTAstatus: " + CommandBytes.bytesToHex(OTAstatus));
            // STATUS_0 with UpdateDone already 1 means the device came back after the second file,
            // so the firmware version request is sent to confirm the result; with UpdateDone 0 and
            // the start already pressed, the device has not moved on and
            // DEVICE_DOESNT_CHANGE_STATUS is reported.
            if (Arrays.equals(OTAstatus, STATUS_0)) {
                if (UpdateDone == 1) {
                    BluetoothGattCharacteristic characteristic = OTAService.getCharacteristic(UUID_OTA_CMD);
                    characteristic.setValue(CommandBytes.getCodeThree());
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    bleService.getBleManager().writeCharacteristic(characteristic);
                    proStatus = procedureStatus.FirmVerChk;
                }
                if((UpdateDone == 0) && StartButtonClicked) {
                    errorReportListener.ErrorReport(DEVICE_DOESNT_CHANGE_STATUS, null);
                }
            }
            // The reported auto-update flow follows the status: STATUS_1 maps to FLOW_OTA_1,
            // STATUS_2 to FLOW_OTA_2, anything else stays FLOW_UNKNOWN.
            if (Arrays.equals(OTAstatus, STATUS_1)) autoUpdateFlow = FLOW_OTA_1;
            else if (Arrays.equals(OTAstatus, STATUS_2)) autoUpdateFlow = FLOW_OTA_2;
            Log.info(TAG, "StartButtonClicked: " + StartButtonClicked);
            // With the start already pressed, the matching file is checked again with the current
            // packet size and the customer version request opens the exchange; replies continue in
            // onDataAvailable.
            if (StartButtonClicked) {
                cmdChar = OTAService.getCharacteristic(UUID_OTA_CMD);
                Log.info(TAG, "OTAstatus: " + CommandBytes.bytesToHex(OTAstatus));
                if (Arrays.equals(OTAstatus, STATUS_2))
                    checkFile(file2, filedata2);
                else if (Arrays.equals(OTAstatus, STATUS_1))
                    checkFile(file, filedata);
                //begin to updateBin
                transmittingStatus = 0;
                proStatus = procedureStatus.CusVerChk;
                cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                cmdChar.setValue(CommandBytes.getCodeOne());
                if (bleService.getBleManager().writeCharacteristic(cmdChar)) {
                    Log.info(TAG, "Write first command: successful");
                } else {
                    Log.info(TAG, "Write first command: failed");
                }
                // Fresh address buffer; prepare-start replaces it with the block's start address
                // before any packet uses it.
                currentAddress = new byte[3];
            } else {
                // Without the start, FLOW_OTA_2 only records that the device was reached, so
                // StartUpdate will send the OTA loop request; with STATUS_2 it also writes
                // getCodeFourteen, whose reply is only logged.
                Log.info(TAG, "Program will resend 0x0900 first");
                SentZNZZOnFLOW2 = true;
                Log.info(TAG, "(autoUpdate)unlock two chooseFileBtn");
                if (Arrays.equals(OTAstatus, STATUS_2)) {
                    cmdChar = OTAService.getCharacteristic(UUID_OTA_CMD);
                    cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    cmdChar.setValue(CommandBytes.getCodeFourteen());
                    if (bleService.getBleManager().writeCharacteristic(cmdChar)) {
                        Log.info(TAG, "Write first command: successful");
                    } else {
                        Log.info(TAG, "Write first command: failed");
                    }
                }
            }
        } else if (OTAmode == FLOW_OTA_1) {
            sharedPref.getInt(first_disconnect_flag, 0);
            // Defaults to 1 when the key is absent, so unless newProcedure stored 0 the firmware
            // version request is sent as for a finished update.
            long updatingResult = sharedPref.getInt(updating_result, 1);
            Log.info(TAG, "Setting modified: " + updatingResult);
            if ((OneBinUpdateDone == 1) || (updatingResult == 1)) {
                /* Update has Completed, then show message. */
                Log.info(TAG, "Update has Completed, show message.");
                BluetoothGattCharacteristic characteristic = OTAService.getCharacteristic(UUID_OTA_CMD);
                characteristic.setValue(CommandBytes.getCodeThree());
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                bleService.getBleManager().writeCharacteristic(characteristic);
                proStatus = procedureStatus.FirmVerChk;
            }

            boolean StartedToUpdate = false;
            SentZNZZOnFLOW1 = sharedPref.getInt(first_disconnect_flag, 0);
            Log.info(TAG, "SentZNZZOnFLOW1: " + SentZNZZOnFLOW1 + ", UpdatingAbortFlag: " + UpdatingAbortFlag);
            // First FLOW_OTA_1 round: the flag is committed before the request is scheduled, so
            // the next connection reads 1 and counts as the start of the real update.
            if (SentZNZZOnFLOW1 == 0 && !UpdatingAbortFlag) {
                Log.info(TAG, "Initialize FLOW1 and send disconnect request after 1 sec.");
                editor.putInt(first_disconnect_flag, 1);
                editor.commit();
                proStatus = procedureStatus.FirstOTALoopCheck;
                // proStatus stays FirstOTALoopCheck unless the start was already pressed, which
                // lets the OTA loop reply be recognised as the first round.
                superHandler.postDelayed(tRequestOTALoop, 1000);
            } else if (SentZNZZOnFLOW1 == 1) {
                StartedToUpdate = true;
            }
            if (StartButtonClicked) {
                // As in FLOW_OTA_2, a pressed start re-checks the file and sends the customer
                // version request; it also clears UpdatingAbortFlag.
                Log.info(TAG, "checkFile");
                UpdatingAbortFlag = false;
                checkFile(file, filedata);
                cmdChar = OTAService.getCharacteristic(UUID_OTA_CMD);
                //begin to updateBin
                transmittingStatus = 0;
                proStatus = procedureStatus.CusVerChk;
                cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                cmdChar.setValue(CommandBytes.getCodeOne());
                if (bleService.getBleManager().writeCharacteristic(cmdChar)) {
                    Log.info(TAG, "Write first command: successful");
                } else {
                    Log.info(TAG, "Write first command: failed");
                }
                currentAddress = new byte[3];
            }
            // FLOW_OTA_1 is reported only when the OTA loop round happened on an earlier
            // connection.
            autoUpdateFlow = StartedToUpdate ? FLOW_OTA_1 : FLOW_UNKNOWN;
        } else if (OTAmode == FLOW_3BYTE) {
            /* 7bytes, 3bytes mode. */
            if (StartButtonClicked) {
                // With the start pressed, the opening frame comes from CodeType: a fixed header
                // for the 3-byte formats, or one built from the four file header bytes for the
                // 7-byte formats; it is written only in the callback after notifications on the
                // response characteristic are enabled.
                Log.info(TAG, "Device is 3bytes or 7bytes");
                Uuid uuid = new UuidManager(activity).get();
                service = bleService.getBleManager().getSupportedGattService(uuid.getUUID_UPDATE_CODE_SERVICE());
                writeCodeChar = service.getCharacteristic(uuid.getUUID_WRITE_CODE_REQUEST_CHARACTERISTIC());
                /* 3 bytes mode. */
                if (CodeType.equals(OS_COMMAND_FORMAT_3BYTES) || CodeType.equals(AP_COMMAND_FORMAT_3BYTES)) {
                    writeCodeChar.setValue(CommandBytes.getFrameHeaderA());
                }
                /* 7 bytes mode. */
                else if (CodeType.equals(OS_COMMAND_FORMAT_7BYTES) || CodeType.equals(AP_COMMAND_FORMAT_7BYTES)) {
                    byte[] str = new byte[]{filedata[1], filedata[2]};
                    writeCodeChar.setValue(CommandBytes.buildFrame(filedata[0], str, filedata[3]));
                }
                // Written without response; the device answers on the response characteristic.
                writeCodeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                BluetoothGattCharacteristic respChar = service.getCharacteristic(uuid.getUUID_RESP_INDICATION_CHARACTERISTIC());
                /* Set notify characteristic for data transferring. */
                bleService.getBleManager().notifyCharacteristic(respChar, true, new CallBack() {
                    @Override
                    public void callBack(BluetoothGattDescriptor descriptor, int status) {
                        proStatus = procedureStatus.DataTransferring;
                        bleService.getBleManager().writeCharacteristic(writeCodeChar);
                    }
                });
            }
        }
        // Reported on every path with the flow, the derived auto-update flow, the start state and
        // the service used: OTAService, or the 3Byte service when that branch ran with the start
        // pressed.
        procedureListener.onAutoUpdateCheck(OTAmode, autoUpdateFlow, StartButtonClicked, service);
    }

    /**
     * Reads the whole file into an array sized by File.length. A missing file has length 0, so the
     * result is empty and checkFile ignores it; a read error is only logged and the unread rest of
     * the array stays zero.
     */
    private byte[] read(File aFile) {
        /* Create new byte array that is same size with the file and read the file to the array. */
        Log.info(TAG, "File size: " + aFile.length());
        byte[] testBytes = new byte[(int) aFile.length()];
        InputStream is = null;
        try {
            try {
                /* Open the file. */
                is = new BufferedInputStream(new FileInputStream(aFile));
                int totalBytesRead = 0;
                while (totalBytesRead < testBytes.length) {
                    /* Read the bytes in testBytes. */
                    int numBytesRead = is.read(testBytes, totalBytesRead, testBytes.length - totalBytesRead);
                    /* Numbers of the bytes were read. */
                    if (numBytesRead > 0) totalBytesRead = totalBytesRead + numBytesRead;
                    // An early end of the file ends the read; the rest stays zero.
                    if (numBytesRead < 0) break;
                }
                Log.info(TAG, "Num bytes read: " + totalBytesRead);
            } finally {
                Log.info(TAG, "Closing input stream.");
                if (is != null) {
                    // Closed in the finally block, so the stream is released even when a read
                    // throws.
                    is.close();
                }
            }
        } catch (FileNotFoundException ex) {
            Log.info(TAG, "File not found.");
        } catch (IOException ex) {
            Log.info(TAG, ex.toString());
        }
        return testBytes;
    }

    /**
     * Clears every flow 1 checkpoint and the recorded order; called when a firmware check follows
     * a finished update, in range or not, so the next procedure records from key 1.
     */
    private void initialFlow1CheckPoints() {
        CHKPT1_F1_FISRT_CONNECTED = false;
        CHKPT2_F1_FIRST_DISCONNECT = false;
        CHKPT3_F1_SECOND_CONNECTED = false;
        CHKPT4_F1_START_BUTTON = false;
        CHKPT5_F1_CUSTOMER_OK = false;
        CHKPT6_F1_PRODUCT_OK = false;
        CHKPT7_F1_FIRMWARE_OK = false;
        CHKPT8_F1_LETS_START = false;
        CHKPT9_F1_END_BIN = false;
        CHKPT10_F1_SECOND_DISCONNECT = false;
        CHKPT11_F1_THIRD_CONNECTED = false;
        procedureFlowStartNum = 1;
        procedureFlow.clear();
    }

    /**
     * Flow 2 counterpart, used when UpdateDone was set instead of OneBinUpdateDone.
     */
    private void initialFlow2CheckPoints() {
        CHKPT1_F2_FISRT_CONNECTED = false;
        CHKPT2_F2_FIRST_DISCONNECT = false;
        CHKPT3_F2_SECOND_CONNECTED = false;
        CHKPT4_F2_START_BUTTON = false;
        CHKPT5_F2_CUSTOMER_OK = false;
        CHKPT6_F2_PRODUCT_OK = false;
        CHKPT7_F2_FIRMWARE_OK = false;
        CHKPT8_F2_LETS_START = false;
        CHKPT9_F2_LIB_END_BIN = false;
        CHKPT10_F2_SECOND_DISCONNECT = false;
        CHKPT11_F2_THIRD_CONNECTED = false;
        CHKPT12_F2_APP_END_BIN = false;
        CHKPT13_F2_THIRD_DISCONNECT = false;
        CHKPT14_F2_FOURTH_CONNECTED = false;
        procedureFlowStartNum = 1;
        procedureFlow.clear();
    }

    /**
     * Appends the flow 1 names after the first one, so index k names checkpoint k+1; its callers
     * guard it with pFSsetted so it runs once per procedure.
     */
    private void initialProcedureTagFlow1() {
        procedureFlowString.add("CHKPT2_FIRST_DISCONNECT");
        procedureFlowString.add("CHKPT3_SECOND_CONNECTED");
        procedureFlowString.add("CHKPT4_START_BUTTON");
        procedureFlowString.add("CHKPT5_CUSTOMER_OK");
        procedureFlowString.add("CHKPT6_PRODUCT_OK");
        procedureFlowString.add("CHKPT7_FIRMWARE_OK");
        procedureFlowString.add("CHKPT8_LETS_START");
        procedureFlowString.add("CHKPT9_END_BIN");
        procedureFlowString.add("CHKPT10_SECOND_DISCONNECT");
        procedureFlowString.add("CHKPT11_THIRD_CONNECTED");
    }

    /**
     * Flow 2 names; index 13 names the fourth connection recorded after the app file.
     */
    private void initialProcedureTagFlow2() {
        procedureFlowString.add("CHKPT2_FIRST_DISCONNECT");
        procedureFlowString.add("CHKPT3_SECOND_CONNECTED");
        procedureFlowString.add("CHKPT4_START_BUTTON");
        procedureFlowString.add("CHKPT5_CUSTOMER_OK");
        procedureFlowString.add("CHKPT6_PRODUCT_OK");
        procedureFlowString.add("CHKPT7_FIRMWARE_OK");
        procedureFlowString.add("CHKPT8_LETS_START");
        procedureFlowString.add("CHKPT9_LIB_END_BIN");
        procedureFlowString.add("CHKPT10_SECOND_DISCONNECT");
        procedureFlowString.add("CHKPT11_THIRD_CONNECTED");
        procedureFlowString.add("CHKPT12_APP_END_BIN");
        procedureFlowString.add("CHKPT13_THIRD_DISCONNECT");
        procedureFlowString.add("CHKPT14_FOURTH_CONNECTED");
    }

    /**
     * Logs the recorded checkpoints in order, from key 1 to the number of entries.
     */
    private void printFlow1ProcedureResult() {
        for (int i = 1; i <= procedureFlow.size(); i++) {
            Log.info(TAG, "[" + String.valueOf(i) + "] " + procedureFlow.get(i));
        }
    }

    private void printFlow2ProcedureResult() {
        for (int i = 1; i <= procedureFlow.size(); i++) {
            Log.info(TAG, "[" + String.valueOf(i) + "] " + procedureFlow.get(i));
        }
    }

    /* Record a reached checkpoint in order. */
    private void taggingPoints(String point) {
        // Repeated calls with the same name add new entries, so a checkpoint reached twice shows
        // twice in the log.
        procedureFlow.put(procedureFlowStartNum, point);
        procedureFlowStartNum++;
    }

    /**
     * For direct button using.
     */
    public void newProcedure() {
        // Resets flow state, done flags and stored preference flags so the next connection starts
        // from the first step; files, parsed headers, hasStatus, skipOTALoop, checkpoints and the
        // service flags are left as they are.
        UpdateDone = 0;
        OneBinUpdateDone = 0;
        ThreeByteUpdateDone = 0;
        OTAstatus = STATUS_0;
        OTAmode = FLOW_UNKNOWN;
        hasErrorStatus = false;
        FILE_CHECK_RESULT = FILE_ERROR_FILE_IS_VALID;
        SentZNZZOnFLOW2 = false;
        onDestroyed = false;
        closeGattConnectionFlag = false;
        transmittingStatus = -1;
        UpdatingAbortFlag = false;
        pFSsetted = false;
        StartButtonClicked = false;
        /* SharedPreferences keys*/
        editor.putInt(setting_modified, 0);
        editor.commit();
        editor.putInt(updating_result, 0);
        editor.commit();
        editor.putInt(first_disconnect_flag, 0);
        editor.commit();
        editor.putInt(check_ota_loop, 0);
        editor.commit();
    }

    /**
     * Returns the done flag of the current flow, 0 or 1, or -1 while no flow is chosen.
     */
    public int getUpdateStatus() {
        if (OTAmode == FLOW_OTA_1) return OneBinUpdateDone;
        else if (OTAmode == FLOW_OTA_2) return UpdateDone;
        else if (OTAmode == FLOW_3BYTE) return ThreeByteUpdateDone;
        return -1;
    }
    /*
     * Direct external button functions, these are used to control procedure.
     */
    public void ProcedureChoose(int which) {
        // Lets the host resolve BOTH_SERVICES_EXIST or onOTAModeChoosing: 0 runs the OTA
        // characteristic checks on OTAService, 1 runs the 3Byte checks, any other value does
        // nothing.
        if (which == 0) checkOTAdata(OTAService);
        else if (which == 1) check3byteUUID();
    }

    public int getCurrentFLow() {
        return OTAmode;
    }

    public boolean checkMessageExchanged() {
        // True once the flow has exchanged its first message: FLOW_OTA_1 after the OTA loop round
        // is recorded, FLOW_OTA_2 after the device was reached without the start; any other flow
        // reports true.
        if (OTAmode == FLOW_OTA_1) return (SentZNZZOnFLOW1 != 0);
        if (OTAmode == FLOW_OTA_2) return SentZNZZOnFLOW2;
        return true;/*for 3Byte: true*/
    }

    public int getFileCheckResult() {
        return FILE_CHECK_RESULT;
    }

    public void StartUpdate() {
        // Reports FILE_HAS_NOT_CHOSE when a file is absent, but starting rests on the condition
        // below, which also needs the byte arrays: the first file for FLOW_OTA_1 and FLOW_3BYTE,
        // both files for FLOW_OTA_2; with FLOW_UNKNOWN nothing starts.
        if (file == null || (file2 == null && OTAmode == FLOW_OTA_2)) {
            errorReportListener.ErrorReport(FILE_HAS_NOT_CHOSE, null);
        }
        if ((file != null && filedata != null && (OTAmode == FLOW_OTA_1 || OTAmode == FLOW_3BYTE)) ||
                (OTAmode == FLOW_OTA_2 && file2 != null && filedata2 != null && file != null && filedata != null)) {
            // Same 3Byte opening as in autoUpdate, sent now instead of on the next connection.
            if (OTAmode == FLOW_3BYTE) {
                Log.info(TAG, "Device is 3bytes or 7bytes");
                Uuid uuid = new UuidManager(activity).get();
                /* Check if device has service of specific UUID. */
                BluetoothGattService updateCodeService = bleService.getBleManager().getSupportedGattService(uuid.getUUID_UPDATE_CODE_SERVICE());
                writeCodeChar = updateCodeService.getCharacteristic(uuid.getUUID_WRITE_CODE_REQUEST_CHARACTERISTIC());
                /* 3 bytes mode. */
                if (CodeType.equals(OS_COMMAND_FORMAT_3BYTES) || CodeType.equals(AP_COMMAND_FORMAT_3BYTES)) {
                    writeCodeChar.setValue(CommandBytes.getFrameHeaderA());
                }
                /* 7 bytes mode. */
                else if (CodeType.equals(OS_COMMAND_FORMAT_7BYTES) || CodeType.equals(AP_COMMAND_FORMAT_7BYTES)) {
                    byte[] str = new byte[]{filedata[1], filedata[2]};
                    writeCodeChar.setValue(CommandBytes.buildFrame(filedata[0], str, filedata[3]));
                }
                writeCodeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                BluetoothGattCharacteristic respChar = updateCodeService.getCharacteristic(uuid.getUUID_RESP_INDICATION_CHARACTERISTIC());
                /* Set notify characteristic for data transferring. */
                bleService.getBleManager().notifyCharacteristic(respChar, true, new CallBack() {
                    @Override
                    public void callBack(BluetoothGattDescriptor descriptor, int status) {
                        proStatus = procedureStatus.DataTransferring;
                        bleService.getBleManager().writeCharacteristic(writeCodeChar);
                    }
                });
            } else if (OTAmode == FLOW_OTA_1 || OTAmode == FLOW_OTA_2) {
                cmdChar = OTAService.getCharacteristic(UUID_OTA_CMD);
                cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                cmdChar.setValue(CommandBytes.getCodeOne());
                // FLOW_OTA_2 still at STATUS_0, or reached earlier without the start, first sends
                // the OTA loop request and marks the GATT client to be closed on the next
                // disconnect; the version checks then start from autoUpdate on a later connection,
                // because StartButtonClicked is set below.
                if (OTAmode == FLOW_OTA_2 && (Arrays.equals(OTAstatus, STATUS_0) || SentZNZZOnFLOW2)) {
                    closeGattConnectionFlag = true;
                    cmdChar.setValue(CommandBytes.getCodeNine());
                    bleService.getBleManager().writeCharacteristic(cmdChar);/*Do OTALoop, not do updateBin*/
                    SentZNZZOnFLOW2 = false;
                } else {
                    //begin to updateBin
                    transmittingStatus = 0;
                    // Otherwise the customer version request is written now, with proStatus set
                    // first so its reply is accepted.
                    proStatus = procedureStatus.CusVerChk;
                    bleService.getBleManager().writeCharacteristic(cmdChar);
                    currentAddress = new byte[3];
                }
            }
            // Set only when the files were present, so autoUpdate on later connections knows to
            // continue the transfer.
            StartButtonClicked = true;
        }
    }

    public void StopUpdateProcedure() {
        /* State 2 means connected. */
        if (bleService != null && bleService.getBleManager().getState() == 2) {
            // The abort request is sent only while connected; otherwise nothing happens.
            vSendAbortAlert();
        }
    }

    /* Load a bin file, 1 for the first file, 2 for the second. */
    public void importFile(File file, int file_number) {
        // Loads and checks the file at once, so the current OTAmode and packetSize decide how it
        // is parsed; file numbers other than 1 and 2 are ignored.
        String the = "File_number: " + file_number;
        Log.info(TAG, the);
        if (file_number == 1) {
            this.file = file;
            this.filedata = read(this.file);
            checkFile(this.file, filedata);
            file1Path = this.file.getAbsolutePath();
        } else if (file_number == 2) {
            this.file2 = file;
            Log.info(TAG, "file2: " + this.file2.getAbsolutePath());
            this.filedata2 = read(this.file2);
            checkFile(this.file2, filedata2);
            file2Path = this.file2.getAbsolutePath();
        }
    }

    /* Send the abort command to the device. */
    private void vSendAbortAlert() {
        // Uses a local characteristic, leaving the shared cmdChar untouched, and writes without
        // response; without an OTA service nothing is sent.
        if (OTAService == null) return;
        BluetoothGattCharacteristic cmdChar = OTAService.getCharacteristic(UUID_OTA_CMD);
        cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        cmdChar.setValue(CommandBytes.getCodeTen());
        bleService.getBleManager().writeCharacteristic(cmdChar);
    }

    /* Get direction state from server of OTA device when packet transferred. */
    BleManager.WriteCharacteristicListener writeCharacteristicListener = new BleManager.WriteCharacteristicListener() {
        // Registered with the BleManager in onServiceConnected; each GATT event becomes a
        // direction value for the host and nothing else.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (transferringDirectionListener != null)
                transferringDirectionListener.PacketTransferring(TRANSFERRING_DIRECTION_MASTER_TO_SLAVE);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (transferringDirectionListener != null)
                transferringDirectionListener.PacketTransferring(TRANSFERRING_DIRECTION_MASTER_TO_SLAVE);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            if (transferringDirectionListener != null) {
                // A data write counts as DATA_TRANSFERRING only while hasErrorStatus is set; every
                // other write is reported as SLAVE_TO_MASTER.
                transferringDirectionListener.PacketTransferring(characteristic.getUuid().equals(UUID_OTA_DATA) && hasErrorStatus ? TRANSFERRING_DIRECTION_DATA_TRANSFERRING : TRANSFERRING_DIRECTION_SLAVE_TO_MASTER);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (transferringDirectionListener != null)
                transferringDirectionListener.PacketTransferring(TRANSFERRING_DIRECTION_MASTER_TO_SLAVE);
        }
    };

    private void checkOTAdata(BluetoothGattService service) {
        /* Get characteristic: OTADATA(UUID_OTA_DATA). */
        BluetoothGattCharacteristic OTAChar = service.getCharacteristic(UUID_OTA_DATA);
        // First stage of the OTA checks: the data characteristic's user description must equal
        // OTA_DATA before checkOTAstatus runs. No data characteristic, or another description,
        // falls back to the 3Byte checks, while a missing descriptor is reported as
        // DESCRIPTOR_OTA_DATA_NOT_EXIST.
        if (OTAChar != null) {
            /* Get descriptor: 00002901-0000-1000-8000-00805f9b34fb. */
            if (OTAChar.getDescriptor(CHARACTERISTIC_USER_DESCRIPTION) != null) {
                bleService.getBleManager().readDescriptor(OTAChar.getDescriptor(CHARACTERISTIC_USER_DESCRIPTION), new CallBack() {
                    @Override
                    public void callBack(BluetoothGattDescriptor descriptor, int status) {
                        // A failed descriptor read calls checkOTAdata again, with no limit on
                        // retries.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            String tmp = "";
                            for (int i = 0; i < descriptor.getValue().length; i++) {
                                tmp += Integer.toHexString(descriptor.getValue()[i]).toUpperCase() + " ";
                            }
                            Log.info(TAG, "OTA DATA Descriptor: " + tmp);
                            if (Arrays.equals(descriptor.getValue(), OTA_DATA)) {
                                /* 1)Check status, 2)check cmd. */
                                checkOTAstatus(service);
                            } else {
                                check3byteUUID();
                            }
                        } else {
                            checkOTAdata(service);
                        }
                    }
                });
            } else {
                Log.info(TAG, "descriptor \"OTA_DATA\" not found!!");
                errorReportListener.ErrorReport(DESCRIPTOR_OTA_DATA_NOT_EXIST, null);
            }
            // Reported right after the read is issued, before its result arrives.
            if (transferringDirectionListener != null)
                transferringDirectionListener.PacketTransferring(TRANSFERRING_DIRECTION_SLAVE_TO_MASTER);
        } else {
            /* Check 3Byte mode. */
            check3byteUUID();
        }
    }

    private void checkOTAstatus(BluetoothGattService service) {
        /* Check whether the device has the "STATUS" characteristic and read its value. */
        BluetoothGattCharacteristic statusChar = service.getCharacteristic(UUID_OTA_STATUS);
        // Second stage: a status characteristic described as OTA_STATUS makes this FLOW_OTA_2 and
        // stores its value in OTAstatus; a missing characteristic or another description makes it
        // FLOW_OTA_1. checkOTAcmd follows either way, and failed reads retry without limit.
        Log.info(TAG, "Status exist: " + (statusChar != null));
        if (statusChar != null) {
            bleService.getBleManager().readDescriptor(
                    statusChar.getDescriptor(CHARACTERISTIC_USER_DESCRIPTION), new CallBack() {
                        @Override
                        public void callBack(BluetoothGattDescriptor descriptor, int status) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (Arrays.equals(descriptor.getValue(), OTA_STATUS)) {
                                    bleService.getBleManager().readCharacteristic(statusChar, new CCallBack() {
                                        @Override
                                        public void callBack(BluetoothGattCharacteristic characteristic, int callbackstatus) {
                                            if (callbackstatus == BluetoothGatt.GATT_SUCCESS) {
                                                hasStatus = true;
                                                /* uuid contains status, keep on next step. */
                                                checkOTAcmd(service);
                                                // Overrides the FLOW_OTA_1 that checkOTAcmd sets
                                                // synchronously when the command descriptor exists,
                                                // so the final mode here is FLOW_OTA_2.
                                                OTAmode = FLOW_OTA_2;
                                                byte[] value = characteristic.getValue();
                                                OTAstatus = value;
                                                if (Arrays.equals(OTAstatus, STATUS_0)) {
                                                    // OTAFLOW2status becomes 0, 1 or 2 for the three
                                                    // known values; an unknown value keeps the previous
                                                    // number.
                                                    OTAFLOW2status = 0;//first for updateBin
                                                } else if (Arrays.equals(OTAstatus, STATUS_1)) {
                                                    OTAFLOW2status = 1;//2nd for updateBin
                                                } else if (Arrays.equals(OTAstatus, STATUS_2)) {
                                                    OTAFLOW2status = 2;//3rd for updateBin
                                                }
                                                Log.info(TAG, "Get Status from device: " +
                                                        String.format("%02x", OTAstatus[0]) +
                                                        " " + String.format("%02x", OTAstatus[1]));
                                            } else {
                                                checkOTAstatus(service);
                                            }
                                        }
                                    });
                                } else {
                                    Log.info(TAG, "Service contain status but is not OTA_STATUS");
                                    OTAmode = FLOW_OTA_1;
                                    checkOTAcmd(service);
                                }
                            } else {
                                checkOTAstatus(service);
                            }
                        }
                    });
            if (transferringDirectionListener != null)
                transferringDirectionListener.PacketTransferring(TRANSFERRING_DIRECTION_SLAVE_TO_MASTER);
        } else {
            OTAmode = FLOW_OTA_1;
            checkOTAcmd(service);
        }
    }

    private void checkOTAcmd(BluetoothGattService service) {
        // Third stage: the command characteristic must carry the OTA_CMD description. Indications
        // on it are then enabled from a new thread, and once on, the flow continues to autoUpdate
        // directly or, when the error status characteristic exists, through checkErrorStatus
        // first.
        BluetoothGattCharacteristic cmdChar = service.getCharacteristic(UUID_OTA_CMD);
        if (cmdChar != null) {
            if (cmdChar.getDescriptor(CHARACTERISTIC_USER_DESCRIPTION) != null) {
                // Set before the descriptor read; checkOTAstatus replaces it with FLOW_OTA_2 when
                // the status was read.
                OTAmode = FLOW_OTA_1;
                bleService.getBleManager().readDescriptor(cmdChar.getDescriptor(CHARACTERISTIC_USER_DESCRIPTION), new CallBack() {
                    @Override
                    public void callBack(BluetoothGattDescriptor descriptor, int status) {
                        Log.info(TAG, "checkOTAcmd enable indication status: " + status);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (Arrays.equals(descriptor.getValue(), OTA_CMD)) {
                                String tmp = "";
                                for (int i = 0; i < descriptor.getValue().length; i++) {
                                    tmp += Integer.toHexString(descriptor.getValue()[i]).toUpperCase() + " ";
                                }
                                Log.info(TAG, "OTA CMD Descriptor: " + tmp);
                                bleService.getBleManager().resetIndicateEnableCompleteFlag();
                                checkOTAcmdThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on checkOTAcmdThread, which onDisconnected
                                        // interrupts and drops.
                                        boolean result = bleService.getBleManager().indicateCharacteristic(cmdChar, new CallBack() {
                                            @Override
                                            public void callBack(BluetoothGattDescriptor descriptor, int status) {
                                                BluetoothGattCharacteristic errorStatusChar = service.getCharacteristic(UUID_DATA_ERROR_STATUS);
                                                Log.info(TAG, "errorStatusChar==null: " + (errorStatusChar == null));
                                                if (errorStatusChar == null) {
                                                    proStatus = procedureStatus.Normal;
                                                    if (transferringDirectionListener != null)
                                                        transferringDirectionListener.PacketTransferring(TRANSFERRING_DIRECTION_MASTER_TO_SLAVE);
                                                    // Back to idle before autoUpdate decides the next
                                                    // step.
                                                    transmittingStatus = -1;
                                                    // Flow 1 only sets the title and adds the checkpoint
                                                    // names; flow 2 also records which connection this
                                                    // is from the status: STATUS_1 the second, STATUS_2
                                                    // the third, and STATUS_0 after the app file the
                                                    // fourth.
                                                    if (!hasStatus) {/*flow1*/
                                                        Log.info(TAG, "(checkOTAcmd)Flow type: OTA_FLOW1");
                                                        if (notificationListener != null)
                                                            notificationListener.ModifyTitle(notification_title);
                                                        printFlow1ProcedureResult();
                                                        if (!pFSsetted) {
                                                            initialProcedureTagFlow1();
                                                            pFSsetted = true;
                                                        }
                                                    }
                                                    else {/*flow2*/
                                                        Log.info(TAG, "Flow type: OTA_FLOW2");
                                                        if (Arrays.equals(OTAstatus, STATUS_1)) {
                                                            if (notificationListener != null)
                                                                notificationListener.ModifyTitle(notification_title + " - Lib");
                                                        } else if (Arrays.equals(OTAstatus, STATUS_2)) {
                                                            if (notificationListener != null)
                                                                notificationListener.ModifyTitle(notification_title + " - App");
                                                        }
                                                        if (!pFSsetted) {
                                                            initialProcedureTagFlow2();
                                                            pFSsetted = true;
                                                        }
                                                        if (Arrays.equals(OTAstatus, STATUS_1)) {
                                                            CHKPT3_F2_SECOND_CONNECTED=true;
                                                            taggingPoints(procedureFlowString.get(2));
                                                        }
                                                        else if (Arrays.equals(OTAstatus, STATUS_2)) {
                                                            CHKPT11_F2_THIRD_CONNECTED=true;
                                                            taggingPoints(procedureFlowString.get(10));
                                                        }
                                                        else if (CHKPT12_F2_APP_END_BIN) {
                                                            CHKPT14_F2_FOURTH_CONNECTED=true;
                                                            taggingPoints(procedureFlowString.get(13));
                                                        }
                                                        printFlow2ProcedureResult();
                                                    }
                                                    // autoUpdate continues the procedure, called from
                                                    // the indication callback.
                                                    autoUpdate();
                                                } else {
                                                    checkErrorStatus(service);
                                                }
                                            }
                                        });
                                        Log.info(TAG, "indicateCharacteristic result: " + result);
                                    }
                                });
                                checkOTAcmdThread.start();
                            } else {
                                /*check 3byte uuid*/
                                check3byteUUID();
                            }
                        } else {
                            checkOTAcmd(service);
                        }
                    }
                });
            } else {
                Log.info(TAG, "descriptor \"OTA_CMD\" not found!!");
                errorReportListener.ErrorReport(DESCRIPTOR_OTA_CMD_NOT_EXIST, null);
            }
            if (transferringDirectionListener != null)
                transferringDirectionListener.PacketTransferring(TRANSFERRING_DIRECTION_SLAVE_TO_MASTER);
        } else {
            /*check 3byte uuid again*/
            check3byteUUID();
        }
    }

    private void checkErrorStatus(BluetoothGattService service) {
        // Used when the data error status characteristic exists: after its description matches
        // DATA_ERROR_STATUS, hasErrorStatus is set and notifications are enabled, and only a
        // confirmed enable leads to the same bookkeeping as checkOTAcmd and then autoUpdate. A
        // non-matching description ends here; failed reads retry without limit.
        BluetoothGattCharacteristic errorStatusChar = service.getCharacteristic(UUID_DATA_ERROR_STATUS);
        Log.info(TAG, "Error status exist: " + (errorStatusChar != null));
        if (errorStatusChar != null) {
            bleService.getBleManager().readDescriptor(errorStatusChar.getDescriptor(CHARACTERISTIC_USER_DESCRIPTION), new CallBack() {
                @Override
                public void callBack(BluetoothGattDescriptor descriptor, int status) {
                    Log.info(TAG, "ErrorStatus read status: " + status);
                    if (status == BluetoothGatt.GATT_SUCCESS) {

                        if (Arrays.equals(descriptor.getValue(), DATA_ERROR_STATUS)) {
                            hasErrorStatus = true;
                            Log.info(TAG, "checkErrorStatus read value callback");
                            String tmp = "";
                            for (int i = 0; i < descriptor.getValue().length; i++) {
                                tmp += Integer.toHexString(descriptor.getValue()[i]).toUpperCase() + " ";
                            }
                            Log.info(TAG, "OTA ErrorStatus Descriptor: " + tmp);
                            bleService.getBleManager().resetNotifyEnableCompleteFlag();
                            bleService.getBleManager().notifyCharacteristic(errorStatusChar, true, new CallBack() {
                                @Override
                                public void callBack(BluetoothGattDescriptor descriptor, int status) {
                                    byte[] value = descriptor.getValue();
                                    if (status == BluetoothGatt.GATT_SUCCESS) {

                                        // The descriptor passed back must hold
                                        // ENABLE_NOTIFICATION_VALUE; any other value ends the
                                        // chain here.
                                        if (Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                                            Log.info(TAG, "checkErrorStatus notify enable callback");
                                            proStatus = procedureStatus.Normal;
                                            transmittingStatus = -1;
                                            if (!hasStatus) {/*flow1*/
                                                Log.info(TAG, "(checkErrorStatus)Flow type: OTA_FLOW1");
                                                if (notificationListener != null)
                                                    notificationListener.ModifyTitle(notification_title);
                                                printFlow1ProcedureResult();
                                                if (!pFSsetted) {
                                                    initialProcedureTagFlow1();
                                                    pFSsetted = true;
                                                }
                                            }
                                            else {/*flow2*/
                                                Log.info(TAG, "Flow type: OTA_FLOW2");
                                                if (Arrays.equals(OTAstatus, STATUS_1)) {
                                                    notificationListener.ModifyTitle(notification_title + " - Lib");
                                                } else if (Arrays.equals(OTAstatus, STATUS_2)) {
                                                    notificationListener.ModifyTitle(notification_title + " - App");
                                                }
                                                if (!pFSsetted) {
                                                    initialProcedureTagFlow2();
                                                    pFSsetted = true;
                                                }
                                                if (Arrays.equals(OTAstatus, STATUS_1)) {
                                                    CHKPT3_F2_SECOND_CONNECTED=true;
                                                    taggingPoints(procedureFlowString.get(2));
                                                }
                                                else if (Arrays.equals(OTAstatus, STATUS_2)) {
                                                    CHKPT11_F2_THIRD_CONNECTED=true;
                                                    taggingPoints(procedureFlowString.get(10));
                                                }
                                                else if (CHKPT12_F2_APP_END_BIN) {
                                                    CHKPT14_F2_FOURTH_CONNECTED=true;
                                                    taggingPoints(procedureFlowString.get(13));
                                                }
                                                printFlow2ProcedureResult();
                                            }
                                            autoUpdate();
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        checkErrorStatus(service);
                    }
                }
            });
        }
    }

    /**
     * Bluetooth connection response and actions defined here.
     */
    @Override
    public void onConnected() {
        // Called when the GATT link is up: records setting_modified, drops queued data runnables,
        // stops scanning and marks service discovery; its results come through
        // onServiceDiscovered.
        Log.info(TAG, "bleDevice connected");
        editor.putInt(setting_modified, 1);
        editor.commit();
        // Drops any data runnables still queued from a previous connection.
        sendAllData.removeCallbacksAndMessages(null);
        Log.info(TAG, "Stop scanner");
        scanner.stop();
        transmittingStatus = 7;
        proStatus = procedureStatus.ServiceDiscovering;
        transferringDirectionListener.PacketTransferring(TRANSFERRING_DIRECTION_SLAVE_TO_MASTER);
        // A reconnect after the first flow 1 disconnect counts as the second connection, one after
        // the bin end as the third; once CHKPT2 is set it wins on every later connect until the
        // checkpoints are reset.
        if(CHKPT2_F1_FIRST_DISCONNECT) {
            CHKPT3_F1_SECOND_CONNECTED=true;
            taggingPoints(procedureFlowString.get(2));
        } else if(CHKPT9_F1_END_BIN) {
            CHKPT11_F1_THIRD_CONNECTED=true;
            taggingPoints(procedureFlowString.get(10));
        }
        if (bleServiceListener != null)
            bleServiceListener.onConnected();
    }

    @Override
    public void onDisconnected() {
        // Stops the speed count, marks the procedure aborted for autoUpdate, stops the command
        // check thread and returns to idle.
        speedModeCheckingStart = false;
        speedModeCheckingCounter = 0;
        UpdatingAbortFlag = true;
        if (checkOTAcmdThread != null) {
            // interrupt only affects the thread while it sleeps or waits; its reference is dropped
            // either way.
            checkOTAcmdThread.interrupt();
            checkOTAcmdThread = null;
        }
        transmittingStatus = -1;
        proStatus = procedureStatus.Normal;
        /* Release the resources of BLE for other Apps to use. */
        if (closeGattConnectionFlag && bleService != null && bleService.getBleManager().getGatt() != null) {
            // Done only after steps that set closeGattConnectionFlag; the flag itself stays set
            // until newProcedure.
            bleService.getBleManager().getGatt().close();
            bleService.getBleManager().setGattNull();
        }
        if (bleServiceListener != null)
            bleServiceListener.onDisconnected();
    }

    public boolean getScanningState() {
        // Depends on the scan service having connected, since the scanner is built there.
        return scanner.getScanningState();
    }

    /**
     * Callback from bleService
     */
    @Override
    public void onDataAvailable(String action, String uuid, String str, byte[] data) {
        // Handles every notification and indication. For the OTA flows it dispatches by
        // characteristic: command replies drive the step machine, data replies pace packet sending
        // and error status notifications stop the continuous sender; FLOW_3BYTE runs its own
        // packet exchange at the end. Each command reply is accepted only when proStatus matches
        // the step it answers.
        Log.info(TAG, "onDataAvailable " + uuid + " " + str);
        if (OTAmode != FLOW_3BYTE) {
            // While FLOW_OTA_2 sends the second file, its data is used.
            final byte[] filedata = (OTAmode == FLOW_OTA_2 && Arrays.equals(OTAstatus, STATUS_2)) ? this.filedata2 : this.filedata;
            /* Receive server command. */
            if (uuid.equals(UUID_OTA_CMD.toString())) {
                /* The second byte holds the length of the rest of the packet;
                 only packets with a matching length are handled. */
                if (data == null || data.length < 4) {
                    // Fewer than 4 bytes cannot carry the pre-byte and status byte read below.
                    Log.info(TAG, "data.length: " + (data == null ? 0 : data.length));
                    errorReportListener.ErrorReport(INCORRECT_DATA_LENGTH, null);
                    return;
                }
                // The length byte is read by its hex digits as a decimal number: 0x06 gives 06, so
                // 6, and 0x12 gives 12; a byte whose hex form has a letter, such as 0x0a, gives -1
                // and the packet is rejected.
                String lengthDigits = String.format("%02x", data[1]);
                int length = lengthDigits.matches("\\d+") ? Integer.parseInt(lengthDigits) : -1;
                // The reply must be exactly length + 2 bytes, so a length byte of 0x06 needs 8
                // bytes; a length of zero is refused.
                if ((data.length - 2) == length && length != 0) {
                    // The fourth byte is the status; values with their own case are errors or the
                    // OTA loop answer, and every other value goes to default, where the first four
                    // bytes are compared with the known replies.
                    switch (data[3]) {
                        case UNDEFINED_OP_CODE:
                            if (data[2] == OTALoopRespPreByte) {
                                // When the rejected request carries OTALoopRespPreByte, the stored
                                // check_ota_loop flag is cleared and tResetConnInterval is posted.
                                editor.putInt(check_ota_loop, 0);
                                editor.commit();
                                new Handler().post(tResetConnInterval);
                            } else if (data[2] == OTAResetIntervalPreByte) {
                                Log.info(TAG, "[4]btnChooseFile.setEnabled(true)");
                                errorReportListener.ErrorReport(IGNORE_RESET_CONNECTION_INTERVAL, null);
                            } else if (data[2] == highSpeedRespPreByte) {
                                // A rejected high speed request turns highSpeedMode off, so data
                                // goes one packet per acknowledgement, and moves straight on to
                                // prepare-start.
                                highSpeedMode = false;
                                proStatus = procedureStatus.PrepareStart;
                                Log.info(TAG, "high Speed Structure not support.");
                                if (cmdChar.setValue(CommandBytes.getCodeFour())) {
                                    Log.info(TAG, "Set next request successfully: " + CommandBytes.bytesToHex(cmdChar.getValue()));
                                } else {
                                    Log.info(TAG, "Next request setting has failed.");
                                }
                                if (bleService.getBleManager().writeCharacteristic(cmdChar)) {
                                    Log.info(TAG, "Write characteristic successfully.");
                                } else {
                                    Log.info(TAG, "characteristic-writing has failed.");
                                }
                                ++progressCurrent;
                                procedureListener.onProgressUpdate(progressCurrent,progressMax);
                            } else if (data[2] == Flow2ProcedureChange) {
                                errorReportListener.ErrorReport(FLOW2_IGNORE_PROCEDURE_CHANGED, null);
                            } else {
                                errorReportListener.ErrorReport(ERROR_UNDEFINED_OPCODE, null);
                            }
                            break;
                        case TERMINATE_PROCEDURE_UNSUCCESSFULLY:
                            errorReportListener.ErrorReport(ERROR_TERMINATE_PROCEDURE_UNSUCCESSFULLY, null);
                            break;
                        case NO_VERSION_VALUE_FOUND:
                            errorReportListener.ErrorReport(ERROR_NO_VERSION_VALUE_FOUND, null);
                            break;
                        case PROCEDURE_NOT_COMPLETE:
                            errorReportListener.ErrorReport(ERROR_PROCEDURE_NOT_COMPLETE, null);
                            break;
                        case OTALoop_Support:
                            // A status of OTALoop_Support to the OTALoopRespPreByte request clears
                            // updating_result and sets check_ota_loop, which makes the later
                            // firmware check ask about the OTA loop.
                            if (data[2] == OTALoopRespPreByte) {
                                editor.putInt(updating_result, 0);
                                editor.commit();
                                editor.putInt(check_ota_loop, 1);
                                editor.commit();
                            }
                            break;
                        default:
                            {
                                // Only the first four bytes identify a reply; the rest carries
                                // values such as versions.
                                byte[] byteOfCmd = {data[0], data[1], data[2], data[3]};
                                // One pattern disconnects after a 200 ms timer, only if still
                                // connected, and records the flow 2 first disconnect; the other
                                // disconnects at once and records the flow 1 first disconnect.
                                if (Arrays.equals(byteOfCmd, CommandBytes.getExtCodeNine())) {
                                    new CountDownTimer(200, 200) {
                                        @Override
                                        public void onTick(long l) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            /* State 2 means connected. */
                                            if (bleService.getBleManager().getState() == 2)
                                                bleService.getBleManager().disconnect();
                                        }
                                    }.start();
                                    CHKPT2_F2_FIRST_DISCONNECT=true;
                                    taggingPoints(procedureFlowString.get(1));
                                }
                                if (Arrays.equals(byteOfCmd, CommandBytes.getAltCodeNine())) {
                                    CHKPT2_F1_FIRST_DISCONNECT=true;
                                    taggingPoints(procedureFlowString.get(1));
                                    bleService.getBleManager().disconnect();
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getAltCodeOne())) {/* [procedureStatus.CusVerChk] */
                                    // Every reply handler below first checks proStatus and, on a
                                    // mismatch, reports the current and expected status numbers
                                    // joined by a dash; the break then leaves the switch, so no
                                    // later handler sees this reply.
                                    if (proStatus != procedureStatus.CusVerChk) {
                                        String ProcedureStatus = String.valueOf(proStatus.status()) + "-" + String.valueOf(procedureStatus.CusVerChk.status());
                                        errorReportListener.ErrorReport(WRONG_PROCEDURE_DETECTED, ProcedureStatus);
                                        break;
                                    }
                                    if (data.length < 8) {
                                        errorReportListener.ErrorReport(INCORRECT_DATA_LENGTH, null);
                                        break;
                                    }
                                    // Customer version: reply bytes 4 to 7 must equal file bytes 0
                                    // to 3.
                                    byte[] byteCusVerChk = {data[4], data[5], data[6], data[7]};
                                    byte[] byteFile = {filedata[0], filedata[1], filedata[2], filedata[3]};
                                    boolean isEquals = Arrays.equals(byteCusVerChk, byteFile);
                                    if (isEquals) {
                                        transmittingStatus = 1;
                                        proStatus = procedureStatus.ProVerChk;
                                        Log.info(TAG, "Customer version matched.");
                                        CHKPT5_F1_CUSTOMER_OK=true;
                                        CHKPT5_F2_CUSTOMER_OK=true;
                                        taggingPoints(procedureFlowString.get(4));
                                        if (cmdChar.setValue(CommandBytes.getCodeTwo())) {
                                            Log.info(TAG, "Set next request: successful: " + CommandBytes.bytesToHex(cmdChar.getValue()));
                                        } else {
                                            Log.info(TAG, "Next request setting has failed.");
                                        }
                                        cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                        // The product version request is retried on a separate
                                        // thread every 50 ms, up to 102 attempts, stopping early
                                        // on destroy or when proStatus becomes Normal as
                                        // onDisconnected sets it.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                int failCount = 0;
                                                while (!bleService.getBleManager().writeCharacteristic(cmdChar) && (!onDestroyed)) {
                                                    Log.info(TAG, "Characteristic-writing has failed.");
                                                    if (failCount > 100) {
                                                        break;
                                                    }
                                                    try {
                                                        Thread.sleep(50);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    failCount = failCount + 1;
                                                    if (proStatus == procedureStatus.Normal) {
                                                        /* Device has disconnected. */
                                                        break;
                                                    }
                                                }
                                            }
                                        }).start();
                                        // Progress steps once per accepted reply, as soon as the
                                        // next request is issued.
                                        ++progressCurrent;
                                        procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                    } else {
                                        errorReportListener.ErrorReport(NOT_MATCH_CUSTOMER_VERSION, null);
                                    }
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getAltCodeTwo())) {/* [procedureStatus.ProVerChk] */
                                    if (proStatus != procedureStatus.ProVerChk) {
                                        String ProcedureStatus = String.valueOf(proStatus.status()) + "-" + String.valueOf(procedureStatus.ProVerChk.status());
                                        errorReportListener.ErrorReport(WRONG_PROCEDURE_DETECTED, ProcedureStatus);
                                        break;
                                    }
                                    if (data.length < 8) {
                                        errorReportListener.ErrorReport(INCORRECT_DATA_LENGTH, null);
                                        break;
                                    }
                                    byte[] byteProVerChk = {data[4], data[5], data[6], data[7]};
                                    // Product version: reply bytes 4 to 7 must equal file bytes 4
                                    // to 7.
                                    byte[] byteFile = {filedata[4], filedata[5], filedata[6], filedata[7]};
                                    boolean isEquals = Arrays.equals(byteProVerChk, byteFile);
                                    if (isEquals) {
                                        transmittingStatus = 2;
                                        proStatus = procedureStatus.FirmVerChk;
                                        Log.info(TAG, "Product version matched.");
                                        CHKPT6_F1_PRODUCT_OK=true;
                                        CHKPT6_F2_PRODUCT_OK=true;
                                        taggingPoints(procedureFlowString.get(5));
                                        if (cmdChar.setValue(CommandBytes.getCodeThree())) {
                                            Log.info(TAG, "Set next request successfully: " + CommandBytes.bytesToHex(cmdChar.getValue()));
                                        } else {
                                            Log.info(TAG, "Next request setting has failed.");
                                        }
                                        // Unlike the customer step, this retry runs on the thread
                                        // delivering the reply, sleeping 50 ms between up to 102
                                        // attempts.
                                        int falseCount = 0;
                                        while (!bleService.getBleManager().writeCharacteristic(cmdChar) && (!onDestroyed)) {
                                            Log.info(TAG, "Characteristic-writing has failed.");
                                            if (falseCount > 100) {
                                                break;
                                            }
                                            try {
                                                Thread.sleep(50);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            falseCount = falseCount + 1;
                                        }
                                        ++progressCurrent;
                                        procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                    } else {
                                        errorReportListener.ErrorReport(NOT_MATCH_PRODUCT_VERSION, null);
                                    }
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getAltCodeThree())) {/* [procedureStatus.FirmVerChk] */
                                    if (proStatus != procedureStatus.FirmVerChk) {
                                        String ProcedureStatus = String.valueOf(proStatus.status()) + "-" + String.valueOf(procedureStatus.FirmVerChk.status());
                                        errorReportListener.ErrorReport(WRONG_PROCEDURE_DETECTED, ProcedureStatus);
                                        break;
                                    }
                                    if (data.length < 8) {
                                        errorReportListener.ErrorReport(INCORRECT_DATA_LENGTH, null);
                                        break;
                                    }
                                    // Firmware range from file bytes 8 to 11 and 12 to 15,
                                    // compared with the device version in reply bytes 4 to 7, all
                                    // big-endian; for start 0x00010000, end 0x0001FFFF and device
                                    // 0x00010203 the version is in range.
                                    int start = Integer.parseInt(String.format("%02x", filedata[8]) + String.format("%02x", filedata[9]) + String.format("%02x", filedata[10]) + String.format("%02x", filedata[11]), 16);
                                    long end = Long.parseLong(String.format("%02x", filedata[12]) + String.format("%02x", filedata[13]) + String.format("%02x", filedata[14]) + String.format("%02x", filedata[15]), 16);
                                    int version = Integer.parseInt(String.format("%02x", data[4]) + String.format("%02x", data[5]) + String.format("%02x", data[6]) + String.format("%02x", data[7]), 16);
                                    Log.info(TAG, "The update file firmware start: " + String.format("%02x", filedata[8]) + " " + String.format("%02x", filedata[9]) + " " + String.format("%02x", filedata[10]) + " " + String.format("%02x", filedata[11]) + ", value: " + start);
                                    Log.info(TAG, "The update file firmware end: " + String.format("%02x", filedata[12]) + " " + String.format("%02x", filedata[13]) + " " + String.format("%02x", filedata[14]) + " " + String.format("%02x", filedata[15]) + ", value: " + end);
                                    Log.info(TAG, "Device firmware version: " + String.format("%02x", data[4]) + " " + String.format("%02x", data[5]) + " " + String.format("%02x", data[6]) + " " + String.format("%02x", data[7]) + ", value: " + version);
                                    // In range after a finished update means the new firmware is
                                    // running: the procedure is reported finished and the
                                    // checkpoints reset, with no further request.
                                    if (version >= start && version <= end) {
                                        if(UpdateDone == 1 || OneBinUpdateDone == 1) {
                                            /* The update has already finished. */
                                            procedureListener.onProcedureFinished(true);
                                            if(OneBinUpdateDone == 1) {
                                                initialFlow1CheckPoints();
                                            } else if(UpdateDone == 1) {
                                                initialFlow2CheckPoints();
                                            }
                                            break;
                                        }
                                        transmittingStatus = 3;
                                        Log.info(TAG, "Firmware version matched.");
                                        CHKPT7_F1_FIRMWARE_OK=true;
                                        CHKPT7_F2_FIRMWARE_OK=true;
                                        taggingPoints(procedureFlowString.get(6));
                                        byte[] nextRequest;
                                        // Next request: the OTA loop request when the loop is
                                        // flagged and was not already seen at the first
                                        // connection, the high speed request when it was,
                                        // prepare-start for flow 1 otherwise, and the high speed
                                        // request for flow 2.
                                        if (sharedPref.getInt(check_ota_loop, 0) == 1) {
                                            if (!skipOTALoop) {
                                                proStatus = procedureStatus.OTALoop;
                                                nextRequest = CommandBytes.getCodeEleven();
                                            } else {
                                                proStatus = procedureStatus.HighSpdStructure;
                                                nextRequest = CommandBytes.getCodeTwelve();
                                            }
                                        } else if (!hasStatus)/* Flow1. */ {
                                            proStatus = procedureStatus.PrepareStart;
                                            nextRequest = CommandBytes.getCodeFour();
                                        } else/* Flow2. */ {
                                            proStatus = procedureStatus.HighSpdStructure;
                                            nextRequest = CommandBytes.getCodeTwelve();
                                        }
                                        if (cmdChar.setValue(nextRequest)) {
                                            Log.info(TAG, "Set next request successfully: " + CommandBytes.bytesToHex(cmdChar.getValue()));
                                        } else {
                                            Log.info(TAG, "Next request setting has failed.");
                                        }

                                        // Up to 202 attempts, 50 ms apart, on the thread
                                        // delivering the reply.
                                        int falseCount = 0;
                                        //must call writeCharacteristic to send next request.
                                        while (!bleService.getBleManager().writeCharacteristic(cmdChar) && (!onDestroyed)) {
                                            Log.info(TAG, "Characteristic-writing has failed.");
                                            if (falseCount > 200) {
                                                break;
                                            }
                                            try {
                                                Thread.sleep(50);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            falseCount = falseCount + 1;
                                        }
                                        ++progressCurrent;
                                        procedureListener.onProgressUpdate(progressCurrent, progressMax);
                                    } else {
                                        // Out of range after a finished update means the update
                                        // did not take: the checkpoints, updating_result and both
                                        // done flags are reset.
                                        errorReportListener.ErrorReport(NOT_MATCH_FIRMWARE_VERSION, null);
                                        if(UpdateDone == 1 || OneBinUpdateDone == 1) {
                                            if(OneBinUpdateDone == 1) {
                                                initialFlow1CheckPoints();
                                            } else if(UpdateDone == 1) {
                                                initialFlow2CheckPoints();
                                            }
                                            editor.putInt(updating_result, 0);
                                            editor.commit();
                                            UpdateDone = 0;
                                            OneBinUpdateDone = 0;
                                            break;
                                        }
                                    }
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getExtCodeEleven())) {/* [procedureStatus.OTALoop] */
                                    // OTA loop reply. During the first FLOW_OTA_1 round it only
                                    // records that the loop was checked and tells the host; at any
                                    // other wrong step it clears first_disconnect_flag before
                                    // reporting, so the next connection repeats the first round.
                                    String ProcedureStatus = null;
                                    if (proStatus != procedureStatus.OTALoop) {
                                        if (proStatus == procedureStatus.FirstOTALoopCheck) {
                                            skipOTALoop = true;
                                            editor.putInt(check_ota_loop, 1);
                                            editor.commit();
                                            Handler mHandler = new Handler();
                                            mHandler.post(new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.info(TAG, "[5]btnChooseFile.setEnabled(true)");
                                                    errorReportListener.ErrorReport(ALREADY_CHECKED_OTA_LOOP, null);
                                                }
                                            }));
                                            break;
                                        }
                                        editor.putInt(first_disconnect_flag, 0);
                                        editor.commit();
                                        ProcedureStatus = String.valueOf(proStatus.status()) + "-" + String.valueOf(procedureStatus.OTALoop.status());
                                        errorReportListener.ErrorReport(WRONG_PROCEDURE_DETECTED, ProcedureStatus);
                                        break;
                                    }
                                    // In order, the loop step leads to the high speed structure
                                    // request.
                                    proStatus = procedureStatus.HighSpdStructure;
                                    Log.info(TAG, "OTA loop.");
                                    if (cmdChar.setValue(CommandBytes.getCodeTwelve())) {
                                        Log.info(TAG, "Set next request successfully: " + CommandBytes.bytesToHex(cmdChar.getValue()));
                                    } else {
                                        Log.info(TAG, "Next request setting has failed.");
                                    }
                                    if (bleService.getBleManager().writeCharacteristic(cmdChar)) {
                                        Log.info(TAG, "Write characteristic successfully.");
                                    } else {
                                        Log.info(TAG, "characteristic-writing has failed.");
                                    }
                                    ++progressCurrent;
                                    procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getExtCodeTwelve())) {/*[procedureStatus.HighSpdStructure] */
                                    if (proStatus != procedureStatus.HighSpdStructure) {
                                        String ProcedureStatus = String.valueOf(proStatus.status()) + "-" + String.valueOf(procedureStatus.HighSpdStructure.status());
                                        errorReportListener.ErrorReport(WRONG_PROCEDURE_DETECTED, ProcedureStatus);
                                        break;
                                    }
                                    // Accepted high speed structure; a stored slow speed mode
                                    // clears hasErrorStatus, so the grouped sender waits for data
                                    // replies instead of running continuously.
                                    highSpeedMode = true;
                                    Log.info(TAG, "hasErrorStatus: " + hasErrorStatus);
                                    if (sharedPref.getInt(speed_mode, SPEED_MODE_FAST_UPDATE) == SPEED_MODE_SLOW_UPDATE)
                                        hasErrorStatus = false;
                                    // With error status notifications the notification-disable
                                    // step comes first, then prepare-start.
                                    if (hasErrorStatus) {
                                        proStatus = procedureStatus.NotificationDisable;
                                        if (cmdChar.setValue(CommandBytes.getCodeThirteen())) {
                                            Log.info(TAG, "Set next request successfully: " + CommandBytes.bytesToHex(cmdChar.getValue()));
                                        } else {
                                            Log.info(TAG, "Next request setting has failed.");
                                        }
                                        if (!bleService.getBleManager().writeCharacteristic(cmdChar)) {
                                            Log.info(TAG, "characteristic-writing has failed.");
                                        } else {
                                            Log.info(TAG, "Write characteristic successfully.");
                                        }
                                    } else {
                                        proStatus = procedureStatus.PrepareStart;
                                        if (cmdChar.setValue(CommandBytes.getCodeFour())) {
                                            Log.info(TAG, "Set next request successfully: " + CommandBytes.bytesToHex(cmdChar.getValue()));
                                        } else {
                                            Log.info(TAG, "Next request setting has failed.");
                                        }
                                        if (!bleService.getBleManager().writeCharacteristic(cmdChar)) {
                                            Log.info(TAG, "characteristic-writing has failed.");
                                        } else {
                                            Log.info(TAG, "Write characteristic successfully.");
                                        }
                                    }
                                    ++progressCurrent;
                                    procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getExtCodeThirteen())) {/*[procedureStatus.NotificationDisable] */
                                    if (proStatus != procedureStatus.NotificationDisable) {
                                        String ProcedureStatus = String.valueOf(proStatus.status()) + "-" + String.valueOf(procedureStatus.NotificationDisable.status());
                                        errorReportListener.ErrorReport(WRONG_PROCEDURE_DETECTED, ProcedureStatus);
                                        break;
                                    }
                                    highSpeedMode = true;
                                    proStatus = procedureStatus.PrepareStart;
                                    Log.info(TAG, "OTA loop .");
                                    if (cmdChar.setValue(CommandBytes.getCodeFour())) {
                                        Log.info(TAG, "Set next request successfully.");
                                    } else {
                                        Log.info(TAG, "Next request setting has failed.");
                                    }
                                    if (bleService.getBleManager().writeCharacteristic(cmdChar)) {
                                        Log.info(TAG, "Write characteristic successfully.");
                                    } else {
                                        Log.info(TAG, "characteristic-writing has failed.");
                                    }
                                    ++progressCurrent;
                                    procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getExtCodeFour())) {/*[procedureStatus.PrepareStart] */
                                    if (proStatus != procedureStatus.PrepareStart) {
                                        String ProcedureStatus = String.valueOf(proStatus.status()) + "-" + String.valueOf(procedureStatus.PrepareStart.status());
                                        errorReportListener.ErrorReport(WRONG_PROCEDURE_DETECTED, ProcedureStatus);
                                        break;
                                    }
                                    // Starts a block: enables data notifications, waits until the
                                    // manager reports the enable complete, takes the block's start
                                    // offset and address, and sends the first packets.
                                    transmittingStatus = 4;
                                    proStatus = procedureStatus.DataTransferring;
                                    bleService.getBleManager().resetNotifyEnableCompleteFlag();
                                    Log.info(TAG, "Reset flag :" + bleService.getBleManager().isFlagReset());
                                    dataChar = OTAService.getCharacteristic(UUID_OTA_DATA);
                                    if (dataChar != null) {
                                        Log.info(TAG, "Get characteristic again: success");
                                    }
                                    /* Only enable the notification. */
                                    bleService.getBleManager().notifyCharacteristic(dataChar, true, new CallBack() {
                                        @Override
                                        public void callBack(BluetoothGattDescriptor descriptor, int status) {
                                        }
                                    });
                                    Log.info(TAG, "currentBlock: " + currentBlock);
                                    Log.info(TAG, "startHead!=null: " + startHead);
                                    // head jumps to the block's data; for the first block of a
                                    // one-block file with start address 0 it is 36.
                                    head = startHead[currentBlock];
                                    Log.info(TAG, "head" + head);

                                    // High speed sends the first packet plus highSpeedSendTimes -
                                    // 1 more, 4 in all, at once, each waiting on
                                    // onCharacteristicWriteLock.
                                    if (highSpeedMode) {
                                        /* Fixed speed mode. */
                                        for (int i = 0; i < packetSize; i++) {
                                            updateData[i] = filedata[head];
                                            head++;
                                        }
                                        currentAddress = startAddress.get(currentBlock);
                                        Log.info(TAG, "startAddress " + CommandBytes.bytesToHex(currentAddress));
                                        // Each frame is built from the 3-byte address, the packet
                                        // length byte, 0x10 or 0x80, and the packet data.
                                        if (dataChar.setValue(CommandBytes.buildExtendedFrame(currentAddress, packetLengthValue, updateData))) {
                                            Log.info(TAG, "Set next request successfully.");
                                        } else {
                                            Log.info(TAG, "Next request setting has failed.");
                                        }
                                        Log.info(TAG, "Enable: " + bleService.getBleManager().getNotifyEnableCompleteFlag());
                                        //Waits for notify enable onComplete.
                                        long completeTime = System.nanoTime();
                                        // Polls without sleeping and without a limit; the elapsed
                                        // nanoseconds are logged.
                                        while (!bleService.getBleManager().getNotifyEnableCompleteFlag()) {
                                        }
                                        completeTime = System.nanoTime() - completeTime;
                                        Log.info(TAG, "Waiting for notify enable : " + String.valueOf(completeTime) + " nano seconds");
                                        // Retries without pause until the write is accepted or
                                        // onDestroy runs.
                                        while (!bleService.getBleManager().writeCharacteristic(dataChar) && (!onDestroyed)) {
                                            Log.info(TAG, "Write failed, retry.");
                                        }
                                        // need big lock
                                        while (onCharacteristicWriteLock) {
                                            try {
                                                Thread.sleep(2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Claims the flag for the packet just written; the next
                                        // write in this group waits for it to clear.
                                        onCharacteristicWriteLock = true;
                                        ++progressCurrent;
                                        procedureListener.onProgressUpdate(progressCurrent, progressMax);
                                        --updateCount[currentBlock];
                                        /*[transmit multi-packet]*/
                                        for (int j = 0; j < highSpeedSendTimes - 1; j++) {
                                            Log.info(TAG, "updateCount: " + updateCount[currentBlock]);
                                            System.nanoTime();
                                            // The next address is the previous one plus
                                            // packetSize, as a 24-bit value written back as six
                                            // hex digits: 0x00FFF0 + 0x10 gives 10000, padded to
                                            // 010000.
                                            int um = Integer.parseInt(String.format("%02x", currentAddress[0]) + String.format("%02x", currentAddress[1]) + String.format("%02x", currentAddress[2]), 16) + packetSize;
                                            String sm = Integer.toHexString(um);
                                            if (sm.length() < 6) {
                                                int number = 6 - sm.length();
                                                for (int i = 0; i < number; i++) {
                                                    sm = "0" + sm;
                                                }
                                            }
                                            currentAddress = CommandBytes.hexToBytes(sm);
                                            Log.info(TAG, "currentAddress " + CommandBytes.bytesToHex(currentAddress));
                                            for (int i = 0; i < packetSize; i++) {
                                                updateData[i] = filedata[head];
                                                head++;
                                            }
                                            dataChar.setValue(CommandBytes.buildExtendedFrame(currentAddress, packetLengthValue, updateData));
                                            while (!bleService.getBleManager().writeCharacteristic(dataChar) && (!onDestroyed)) {
                                            }
                                            Log.info(TAG, "onCharacteristicWriteLock before: " + onCharacteristicWriteLock);
                                            // need big lock
                                            while (onCharacteristicWriteLock) {
                                                try {
                                                    Thread.sleep(2);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Log.info(TAG, "onCharacteristicWriteLock after: " + onCharacteristicWriteLock);
                                            onCharacteristicWriteLock = true;
                                            ++progressCurrent;
                                            if (procedureListener != null)
                                                procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                            --updateCount[currentBlock];
                                        }
                                        // The start checkpoint is recorded only after the first
                                        // group has gone out.
                                        CHKPT8_F1_LETS_START=true;
                                        CHKPT8_F2_LETS_START=true;
                                        taggingPoints(procedureFlowString.get(7));
                                        Log.info(TAG, "Update_Procedure_Start complete, start data transfer ==============================================================================================================================");
                                        /* For UI counting to set up updating time. */
                                        UpdatingStartTime = System.nanoTime();
                                        // With error status notifications the rest of the block
                                        // streams from a new thread without waiting for data
                                        // replies; it stops on disconnect or when an error status
                                        // sets errorAndInterruptFlag, and sends the end-of-block
                                        // request only if every packet went out.
                                        if (hasErrorStatus) {
                                            dataTransferThread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    /* State 2 means connected. */
                                                    while ((updateCount[currentBlock] > 0) && (bleService.getBleManager().getState() == 2) && !errorAndInterruptFlag) {
                                                        Log.info(TAG, "updateCount: " + updateCount[currentBlock]);
                                                        int count = 0;
                                                        int number = Integer.parseInt(String.format("%02x", currentAddress[0]) + String.format("%02x", currentAddress[1]) + String.format("%02x", currentAddress[2]), 16) + packetSize;
                                                        String stringOfAddress = Integer.toHexString(number);
                                                        if (stringOfAddress.length() < 6) {
                                                            int numberOfLength = 6 - stringOfAddress.length();
                                                            for (int i = 0; i < numberOfLength; i++) {
                                                                stringOfAddress = "0" + stringOfAddress;
                                                            }
                                                        }
                                                        currentAddress = CommandBytes.hexToBytes(stringOfAddress);
                                                        for (int i = 0; i < packetSize; i++) {
                                                            updateData[i] = filedata[head];
                                                            head++;
                                                        }
                                                        dataChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                                        dataChar.setValue(CommandBytes.buildExtendedFrame(currentAddress, packetLengthValue, updateData));
                                                        while (!bleService.getBleManager().writeCharacteristic(dataChar) && (!onDestroyed)) {
                                                            Log.info(TAG, "Write failed, retry.");
                                                            if (bleService.getBleManager().getState() != 2) {
                                                                /* Stop retrying once disconnected. */
                                                                break;
                                                            }
                                                        }
                                                        // need big lock
                                                        while (onCharacteristicWriteLock) {
                                                            // Logs on every 20th 2 ms wait, roughly every 40 ms,
                                                            // and stops waiting once disconnected.
                                                            if (count % 20 == 0) {
                                                                Log.info(TAG, "onCharacteristicWriteLock");
                                                            }
                                                            if (bleService.getBleManager().getState() != 2) {
                                                                break;
                                                            }
                                                            try {
                                                                Thread.sleep(2);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            count = count + 1;
                                                        }
                                                        onCharacteristicWriteLock = true;
                                                        ++progressCurrent;
                                                        if (procedureListener != null)
                                                            procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                                        --updateCount[currentBlock];
                                                    }
                                                    // A count of exactly zero means the block is
                                                    // complete; a disconnect or error leaves it above
                                                    // zero and no end request is sent.
                                                    if (updateCount[currentBlock] == 0) {
                                                        transmittingStatus = 5;
                                                        proStatus = procedureStatus.ProcedureFin;
                                                        cmdChar.setValue(CommandBytes.getCodeFive());
                                                        cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                                        bleService.getBleManager().writeCharacteristic(cmdChar);
                                                        ++progressCurrent;
                                                        procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                                    }
                                                }
                                            });
                                            dataTransferThread.start();
                                        }
                                    } else {
                                        /* Slow speed mode. */
                                        for (int i = 0; i < packetSize; i++) {
                                            // Slow mode sends one packet now; each matching data
                                            // reply then sends the next.
                                            updateData[i] = filedata[head];
                                            head++;
                                        }
                                        currentAddress = startAddress.get(currentBlock);
                                        Log.info(TAG, "startAddress " + CommandBytes.bytesToHex(currentAddress));
                                        if (dataChar.setValue(CommandBytes.buildExtendedFrame(currentAddress, packetLengthValue, updateData))) {
                                            Log.info(TAG, "Set next request successfully.");
                                        } else {
                                            Log.info(TAG, "Next request setting has failed.");
                                        }
                                        Log.info(TAG, "Enable: " + bleService.getBleManager().getNotifyEnableCompleteFlag());
                                        //Waits for notify enable onComplete.
                                        long completeTime = System.nanoTime();
                                        while (!bleService.getBleManager().getNotifyEnableCompleteFlag()) {
                                        }
                                        completeTime = System.nanoTime() - completeTime;
                                        Log.info(TAG, "Waiting for notify enable : " + String.valueOf(completeTime) + " nano seconds");

                                        if (bleService.getBleManager().writeCharacteristic(dataChar)) {
                                            Log.info(TAG, "Write characteristic successfully.");
                                        } else {
                                            Log.info(TAG, "Characteristic-writing has failed.");
                                        }
                                        ++progressCurrent;
                                        procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                        --updateCount[currentBlock];
                                        CHKPT8_F1_LETS_START=true;
                                        CHKPT8_F2_LETS_START=true;
                                        taggingPoints(procedureFlowString.get(7));
                                        Log.info(TAG, "Update_Procedure_Start complete, start data transfer ==============================================================================================================================");
                                        /* For UI counting to set up updating time. */
                                        UpdatingStartTime = System.nanoTime();
                                    }
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getExtCodeFive())) {/*[procedureStatus.ProcedureFin] */
                                    if (proStatus != procedureStatus.ProcedureFin) {
                                        String ProcedureStatus = String.valueOf(proStatus.status()) + "-" + String.valueOf(procedureStatus.ProcedureFin.status());
                                        errorReportListener.ErrorReport(WRONG_PROCEDURE_DETECTED, ProcedureStatus);
                                        break;
                                    }
                                    transmittingStatus = 6;
                                    Log.info(TAG, "sendDataCount: " + sendDataCount);
                                    // End-of-block reply: currentBlock moves on, and when it
                                    // reaches blockSize the file is done; with 3 blocks the third
                                    // reply ends it, while the first two send prepare-start for
                                    // the next block.
                                    if (blockSize == ++currentBlock) {
                                        proStatus = procedureStatus.ProcedureEnd;
                                        /* If finish Flow2(App) bin file. */
                                        if (Arrays.equals(OTAstatus, STATUS_2)) {
                                            // Second FLOW_OTA_2 file done: UpdateDone is set and
                                            // both files dropped, so another StartUpdate needs new
                                            // imports.
                                            Log.info(TAG, "set UpdateDone = 1");
                                            UpdateDone = 1;
                                            CHKPT12_F2_APP_END_BIN=true;
                                            taggingPoints(procedureFlowString.get(11));
                                            StartButtonClicked = false;
                                            file = null;
                                            this.filedata = null;
                                            file2 = null;
                                            filedata2 = null;
                                        } else if (Arrays.equals(OTAstatus, STATUS_1)) {
                                            /* If finish Flow2(Lib) bin file. */
                                            CHKPT9_F2_LIB_END_BIN=true;
                                            // The first FLOW_OTA_2 file only records its
                                            // checkpoint; the second file is sent after a later
                                            // connection reports STATUS_2.
                                            taggingPoints(procedureFlowString.get(8));
                                        }
                                        // FLOW_OTA_1 stores updating_result = 1, so autoUpdate on
                                        // the next connection sends the firmware version request.
                                        if (OTAmode == FLOW_OTA_1) {/*only for one binary update*/
                                            Log.info(TAG, "set OneBinUpdateDone = 1");
                                            editor.putInt(updating_result, 1);
                                            editor.commit();
                                            OneBinUpdateDone = 1;
                                            CHKPT9_F1_END_BIN=true;
                                            taggingPoints(procedureFlowString.get(8));
                                            StartButtonClicked = false;
                                            file = null;
                                            this.filedata = null;
                                        }

                                        // The disconnect that follows the end request will close
                                        // the GATT client.
                                        closeGattConnectionFlag = true;
                                        if (cmdChar.setValue(CommandBytes.getCodeSeven())) {
                                            Log.info(TAG, "Set next request successfully.");
                                        } else {
                                            Log.info(TAG, "Next request setting has failed.");
                                        }
                                        if (!bleService.getBleManager().writeCharacteristic(cmdChar)) {
                                            Log.info(TAG, "Characteristic-writing has failed.");
                                        } else {
                                            Log.info(TAG, "Write characteristic successfully.");
                                        }
                                    } else {
                                        // Another block follows: prepare-start again, whose reply
                                        // reloads head and currentAddress for the new
                                        // currentBlock.
                                        proStatus = procedureStatus.PrepareStart;/* go to update next block */
                                        if (cmdChar.setValue(CommandBytes.getCodeFour())) {
                                            Log.info(TAG, "Set next request successfully.");
                                        } else {
                                            Log.info(TAG, "Next request setting has failed.");
                                        }
                                        if (!bleService.getBleManager().writeCharacteristic(cmdChar)) {
                                            Log.info(TAG, "Characteristic-writing has failed.");
                                        } else {
                                            Log.info(TAG, "Write characteristic successfully.");
                                        }
                                    }
                                    ++progressCurrent;
                                    procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getExtCodeSeven())) {/*[procedureStatus.ProcedureEnd] */
                                    // Final reply: back to idle, the disconnect checkpoint for the
                                    // finished file, the transfer time logged in seconds, and
                                    // onProcedureEnd.
                                    if (proStatus != procedureStatus.ProcedureEnd) {
                                        String ProcedureStatus = String.valueOf(proStatus.status()) + "-" + String.valueOf(procedureStatus.ProcedureEnd.status());
                                        errorReportListener.ErrorReport(WRONG_PROCEDURE_DETECTED, ProcedureStatus);
                                        break;
                                    }
                                    transmittingStatus = -1;
                                    proStatus = procedureStatus.Normal;
                                    if (Arrays.equals(OTAstatus, STATUS_2)) {
                                        CHKPT13_F2_THIRD_DISCONNECT=true;
                                        taggingPoints(procedureFlowString.get(12));
                                    } else if (Arrays.equals(OTAstatus, STATUS_1)) {
                                        CHKPT10_F2_SECOND_DISCONNECT=true;
                                        taggingPoints(procedureFlowString.get(9));
                                    } else if (OTAmode == FLOW_OTA_1) {
                                        CHKPT10_F1_SECOND_DISCONNECT=true;
                                        taggingPoints(procedureFlowString.get(9));
                                    }
                                    UpdatingEndTime = System.nanoTime();
                                    // Nanoseconds to seconds: 45,000,000,000 ns logs as 45.0.
                                    double timeOfDataTransferring = ((double) (UpdatingEndTime - UpdatingStartTime) / 1e9);
                                    Log.info(TAG, "Total updaing time: " + String.valueOf(timeOfDataTransferring));
                                    Log.info(TAG, "Update successfully");
                                    procedureListener.onProcedureEnd();
                                }
                                //**********************************************************************************//
                                if (Arrays.equals(byteOfCmd, CommandBytes.getExtCodeFourteen())) {
                                    Log.info(TAG, "Device disconnect and return to 1st .bin file.");
                                }
                                break;
                            }
                    }
                } else {
                    // A 7-byte reply needs a length byte reading 05; any other combination lands
                    // here.
                    Log.info(TAG, "length: " + length + ", data.length: " + data.length);
                    errorReportListener.ErrorReport(INCORRECT_DATA_LENGTH, null);
                }
            } else if (uuid.equals(UUID_OTA_DATA.toString())) {
                // Data replies need more than 3 bytes; status 2 or 3 in the fourth byte is
                // reported and ends handling, anything shorter is only logged.
                if (data.length > 3) {
                    if (data[3] == UNDEFINED_OP_CODE) {
                        errorReportListener.ErrorReport(ERROR_UNDEFINED_OPCODE, null);
                        return;
                    } else if (data[3] == UNKNOWN_DATA_FORMAT) {
                        errorReportListener.ErrorReport(ERROR_UNKNOWN_DATA_FORMAT, null);
                        return;
                    }
                } else {
                    Log.info(TAG, "onDataAvailable receive incorrect data");
                    return;
                }
                // High speed without the continuous sender: each data reply queues one runnable on
                // sendAllData that sends up to 4 more packets, or the end-of-block request when
                // the count is already zero.
                if (highSpeedMode) {
                    /* Fixed speed mode. */
                    byte one = data[0];
                    byte two = data[1];
                    byte three = data[2];
                    byte four = data[3];
                    dataTransferThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The count is read when the runnable runs, not when the reply
                            // arrived, so queued groups each see the latest count.
                            if (updateCount[currentBlock] > 0) {
                                for (int x = 0; x < highSpeedSendTimes && updateCount[currentBlock] > 0; x++) {
                                    Log.info(TAG, "updateCount: " + updateCount[currentBlock]);
                                    int number = Integer.parseInt(String.format("%02x", currentAddress[0]) + String.format("%02x", currentAddress[1]) + String.format("%02x", currentAddress[2]), 16) + packetSize;
                                    String stringOfAddress = Integer.toHexString(number);
                                    if (stringOfAddress.length() < 6) {
                                        int numberOfLength = 6 - stringOfAddress.length();
                                        for (int i = 0; i < numberOfLength; i++) {
                                            stringOfAddress = "0" + stringOfAddress;
                                        }
                                    }
                                    currentAddress = CommandBytes.hexToBytes(stringOfAddress);
                                    for (int i = 0; i < packetSize; i++) {
                                        updateData[i] = filedata[head];
                                        head++;
                                    }
                                    dataChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                    dataChar.setValue(CommandBytes.buildExtendedFrame(currentAddress, packetLengthValue, updateData));
                                    while (!bleService.getBleManager().writeCharacteristic(dataChar) && (!onDestroyed)) {
                                        Log.info(TAG, "bleService.getBleManager().writeCharacteristic(dataChar)");
                                    }
                                    // need big lock
                                    while (onCharacteristicWriteLock) {
                                        Log.info(TAG, "onCharacteristicWriteLock");
                                        try {
                                            Thread.sleep(2);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    onCharacteristicWriteLock = true;
                                    ++progressCurrent;
                                    procedureListener.onProgressUpdate(progressCurrent,progressMax);
                                    --updateCount[currentBlock];
                                }
                            } else {
                                transmittingStatus = 5;
                                proStatus = procedureStatus.ProcedureFin;
                                cmdChar.setValue(CommandBytes.getCodeFive());
                                cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                bleService.getBleManager().writeCharacteristic(cmdChar);
                                ++progressCurrent;
                                procedureListener.onProgressUpdate(progressCurrent,progressMax);
                            }
                        }
                    });
                    // Runs on the main Looper, after any groups queued earlier.
                    sendAllData.post(dataTransferThread);
                } else {
                    /* Normal speed mode. */
                    byte[] address = new byte[]{data[0], data[1], data[2], data[3]};
                    // The reply's first 4 bytes must equal reverseIdWithFlag of the last sent
                    // address; anything else is only logged, so a stale or repeated
                    // acknowledgement does not advance the transfer.
                    byte[] currentAddressTemp;
                    currentAddressTemp = CommandBytes.reverseIdWithFlag(currentAddress);
                    if (Arrays.equals(address, currentAddressTemp) && data.length > 3) {
                        // With packets left, the next address and the next 16 or 128 bytes are
                        // prepared now and written from a posted runnable; at zero the
                        // end-of-block request is sent.
                        if (updateCount[currentBlock] > 0) {
                            int number = Integer.parseInt(String.format("%02x", currentAddress[0]) + String.format("%02x", currentAddress[1]) + String.format("%02x", currentAddress[2]), 16) + packetSize;
                            String strAddress = Integer.toHexString(number);
                            if (strAddress.length() < 6) {
                                int numberOfLength = 6 - strAddress.length();
                                for (int i = 0; i < numberOfLength; i++) {
                                    strAddress = "0" + strAddress;
                                }
                            }
                            currentAddress = CommandBytes.hexToBytes(strAddress);
                            Log.info(TAG, "currentAddress " + CommandBytes.bytesToHex(currentAddress));
                            for (int i = 0; i < packetSize; i++) {
                                updateData[i] = filedata[head];
                                head++;
                            }
                            // The frame is built when the runnable runs, from the fields as they
                            // are at that moment.
                            new Handler().post(new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    dataChar.setValue(CommandBytes.buildExtendedFrame(currentAddress, packetLengthValue, updateData));
                                    bleService.getBleManager().writeCharacteristic(dataChar);
                                }
                            }));
                            ++progressCurrent;
                            procedureListener.onProgressUpdate(progressCurrent,progressMax);
                            --updateCount[currentBlock];
                        } else {
                            transmittingStatus = 5;
                            proStatus = procedureStatus.ProcedureFin;
                            cmdChar.setValue(CommandBytes.getCodeFive());
                            cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                            bleService.getBleManager().writeCharacteristic(cmdChar);
                            ++progressCurrent;
                            procedureListener.onProgressUpdate(progressCurrent,progressMax);
                        }
                    } else {
                        Log.info(TAG, "onDataAvailable receive incorrect data");
                    }
                }
            } else if (uuid.equals(UUID_DATA_ERROR_STATUS.toString())) {
                // Status 2 and 3 set errorAndInterruptFlag, which ends the continuous sender's
                // loop; other values are ignored.
                if (data.length > 3) {
                    switch (data[3]) {
                        case 2:
                            errorAndInterruptFlag = true;
                            errorReportListener.ErrorReport(ERROR_UNDEFINED_OPCODE, null);
                            break;
                        case 3:
                            errorAndInterruptFlag = true;
                            errorReportListener.ErrorReport(ERROR_UNKNOWN_DATA_FORMAT, null);
                            break;
                    }

                }
            } else {
                Log.info(TAG, "onDataAvailable incorrect UUID");
            }
        } else {
            /* Process 3Bytes mode. */
            String byteNo = CommandBytes.toHexSuffix(counter_3Bytes, threeByteBinSize);
            // 3Byte exchange: the header-B reply starts it with the first 16 bytes after the
            // 4-byte header, each acknowledgement equal to the packet-A form of the last number
            // and data sends the next 16, and once head reaches the end the prefix-C frame
            // follows; prefix D means success and E failure.
            if (Arrays.equals(data, CommandBytes.getFrameHeaderB())) {
                Log.info(TAG, "Start successfully 3Bytes " + head);
                Log.info(TAG, "Start counter_3Bytes: " + String.valueOf(counter_3Bytes));
                // data should send
                for (int i = 0; i < 16; i++) {
                    updateData[i] = filedata[head];
                    head++;
                }
                writeCodeChar.setValue(CommandBytes.buildPacketFa(byteNo, updateData));
                // Retries every 50 ms until the write is accepted or onDestroy runs.
                while (!bleService.getBleManager().writeCharacteristic(writeCodeChar) && (!onDestroyed)) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
            }
            // Compared with the frame the device should echo for the packet just sent, using
            // byteNo computed before the counter moves on.
            if (Arrays.equals(data, CommandBytes.buildPacketAa(byteNo, updateData))) {
                counter_3Bytes = counter_3Bytes + 1;
                Log.info(TAG, "Send successfully 3Bytes, start head: " + head);
                Log.info(TAG, "Next counter_3Bytes: " + String.valueOf(counter_3Bytes));
                // head must land exactly on the file length; with a 4-byte header and 4096 bytes
                // of data that happens after 256 packets.
                if (head == filedata.length) {
                    writeCodeChar.setValue(CommandBytes.getPrefixC());
                    bleService.getBleManager().writeCharacteristic(writeCodeChar);
                } else {
                    String nextByteNo = CommandBytes.toHexSuffix(counter_3Bytes, threeByteBinSize);
                    // data should send
                    for (int i = 0; i < 16; i++) {
                        updateData[i] = filedata[head];
                        head++;
                    }
                    writeCodeChar.setValue(CommandBytes.buildPacketFa(nextByteNo, updateData));
                    while (!bleService.getBleManager().writeCharacteristic(writeCodeChar) && (!onDestroyed)) {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            if (Arrays.equals(data, CommandBytes.getPrefixD())) {
                StartButtonClicked = false;
                procedureListener.onProcedureFinished(true);
                Log.info(TAG, "Update successfully");
                ThreeByteUpdateDone = 1;
            } else if (Arrays.equals(data, CommandBytes.getPrefixE())) {
                procedureListener.onProcedureFinished(false);
                Log.info(TAG, "Update unsuccessfully");
            }
            // 3Byte progress is the file offset, measured against the file length that checkFile
            // set as progressMax.
            progressCurrent = head;
            procedureListener.onProgressUpdate(progressCurrent, progressMax);
        }
    }

    /**
     * Requests the MTU first; the packet size follows the granted value, and service checking
     * starts from the MTU callback, or at once when the request cannot be issued.
     */
    @Override
    public void onServiceDiscovered() {
        /* If cannot set up MTU, just proceed data transferring. */
        if (!bleService.getBleManager().setMTU(MTUValue, new BleManager.MTUListener() {
            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int callbackStatus) {
                // Only an exact grant of MTUValue, 135, gives 128-byte packets; 247 or 23 both
                // keep 16. packetLengthValue is changed in place, so every frame built later
                // carries the new length byte.
                if (mtu == MTUValue) {
                    packetSize = 0x80;
                    packetLengthValue[0] = (byte) (0x80);
                    extendedPacketMode = true;
                } else {
                    packetSize = 0x10;
                    packetLengthValue[0] = (byte) (0x10);
                    extendedPacketMode = false;
                }
                serviceDiscoveredProcess();
            }
        })) {
            serviceDiscoveredProcess();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // In paired HID mode with the ACL link already up, the binding is ignored: ServConnFlag is
        // not set and bleService is not assigned.
        if (CONNECTION_MODE == PAIRED_HID_CONNECTION_MODE && pairedHIDModeConnected)
            return;
        ServConnFlag = true;
        Log.info(TAG, "[[[[onServiceConnected()]]]]");
        Log.info(TAG, "Bind bleService and initialize Adapter.");
        bleService = ((BleService.LocalBinder) service).getService();
        // From here this object receives the service callbacks, and writeCharacteristicListener
        // the write events.
        bleService.setServiceListener(this);
        bleService.getBleManager().setWriteCharacteristicListener(writeCharacteristicListener);
        bleService.getBleManager().setActivity(activity);
        if (!bleService.getBleManager().initialize(activity.getBaseContext())) {
            Log.info(TAG, "Unable to initialize Bluetooth");
            return;
        }
        // Connects at once only when setDeviceInformation was called before the binding completed.
        if (deviceAddress != null)
            bleService.getBleManager().connect(activity.getBaseContext(), deviceAddress);
        serviceConnectionListener.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        serviceConnectionListener.onServiceDisconnected();
    }

    public BleService getBleService() {
        return bleService;
    }

    public void bindBleService() {
        // Registers BleActionsReceiver before binding BleService.
        activity.registerReceiver(bleActionsReceiver, BleActionsReceiver.createIntentFilter());
        /* Bind action will invoke onServiceConnected() later. */
        Intent gattServiceIntent = new Intent(activity, BleService.class);
        activity.bindService(gattServiceIntent, this, Context.BIND_AUTO_CREATE);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * True once a BleService binding was accepted; it is never cleared, even on disconnect.
     */
    public boolean isServiceConnected() {
        return ServConnFlag;
    }

    public void unBindBleService() {
        activity.registerReceiver(bleActionsReceiver, BleActionsReceiver.createIntentFilter());
        activity.unregisterReceiver(bleActionsReceiver);
        Intent gattServiceIntent = new Intent(activity, BleService.class);
        activity.bindService(gattServiceIntent, this, Context.BIND_AUTO_CREATE);
        activity.unbindService(this);
    }

    public void startScan() {
        // Acts only after the scan service has connected and built the scanner; before that the
        // call is only logged.
        if (scanner != null) {
            scanner.start();
        } else {
            Log.info(TAG, "scanner is not initialized.");
        }
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.stop();
        } else {
            Log.info(TAG, "scanner is not initialized.");
        }
    }

    public String getTransmittingStatus() {
        // Maps proStatus to a label; null gives an empty string, and Normal, FirstOTALoopCheck,
        // NotificationDisable or any other unlisted value falls through to the empty string too.
        if (proStatus == null) return "";
        switch (proStatus) {
            case CusVerChk:
                return "->Costumer version checking<-";
            case ProVerChk:
                return "->Product version checking<-";
            case FirmVerChk:
                return "->Firmware version checking<-";
            case OTALoop:
                return "->OTA loop support checking<-";
            case HighSpdStructure:
                return "->High speed structure checking<-";
            case PrepareStart:
                return "->Prepare to starting<-";
            case DataTransferring:
                return "->binary data transferring<-";
            case ProcedureFin:
                return "->End of the bin file<-";
            case ProcedureEnd:
                return "->Finish update<-";
            case ServiceDiscovering:
                return "->Services discovering<-";
            case ServiceFound:
                return "->Service found out, Initializing<-";
        }
        return "";
    }

    /**
     * Set bleManager listeners
     */
    public void setBleServiceListener(BleServiceListener bleServiceListener) {
        // The setters replace the do-nothing listeners; fields are read at each call, so a
        // listener set mid-procedure receives all later events.
        this.bleServiceListener = bleServiceListener;
    }

    public void setOTAMainScanListener(OTAMainScanListener otaMainScanListener) {
        this.otaMainScanListener = otaMainScanListener;
    }

    public void setErrorReportListener(ErrorReportListener errorReportListener) {
        this.errorReportListener = errorReportListener;
    }

    public void setServiceConnectionListener(ServiceConnectionListener serviceConnectionListener) {
        this.serviceConnectionListener = serviceConnectionListener;
    }

    public void setTransferringDirectionListener(TransferringDirectionListener transferringDirectionListener) {
        this.transferringDirectionListener = transferringDirectionListener;
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void setOTAMainProcedureListener(ProcedureListener procedureListener) {
        this.procedureListener = procedureListener;
    }

    /**
     * Must be set before the BleService binding completes for onServiceConnected to connect on its
     * own.
     */
    public void setDeviceInformation(String deviceName, String deviceAddress) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }

    public void onDestroy() {
        // Stops the speed count, makes every retry loop that checks onDestroyed give up, drops
        // queued data runnables, interrupts the continuous sender, and releases mReceiver and the
        // scan service binding; the BleService binding and bleActionsReceiver are not released
        // here.
        speedModeCheckingStart = false;
        speedModeCheckingCounter = 0;
        onDestroyed = true;
        sendAllData.removeCallbacksAndMessages(null);
        if (dataTransferThread != null) {
            dataTransferThread.interrupt();
            dataTransferThread = null;
        }
        activity.unregisterReceiver(mReceiver);
        releaseScanner();
    }

}
