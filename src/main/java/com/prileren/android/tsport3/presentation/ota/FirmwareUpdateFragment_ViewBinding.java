/*
 * Looks up three required views in the inflated fragment root and stores each, cast to its type,
 * into the fragment's fields. unbind nulls those fields and throws if it is called twice.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

public class FirmwareUpdateFragment_ViewBinding implements Unbinder {
    private FirmwareUpdateFragment target;

    public FirmwareUpdateFragment_ViewBinding(FirmwareUpdateFragment target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view is not of the given class.
        target.mUpdateInfo = Utils.findRequiredViewAsType(source, R.id.update_hint_info, "field 'mUpdateInfo'", TextView.class);
        target.mProgressText = Utils.findRequiredViewAsType(source, R.id.update_progress_text, "field 'mProgressText'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progress_bar, "field 'mProgressBar'", CircularSeekBar.class);
    }

    @Override
    public void unbind() {
        FirmwareUpdateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeat call fails on the null check.
        this.target = null;

        target.mUpdateInfo = null;
        target.mProgressText = null;
        target.mProgressBar = null;
    }
}
