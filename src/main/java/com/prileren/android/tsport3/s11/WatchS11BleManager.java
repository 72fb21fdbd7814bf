/*
 * Manages the BLE link to a watch: it finds the custom 0x18C0 service's characteristics plus the
 * standard Link Loss and Immediate Alert services, enables notifications, sends byte commands
 * split into chunks, and rebuilds responses that arrive over several notifications. Writes go
 * through the base class's request queue: the send methods only enqueue, and onCharacteristicWrite
 * calls nextRequest to move the queue on. Incoming notifications are sorted by their ASCII header.
 * List, file and device-info frames carry a length field, and the notifyRecivedData field holds a
 * partial frame until its bytes reach that length; one onDataReceived callback then delivers the
 * whole frame. Disconnection clears the characteristic references, so the send methods return
 * early until services are found again.
 */
package com.prileren.android.tsport3.s11;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.tsport3.presentation.model.NotifyRecivedData;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class WatchS11BleManager extends LwBleManager<WatchS11BleManagerCallbacks> {
	/**
	 * ASCII headers that start command and response frames; the isXCallback checks compare a
	 * notification's first bytes with these, using the header's exact length (for example 9 bytes
	 * for the list headers and 7 for GETFILE).
	 */
	public static final String HEADER_INCOMINGCALL = "INCOMINGCALL";
	public static final String HEADER_GPSSTART = "GPSSTART";
	public static final String HEADER_GPSSTOP = "GPSSTOP";
	public static final String HEADER_GET_STEPS = "STEPINFO";
	public static final String HEADER_SETTINGS = "WATCHSETTING";
	public static final String HEADER_MUSIC_CONTROL = "MUSICCONTROL";
	public static final String HEADER_GETSETTING = "GETSETTING";
	public static final String HEADER_FIND_WATCH = "FINDWATCHIC,";
    public static final String HEADER_DEVICE_INFO = "DEVICEINFO";
    public static final String HEADER_DEVICE_BATTERY = "BATTERYCAP";
    public static final String HEADER_FIT_GET_FILE = "GETFILE";
    public static final String HEADER_FIT_DAILY_LIST = "DAILYLIST";
    public static final String HEADER_FIT_SPORT_LIST = "SPORTLIST";
    public static final String HEADER_FIT_SLEEP_LIST = "SLEEPLIST";

    /**
     * GETFILER begins with GETFILE, so isFitFileCallback, which compares only the first 7 bytes,
     * also matches frames with this header.
     */
    public static final String HEADER_FIT_GET_FILER = "GETFILER";

	public static final String HEADER_CAMERA_OPEN = "CAMERAOPEN";
	public static final String HEADER_CAMERA_CAPTURE = "CAMERACAPTURE";
	public static final String HEADER_CAMERA_CLOSE = "CAMERACLOSE";

    public static final String HEADER_FINDPHONE_1 = "FINDPHONE,1";
    public static final String HEADER_FINDPHONE_0 = "FINDPHONE,0";
    public static final String HEADER_SUPPORT_LANGUAGES="LANGUAGELIST";
    public static final String HEADER_SUPPORT_DIAL="DIALLIST";


	public static final String HEADER_ICCLOCK_PUSH = "ICCLOCKPUSH";
    public static final String HEADER_ICCLOCK_GET = "ICCLOCKGET";
    public static final String HEADER_ICCLOCK_RS = "ICCLOCKRS";
	
	public static final String FW_HEADER = "RFFWS,";
	public static final String FW_ONLINE_UBX = "ASSISTNOWON";
	public static final String FW_OFFLINE_UBX = "ASSISTNOWOF";
	public static final String FW_ONLINE_UBX_REQ = "ASSISTNOWONREQ";
	public static final String FW_OFFLINE_UBX_REQ = "ASSISTNOWOFREQ";

    /**
     * Custom service and characteristics, written as 16-bit short IDs in the Bluetooth base UUID;
     * OTA notify and OTA write share the value 0x2CC3, so both fields end up holding the same
     * characteristic.
     */
    private static final UUID DOGP_SERVICE_UUID = UUID.fromString("000018c0-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("00002cc3-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc3-0000-1000-8000-00805f9b34fb");
    public static final UUID GET_DATA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc2-0000-1000-8000-00805f9b34fb");
    public static final UUID SETTINGS_NOTIFY_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc0-0000-1000-8000-00805f9b34fb");
    public static final UUID PUSH_CHARACTERISTIC_UUID = UUID.fromString("00002cc1-0000-1000-8000-00805f9b34fb");

 // Linkloss
 	public static final UUID IMMEDIATE_ALERT_SERVICE_UUID = UUID
 			.fromString("00001802-0000-1000-8000-00805f9b34fb");
 	/**
 	 * Standard Bluetooth SIG Link Loss service (0x1803); Immediate Alert above it is 0x1802, and
 	 * both expose the Alert Level characteristic 0x2A06.
 	 */
 	public static final UUID LINKLOSS_SERVICE_UUID = UUID
 			.fromString("00001803-0000-1000-8000-00805f9b34fb");
 	private static final UUID ALERT_LEVEL_CHARACTERISTIC_UUID = UUID
 			.fromString("00002A06-0000-1000-8000-00805f9b34fb");
 	/**
 	 * The Link Loss alert level is found in isRequiredServiceSupported and the Immediate Alert
 	 * level in isOptionalServiceSupported; both are nulled on disconnect.
 	 */
 	private BluetoothGattCharacteristic mAlertLevelCharacteristic, mLinklossCharacteristic;
 	/**
 	 * Last alert states requested by findMe and writeLinkLossAlert; they change only when a write
 	 * is issued, and mAlertOn is also reset to false on disconnect.
 	 */
 	private boolean mFinding, mAlertOn;
 	/**
 	 * Alert Level values as the Bluetooth SIG defines them: 0 no alert, 1 mild, 2 high; findMe and
 	 * writeLinkLossAlert write only HIGH_ALERT or NO_ALERT.
 	 */
 	private static final byte[] HIGH_ALERT = { 0x02 };
 	private static final byte[] MILD_ALERT = { 0x01 };
 	private static final byte[] NO_ALERT = { 0x00 };

    private BluetoothGattCharacteristic mOTANotifyCharacteristic, mOTAWriteCharacteristic, getNotifyCharacteristich, getWriteCharacteristic;
	private BluetoothGattCharacteristic mSettingsCharacteristic;
	private BluetoothGattCharacteristic mPushCharacteristic;
    
	 private byte[] mOutgoingBuffer;
	 private byte[] mWaitingBuffer;
	 /**
	  * Frame being reassembled from several notifications, with its source UUID and expected total
	  * length; null means the next notification is parsed as the start of a new frame.
	  */
	 NotifyRecivedData notifyRecivedData;
	 
	    private int mBufferOffset;
	    private Handler timeOutHandler= new Handler();
	    TimeoutRunnable timeoutRunnable=new TimeoutRunnable();
    
    private static WatchS11BleManager managerInstance = null;

    private static final String TAG = "WatchS11BleManager";

    /**
     * Lazily created shared instance; only the first caller's Context is used and later arguments
     * are ignored, while the method lock stops two threads from creating two managers.
     */
    public static synchronized WatchS11BleManager getInstance(final Context context) {
        if (managerInstance == null) {
            managerInstance = new WatchS11BleManager(context);
        }
        return managerInstance;
    }

    /**
     * BluetoothGatt callbacks object.
     */
    class MyBleManagerGattCallback extends BleManagerGattCallback {

        @Override
        protected Deque<Request> initGatt(final BluetoothGatt gatt) {
            // Notifications are enabled in this order: OTA, get-data, settings and push, then
            // battery level; the list is handed to the base class as a Deque.
            final LinkedList<Request> requests = new LinkedList<>();
            requests.add(Request.newEnableNotificationsRequest(mOTANotifyCharacteristic));
            requests.add(Request.newEnableNotificationsRequest(getNotifyCharacteristich));
            requests.add(Request.newEnableNotificationsRequest(mSettingsCharacteristic));
            requests.add(Request.newEnableNotificationsRequest(mPushCharacteristic));
            requests.add(Request.newEnableBatteryLevelNotificationsRequest());
            return requests;
        }

        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            List<BluetoothGattService> bluetoothGattServiceList = gatt.getServices();

            // Only logs each discovered service, and the characteristics of the custom service;
            // this loop sets no fields.
            for (BluetoothGattService bluetoothGattService:bluetoothGattServiceList) {
                List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList = bluetoothGattService.getCharacteristics();
                System.out.println("Discovered Service："+bluetoothGattService.getUuid());
                if(bluetoothGattService.getUuid().equals(DOGP_SERVICE_UUID)) {
                    for (BluetoothGattCharacteristic bluetoothGattCharactersitic : bluetoothGattCharacteristicList) {
                        System.out.println("characteristic: " + bluetoothGattCharactersitic.getUuid());
                    }
                }
            }


            final BluetoothGattService dogpService = gatt.getService(DOGP_SERVICE_UUID);

            if(dogpService != null) {
                // Because both OTA UUIDs are equal and the get-data notify field is looked up by
                // the write UUID, each pair refers to one characteristic used for both writing and
                // notifications.
                mOTANotifyCharacteristic = dogpService.getCharacteristic(OTA_NOTIFY_CHARACTERISTIC_UUID);
                mOTAWriteCharacteristic = dogpService.getCharacteristic(OTA_WRITE_CHARACTERISTIC_UUID);
                getWriteCharacteristic = dogpService.getCharacteristic(GET_DATA_WRITE_CHARACTERISTIC_UUID);
                getNotifyCharacteristich = dogpService.getCharacteristic(GET_DATA_WRITE_CHARACTERISTIC_UUID);

                mSettingsCharacteristic = dogpService.getCharacteristic(SETTINGS_NOTIFY_WRITE_CHARACTERISTIC_UUID);
                mPushCharacteristic = dogpService.getCharacteristic(PUSH_CHARACTERISTIC_UUID);
            }

            // Linkloss
    		final BluetoothGattService llService = gatt
    				.getService(LINKLOSS_SERVICE_UUID);
    		// Link Loss is looked up here, but its absence does not fail the check;
    		// writeLinkLossAlert then only logs.
    		if (llService != null) {
    			mLinklossCharacteristic = llService
    					.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
    		}
            

            // Only the OTA and settings characteristics are required; the get-data and push
            // characteristics may be absent, in which case sendGet and sendPush return false.
            boolean  result = mOTANotifyCharacteristic != null && mOTAWriteCharacteristic != null && mSettingsCharacteristic != null;
            Log.e(TAG,"isRequiredServiceSupported:"+result);
            return result;
        }

        @Override
        protected boolean isOptionalServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService aService = gatt
    				.getService(IMMEDIATE_ALERT_SERVICE_UUID);
    		if (aService != null) {
    			mAlertLevelCharacteristic = aService
    					.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
    		}
    		// True only when Immediate Alert's Alert Level characteristic exists; without it
    		// findMe just logs.
    		return mAlertLevelCharacteristic != null;
        }

        @Override
        protected void onDeviceDisconnected() {
            // Nulling the references makes each send method return early until the next service
            // discovery fills them again.
            mOTANotifyCharacteristic = null;
            getNotifyCharacteristich=null;
            getWriteCharacteristic=null;
            mOTAWriteCharacteristic = null;
            mSettingsCharacteristic = null;
            mPushCharacteristic = null;
            
            
            mAlertLevelCharacteristic = null;
    		mLinklossCharacteristic = null;
    		mAlertOn = false;
        }

        @Override
        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] data = characteristic.getValue();

            // A notification without a value is ignored and leaves any pending frame untouched.
            if (data == null) {
                return;
            }

            Log.e(TAG,"\"TA notified characteristic " +
                    LwParserUtils.parse(characteristic.getValue()) + "\" received");
            
            // While a frame is pending, every notification from the same characteristic is treated
            // as its continuation, even if it starts with a known header; notifications from other
            // characteristics fall through to the header checks.
            if(notifyRecivedData!=null&&characteristic.getUuid().equals(notifyRecivedData.uuid)){
            	//完成数据拼接
            	notifyRecivedData.mRecvData=LwParserUtils.byteMerge(notifyRecivedData.mRecvData, data);
            	// The combined bytes are delivered only on an exact length match; a shorter total
            	// keeps waiting for the next notification.
            	if(notifyRecivedData.mRecvData.length==notifyRecivedData.dataLength){
                    mCallbacks.onDataReceived(characteristic, notifyRecivedData.mRecvData);
                    notifyRecivedData=null;
            	}
            	else if(notifyRecivedData.mRecvData.length>notifyRecivedData.dataLength){
                    Log.e(TAG,"received data exceeds expected length, discarded");
                    notifyRecivedData=null;
            	}
            }
            else if(isDailyFitCallback(data)||isRunFitCallback(data)||isSleepCallback(data)){

                notifyRecivedData=new NotifyRecivedData(data, characteristic.getUuid());
                // Bytes 10 and 11 hold the payload length and 13 bytes of framing are added; for
                // example a decoded length of 50 gives a 63-byte frame.
                notifyRecivedData.dataLength=LwParserUtils.bytesToint(new byte[]{data[10],data[11]})+13;

                // If the first notification already holds the whole frame, it is passed on at
                // once, extra bytes included; otherwise it stays pending for more notifications.
                if(notifyRecivedData.dataLength <=data.length){
                    mCallbacks.onDataReceived(characteristic, data);
                    notifyRecivedData=null;
                }

            }
            else if(isFitFileCallback(data)){
                // Rejects frames too short to hold byte 8 and the two length bytes at 12+pos and
                // 13+pos, so the reads below stay in bounds.
                if(data.length <= 8 || data.length <= 13 + (data[8] & 0xff)){
                    Log.e(TAG,"file data header too short, discarded");
                    return;
                }
                notifyRecivedData=new NotifyRecivedData(data, characteristic.getUuid());

                // Byte 8, read unsigned, gives a field size pos that shifts the result-length
                // bytes; for example pos 5 puts them at 17 and 18, and a result length of 30 gives
                // 13+2+5+30 = 50 bytes expected.
                int pos = data[8] & 0xff;
                int ResultLen=LwParserUtils.bytesToint(new byte[]{data[12+pos],data[12+pos+1]});
                notifyRecivedData.dataLength=13+2+pos+ResultLen;
                // Unlike the list frames, a file frame is delivered at once only on an exact
                // match; otherwise it stays pending.
                if(notifyRecivedData.dataLength==data.length){
                    mCallbacks.onDataReceived(characteristic, data);
                    notifyRecivedData=null;
                }

            }
            else if(isDeviceInfoCallback(data)){
                notifyRecivedData=new NotifyRecivedData(data, characteristic.getUuid());
                // Byte 10 is read unsigned as the info length; a value of 20 means a 32-byte
                // frame.
                int ResultLen=data[10] & 0xff;
                notifyRecivedData.dataLength=12+ResultLen;
                if(notifyRecivedData.dataLength==data.length){
                    mCallbacks.onDataReceived(characteristic, data);
                    notifyRecivedData=null;
                }

            }
            else{
                // Frames without a length-bearing header are passed on as they arrive, with no
                // reassembly.
                mCallbacks.onDataReceived(characteristic, data);
            }
        }

        @Override
        public void onCharacteristicIndicated(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG,"\"TA indicated characteristic " +
                    LwParserUtils.parse(characteristic.getValue()) + "\" received");
        }

        @Override
        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG,"\"TA read characteristic " +
                    LwParserUtils.parse(characteristic.getValue()) + "\" received");
        }

        @Override
        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] data = characteristic.getValue();

            if (data == null) {
                return;
            }
            // Write values of one byte, such as the alert levels from findMe and
            // writeLinkLossAlert, return here; every other non-null completed write calls
            // nextRequest so the next queued chunk is sent.
            if(data.length == 1)
            {
                return;
            }

                nextRequest();
        }
    }

    public WatchS11BleManager(final Context context) {
        super(context);
    }
    /**
     * The base class gets a new callback object on each call.
     */
    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new MyBleManagerGattCallback();
    }

   private boolean isDeviceInfoCallback(byte[] data) {
            if (data == null) return false;
            // Matches the full 10-byte "DEVICEINFO" header and requires at least 11 bytes so
            // byte 10 can be read.
            if(data.length > 10 && HEADER_DEVICE_INFO.equals(new String(data, 0, 10)))
                return true;
            return false;
        }

    /**
     * Needs more than 7 bytes; the bounds checks on the length field are done by the caller in
     * onCharacteristicNotified.
     */
    private  boolean isFitFileCallback(byte[] data) {
        if( data == null) return false;
        if(data.length > 7 && HEADER_FIT_GET_FILE.equals(new String(data, 0, 7)))
            return true;
        return false;
    }

    /**
     * The list checks require more than 12 bytes so that the length bytes 10 and 11 read by
     * onCharacteristicNotified exist.
     */
    private boolean isDailyFitCallback(byte[] data) {
        if( data == null) return false;
        if(data.length > 12 && (HEADER_FIT_DAILY_LIST.equals(new String(data, 0, 9)))) {
            return true;
        }
        return false;
    }
    private boolean isRunFitCallback(byte[] data) {
        if( data == null) return false;
        return  data.length > 12 && HEADER_FIT_SPORT_LIST.equals(new String(data, 0, 9));

    }
    
    private boolean isSleepCallback(byte[] data) {
        if( data == null) return false;
        return  data.length > 12 && HEADER_FIT_SLEEP_LIST.equals(new String(data, 0, 9));
    }
    
    private boolean isOTACallback(byte[] data) {
        if( data == null) return false;
        return  data.length > 14 && FW_HEADER.equals(new String(data, 0, 6));
    }
    
    /**
     * Settings responses must be exactly 15 bytes: the 12-byte WATCHSETTING header plus 3 more;
     * the OTA check above needs more than 14 bytes starting with the 6-byte RFFWS, prefix.
     */
    private boolean isSettingsCallback(byte[] data) {
        if( data == null) return false;
        return  data.length == 15 && HEADER_SETTINGS.equals(new String(data, 0, 12));
    }

   /**
    * Splits data into chunks of at most MAX_PACKET_SIZE and enqueues one write per chunk; with 50
    * bytes and a chunk size of 20, the writes cover offsets 0, 20 and 40 with lengths 20, 20 and
    * 10. Empty data enqueues nothing, and a missing settings characteristic returns silently.
    */
   public void sendSetting(byte[] data) {
       final BluetoothGattCharacteristic characteristic = mSettingsCharacteristic;

       if (characteristic == null)
           return;

      		// Holding the manager's monitor keeps the chunks of one call together in the queue
      		// against the other send methods, which lock the same object.
      		synchronized (this) {
      			for (int offset = 0; offset<data.length; ) {
      				int length = Math.min(data.length - offset,
      						MAX_PACKET_SIZE);
      				enqueue(Request.newWriteRequest(characteristic, data,
      						offset, length));
      				offset += length;
      			}

      		}


   }

   /**
    * Same chunking as sendSetting, on the push characteristic; false means the characteristic is
    * missing, while true means the chunks were enqueued, not that they were delivered.
    */
   public boolean sendPush(byte[] data) {
       final BluetoothGattCharacteristic characteristic = mPushCharacteristic;

       if (characteristic == null)
           return false;

      		synchronized (this) {
      			for (int offset = 0; offset<data.length; ) {
      				int length = Math.min(data.length - offset,
      						MAX_PACKET_SIZE);
      				enqueue(Request.newWriteRequest(mPushCharacteristic, data,
      						offset, length));
      				offset += length;
      			}

      		}

       return true;
   }

    /**
     * Same chunking on the get-data characteristic; it returns false only when that characteristic
     * is missing.
     */
    public boolean sendGet(byte[] data) {
        final BluetoothGattCharacteristic characteristic = getWriteCharacteristic;

        if (characteristic == null)
            return false;

        synchronized (this) {
            for (int offset = 0; offset<data.length; ) {
                int length = Math.min(data.length - offset,
                        MAX_PACKET_SIZE);
                enqueue(Request.newWriteRequest(getWriteCharacteristic, data,
                        offset, length));
                offset += length;
            }

        }
        return true;
    }

   /**
    * Uses a fixed 220-byte chunk instead of MAX_PACKET_SIZE; a 500-byte buffer becomes writes of
    * 220, 220 and 60 bytes.
    */
   public void sendOTA(byte[] data) {
       final BluetoothGattCharacteristic characteristic = mOTAWriteCharacteristic;

       if (characteristic == null)
           return;

      		synchronized (this) {
      			for (int offset = 0; offset<data.length; ) {
      				int length = Math.min(data.length - offset,
      						220);
      				enqueue(Request.newWriteRequest(characteristic, data,
      						offset, length));
      				offset += length;
      			}

      		}


   }

	/**
	 * Writes high or no alert to the Immediate Alert characteristic; it does nothing while
	 * disconnected and only logs when the characteristic was not found, leaving mFinding unchanged
	 * in both cases.
	 */
	public void findMe(final boolean start) {
		if (!isConnected()) {
			return;
		}
		if (mAlertLevelCharacteristic != null) {
			mAlertLevelCharacteristic.setValue(start ? HIGH_ALERT : NO_ALERT);
			writeCharacteristic(mAlertLevelCharacteristic);

			mFinding = start;
		} else {
			Log.e(TAG, "Immediate Alert Level Characteristic is not found");
		}
	}

	/**
	 * Returns mAlertOn after the attempt, so it equals enable only when the write was issued; when
	 * disconnected or without Link Loss it returns the previous state.
	 */
	public boolean toggleLinkLossAlert(boolean enable) {
		writeLinkLossAlert(enable);

		
		return mAlertOn;
	}

	/**
	 * Same guards as findMe, applied to the Link Loss characteristic and mAlertOn.
	 */
	public void writeLinkLossAlert(boolean enable) {
		if (!isConnected()) {
			return;
		}
		if (mLinklossCharacteristic != null) {
			mLinklossCharacteristic
					.setValue(enable ? HIGH_ALERT : NO_ALERT);
			writeCharacteristic(mLinklossCharacteristic);

			mAlertOn = enable;
		} else {
			Log.e(TAG, "Immediate Alert Level Characteristic is not found");
		}
	}
	
	public boolean isAlertEnabled() {
        return mAlertOn;
    }

    public boolean isFinding() {
        return mFinding;
    }
    /**
     * Drops any partly assembled frame so the next notification is parsed as a new frame; it also
     * zeroes mBufferOffset.
     */
    public void reset() {
        mBufferOffset=0;
        notifyRecivedData=null;
    }

    @Override
    protected boolean shouldAutoConnect() {
        return true;
    }
     
     /**
      * When run, drops the connection with disconnect(false) and clears the pending frame with
      * reset, so a reply cut short by the timeout is not merged with later data.
      */
     public class TimeoutRunnable implements Runnable{
     	
         @Override
         public void run() {
     	Log.e("TimeoutRunnable","获取数据超时");
             	disconnect(false);
             	reset();
         }
         
     	
     }
}
