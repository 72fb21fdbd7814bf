/*
 * Callbacks to show a notification, change its title, or set progress text.
 */
package com.talnevik.ota_library.OTA;

public interface NotificationListener {
    void SetAndShow(CharSequence Title, CharSequence Text);
    void SetProgress(String progressVal);
    void ModifyTitle(CharSequence Title);
}
