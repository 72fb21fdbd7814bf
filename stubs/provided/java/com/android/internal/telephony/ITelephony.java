/*
 * Compile-only stand-in for the framework's hidden ITelephony binder interface, with the members
 * WatchS11Service calls (endCall, Stub.asInterface). It is never packaged: on a phone the
 * framework's own class is used.
 */
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;

public interface ITelephony extends IInterface {

    boolean endCall();

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            // The framework's Stub returns a proxy.
            throw new UnsupportedOperationException("compile-only");
        }
    }
}
