/*
 * Static logging facade. Each method first checks the public filtering switch, then forwards to
 * Android's logcat at its own level. When file logging is on and a writer is present, it also
 * appends a timestamped line, marked [W] for warnings and [E] for errors.
 */
package com.talnevik.ota_library.Tools;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {

  /**
   * Setting this to true silences all three methods entirely, logcat output included.
   */
  public static boolean APILogFiltering = false;

  private static boolean fileLogging = false;
  private static FileWriter logWriter = null;

  public static void info(String stag, String message) {
    if (APILogFiltering) return;
    android.util.Log.i(stag, message);
    if (fileLogging) {
      // Creating a formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
      // between concurrent log calls.
      SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
      String time = dateformat.format(new Date());
      try {
        if (logWriter != null) {
          logWriter.write(time + " " + stag + ": " + message + "\n");
          // Flushing after each line keeps the file current; a write or flush exception is printed
          // rather than propagated to the caller.
          logWriter.flush();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void warning(String stag, String message) {
    if (APILogFiltering) return;
    android.util.Log.w(stag, message);
    if (fileLogging) {
      SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
      String time = dateformat.format(new Date());
      try {
        if (logWriter != null) {
          logWriter.write(time + " " + stag + ": [W]" + message + "\n");
          logWriter.flush();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void error(String stag, String message) {

    if (APILogFiltering) return;

    android.util.Log.e(stag, message);

    if (fileLogging) {
      SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
      String time = dateformat.format(new Date());
      try {
        if (logWriter != null) {
          logWriter.write(time + " " + stag + ": [E]" + message + "\n");
          logWriter.flush();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
