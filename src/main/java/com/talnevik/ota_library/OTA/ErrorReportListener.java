/*
 * Callback receiving an error as a numeric code plus message text.
 */
package com.talnevik.ota_library.OTA;

public interface ErrorReportListener {
    void ErrorReport(int ErrorNumber,String ErrorMessage);
}
