package com.sf.network.http.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /** Closes the stream or channel if there is one, ignoring a failure to close. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // A failure to close is swallowed, so this can run in a finally block without hiding the
        // first error.
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
