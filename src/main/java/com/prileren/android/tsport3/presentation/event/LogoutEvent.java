/*
 * Carries one flag, fixed at construction, telling whether a logout happened.
 */
package com.prileren.android.tsport3.presentation.event;

public class LogoutEvent {
    private boolean mIsLogout;

    public LogoutEvent(boolean isLogout) {
        mIsLogout = isLogout;
    }

    public boolean getIsLogout() {
        return mIsLogout;
    }

}
