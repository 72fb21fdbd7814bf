/*
 * Looks up the fragment's two container views in the inflated layout and assigns them to its
 * fields, and clears those fields again on unbind. The fragment's ButterKnife.bind call relies on
 * this to fill parentContent and parentContent1.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class SportItemGoogleTraceFragment_ViewBinding implements Unbinder {
    private SportItemGoogleTraceFragment target;

    /**
     * Each lookup fails with an error naming the field if the layout lacks that view id.
     */
    public SportItemGoogleTraceFragment_ViewBinding(SportItemGoogleTraceFragment target, View source) {
        this.target = target;

        target.parentContent = Utils.findRequiredViewAsType(source,
                R.id.flayout, "field 'parentContent'", FrameLayout.class);
        target.parentContent1 = Utils.findRequiredView(source, R.id.flayout1, "field 'parentContent1'");
    }

    @Override
    public void unbind() {
        SportItemGoogleTraceFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parentContent = null;
        target.parentContent1 = null;
    }
}
