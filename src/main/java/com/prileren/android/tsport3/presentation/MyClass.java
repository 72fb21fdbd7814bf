/*
 * Standalone helpers run outside the app. main splits a 32-character binary string into an array
 * of 0/1 ints. parse walks a fixed folder and, for each file whose name ends in "sleep", reads
 * 9-byte records and prints each as a start time, a duration and a quality byte.
 */
package com.prileren.android.tsport3.presentation;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyClass {

    public static void main(String[] args) {
        String alarmBinary = "11101000011110010000000100000000";


        int[] weekArr = new int[32];

        for (int i = 0; i < 32; i++)
        {
            //拆分为0或1的单字符，然后转为整形
            int t = alarmBinary.charAt(i) - '0';
            // Subtracting '0' maps the character '1' to 1 and '0' to 0.
            weekArr[i] = t;
        }
    }


    public static void parse()
    {
        try {
            File file = new File("D:\\sleepFile\\");
            // A missing path or a path that is not a directory ends the run with a message.
            if (!file.exists() || !file.isDirectory()) {
                System.out.println("文件夹不存在");
                return;
            }
            File[] tempList = file.listFiles();
            for (int i = 0; i < tempList.length; i++) {
                if (tempList[i].getName().endsWith("sleep")) {
                    //下面的代码是转换 sleepFile 里面的sleep文件
                    System.out.println(tempList[i].getName());
                    System.out.println("----------------------------");
                    FileInputStream fis = new FileInputStream(tempList[i].getPath());
                    byte[] buf = new byte[9];
                    int len = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // Reads 9 bytes at a time; a read that returns fewer than 9 bytes ends that
                    // file, so a trailing partial record is dropped.
                    while ((len = fis.read(buf)) != -1) {
                        if (len == buf.length) {
                            // Bytes 0-3 hold the start time in seconds, multiplied by 1000 for
                            // Date, and bytes 4-7 hold the duration in seconds. Byte 8 is the
                            // quality, and the byte order follows LwParserUtils.bytesToint.
                            int startTime = LwParserUtils.bytesToint(buf[0], buf[1], buf[2], buf[3]);
                            int duration = LwParserUtils.bytesToint(buf[4], buf[5], buf[6], buf[7]);
                            // Durations over 3600 print hours and then the remaining minutes, e.g.
                            // 5400 gives 1 hour 30 minutes. Otherwise only whole minutes print,
                            // e.g. 3600 gives 60.
                            System.out.println(sdf.format(new Date(startTime * 1000L)) + "，持续时长：" + (duration > 3600 ? (duration / 3600 + "小时" + (duration % 3600) / 60) : (duration / 60)) + "分钟" + "，睡眠质量：" + buf[8]);
                        } else {
                            break;
                        }
                    }
                    fis.close();

                    System.out.println("----------------------------");
                    System.out.println();
                }

            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
