/*
 * Timber tree that discards every log call, so planting it silences all Timber output.
 */
package com.prileren.android.tsport3.utils;

import timber.log.Timber;

/**
 * @ClassName: ReleaseTree
 */
public class ReleaseTree extends Timber.Tree{
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        //do nothing
    }
}
