/*
 * Streams a file to a device in 4096-byte pages from a byte offset, posting each page to a Handler
 * as message what=1 with arg1 the page sequence, arg2 the upload type and obj the bytes. Another
 * thread paces the transfer through the volatile flags: setting isNextOtaPackage releases the next
 * page, setting isReSendData repeats the last one, and clearing isOTAUpgrade stops the loop. When
 * the loop ends, a TYPE_OTA upload waits a second and, if the link is still connected, posts the
 * file's MD5 as message what=2. Progress reaches the UI as UpgradeProgressInfo events on the
 * default EventBus.
 */
package com.prileren.android.bluetooth.ota;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.greenrobot.eventbus.EventBus;

public class OtaUpgradeThread extends Thread {
    private static final String TAG = "OtaUpgradeThread";
    /**
     * Written by the service's thread when the watch answers; volatile so the loop sees them.
     */
    public volatile boolean isNextOtaPackage = false;
    public volatile boolean isOTAUpgrade = false;
    public volatile boolean isReSendData = false;
    /**
     * Size of the file in bytes, set at the start of run and used by postProgress for its
     * percentage.
     */
    long fileLength;
    private Handler handler;
    private String fileName;
    /**
     * Byte position where sending resumes; sequence numbers count from here, so page 0 is the page
     * starting at offset.
     */
    private int offset;
    /**
     * Last page handed to the handler, kept so a resend request can post it again.
     */
    private byte[] tempInputs;
    /**
     * Bytes counted as sent, starting at offset so percentages cover the whole file.
     */
    int total = 0;
    /**
     * Sent as arg2 of every page message and decides whether the MD5 step runs; set it before
     * start() so run sees the value.
     */
    int uploadType = 0;

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    /**
     * Values used both for uploadType and for UpgradeProgressInfo.type.
     */
    public static final int TYPE_OTA = 0;
    public static final int TYPE_UBX = 1;
    public static final int TYPE_ICCLOCK = 2;

    public OtaUpgradeThread(String fileName, int offset, Handler handler) {
        this.offset = offset;
        this.total = offset;
        this.fileName = fileName;
        this.handler = handler;
    }


    @Override
    public void run() {
        RandomAccessFile randomfile = null;
        try {

            long timemillisStart = System.currentTimeMillis();
            File otaFile = new File(fileName);
            fileLength = otaFile.length();
            // Page count rounded up, only logged: 10000 bytes gives 2 full pages plus a 1808-byte
            // last page, so l becomes 3.
            long send = 4096;
            long mod = fileLength % send;
            long l = fileLength / send;
            if (mod != 0) {
                l++;
            }

            Log.i(TAG, "mBleManager.send:" + l + ",lastPageSize:" + mod);

            byte[] inputs = new byte[4096];
            // 随机读文件对象
            randomfile = new RandomAccessFile(otaFile, "rw");
            randomfile.seek(offset);

            UpgradeProgressInfo upgradeProgressInfo = new UpgradeProgressInfo();
            upgradeProgressInfo.type = TYPE_OTA;
            upgradeProgressInfo.isSuccess = false;
            // Starting progress for a resumed transfer, e.g. offset 2048 of 8192 gives 25; an
            // offset past the end leaves progress at 0. It is always posted as TYPE_OTA, whatever
            // uploadType is.
            if (offset <= fileLength) {
                upgradeProgressInfo.progress = (int) (offset * 1F / fileLength * 100);
            }
            EventBus.getDefault().post(upgradeProgressInfo);

            // Both flags start true so the loop runs and the first page goes out without waiting
            // for a request.
            isOTAUpgrade = true;
            isNextOtaPackage = true;
            int i = 0;
            int length;
            long timemillis = 0;
            // 等待设备请求下一包或重发上一包
            while (isOTAUpgrade) {
                // A resend repeats the last page under its own sequence number, i - 1.
                if (isReSendData && tempInputs != null) {
                    // Cleared first so one request posts the page once; before any page exists
                    // tempInputs is null, so an early request waits until the first page read
                    // clears the flag.
                    isReSendData = false;
                    handler.sendMessage(
                            Message.obtain(handler, 1, i - 1, uploadType, tempInputs));
                } else if (!isNextOtaPackage) {
                    // Polls every 5 ms until the other thread asks for a page.
                    Thread.sleep(5);
                } else {
                    // read fills up to 4096 bytes and returns -1 only at end of file.
                    if ((length = randomfile.read(inputs)) != -1) {
                        isReSendData = false;
                        // Cleared at once so only one page goes out per request.
                        isNextOtaPackage = false;
                        timemillis = System.currentTimeMillis();
                        // Whole seconds since run began, truncated: 2500 ms gives 2, and within
                        // the first second it is 0, so the logged speed stays 0.
                        int times = (int) ((timemillis - timemillisStart) / 1000.0);
                        int sendTime = 0;
                        if (times != 0) {
                            // Bytes sent before this page divided by those seconds.
                            sendTime = (total - offset) / times;
                        }
                        total += length;
                        // A full page is posted as the read buffer itself; a short last page is
                        // copied into an array of its exact length so no leftover bytes from the
                        // previous page are sent.
                        if (length == 4096) {
                            Log.i(TAG, "fileLength :" + fileLength + ",send=" + total + ",times=" + times + "s"
                                    + ",inputs=" + length
                                    + ",speed=" + sendTime + "B/s,percent=" + (int) (total * 1F / fileLength * 100));
                            handler.sendMessage(
                                    Message.obtain(handler, 1, i, uploadType, inputs));
                            tempInputs = inputs;
                        } else {
                            byte[] temp = new byte[length];
                            System.arraycopy(inputs, 0, temp, 0, length);
                            Log.i(TAG, "fileLength :" + fileLength + ",send=" + total + ",times=" + times + "s"
                                    + ",inputs=" + length
                                    + ",speed=" + sendTime + "B/s,percent=" + (int) (total * 1F / fileLength * 100));
                            handler.sendMessage(
                                    Message.obtain(handler, 1, i, uploadType, temp));
                            tempInputs = temp;
                        }

                        // The sequence advances only after a fresh page, never on a resend.
                        i++;
                    } else {
                        // 文件末尾
                        Log.e(TAG, "OtaUpgradeThread:length=" + length);
                        // End of file ends the loop just as clearing isOTAUpgrade from outside
                        // does.
                        isOTAUpgrade = false;
                    }
                }
            }


            // Only TYPE_OTA ends with the MD5 message; for other types the thread just closes the
            // file.
            if (uploadType == TYPE_OTA) {
                // 发送元数据
                Thread.sleep(1000);
                // The MD5 goes out only if the link is still connected after the one-second pause;
                // otherwise nothing more is posted.
                if (LwBleManager.mConnectionState == LwBleState.STATE_CONNECTED) {
                    byte[] fileMD5 = LwParserUtils.getFileMD5(otaFile);
                    timemillis = System.currentTimeMillis();
                    int times = (int) ((timemillis - timemillisStart) / 1000.0);
                    // Math.max keeps the divisor at least 1 when the whole upload took under a
                    // second.
                    Log.i(TAG, "Upgrade Time=" + times + ",speed=" + ((fileLength - offset) / Math.max(1, times)) + "B/s");
                    handler.sendMessage(Message.obtain(handler, 2,
                            fileMD5));
                }
            }


            randomfile.close();
        } catch (Exception e) {
            // Any failure, an interrupt during sleep included, ends the thread after closing the
            // file, and no error event is posted.
            if (randomfile != null) {
                try {
                    randomfile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }
    }


    /**
     * 通知界面更新ubx固件升级进度
     */
    public void postProgress() {
        // The percentage follows total as run advances it, e.g. 8192 of 10000 gives 81.
        UpgradeProgressInfo upgradeProgressInfo = new UpgradeProgressInfo();
        upgradeProgressInfo.type = TYPE_UBX;
        upgradeProgressInfo.isSuccess = true;
        upgradeProgressInfo.progress = (int) (total * 1F / fileLength * 100);
        EventBus.getDefault().post(upgradeProgressInfo);
    }

    public void postSendResult(boolean isSuccess) {
        // Posts a TYPE_ICCLOCK result with progress fixed at 100 and state left at 0.
        UpgradeProgressInfo upgradeProgressInfo = new UpgradeProgressInfo();
        upgradeProgressInfo.type = TYPE_ICCLOCK;
        upgradeProgressInfo.isSuccess = isSuccess;
        upgradeProgressInfo.progress = 100;
        EventBus.getDefault().post(upgradeProgressInfo);
    }

    public void postSendResultWithState(boolean isSuccess, int state) {
        // Same as postSendResult but also carries the given state.
        UpgradeProgressInfo upgradeProgressInfo = new UpgradeProgressInfo();
        upgradeProgressInfo.type = TYPE_ICCLOCK;
        upgradeProgressInfo.isSuccess = isSuccess;
        upgradeProgressInfo.progress = 100;
        upgradeProgressInfo.state = state;
        EventBus.getDefault().post(upgradeProgressInfo);
    }
}
