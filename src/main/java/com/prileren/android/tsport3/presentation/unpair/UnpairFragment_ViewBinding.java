/*
 * Binds UnpairFragment to its inflated layout: it finds unpair_button, stores it in mUnpairButton
 * and routes its clicks to onClickUnpair through a debouncing listener, and unbind clears both the
 * field and the listener.
 */
package com.prileren.android.tsport3.presentation.unpair;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class UnpairFragment_ViewBinding implements Unbinder {
    private UnpairFragment target;

    /**
     * Kept so that unbind can remove the button's click listener.
     */
    private View view7f09028b;

    @UiThread
    public UnpairFragment_ViewBinding(final UnpairFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.unpair_button, "field 'mUnpairButton' and method 'onClickUnpair'");
        target.mUnpairButton = Utils.castView(view, R.id.unpair_button, "field 'mUnpairButton'", Button.class);
        view7f09028b = view;
        // The debouncing listener drops a click that comes in before the previous one has been
        // handled, so rapid taps open one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUnpair();
            }
        });
    }

    @Override
    public void unbind() {
        UnpairFragment target = this.target;
        // Unbinding twice throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUnpairButton = null;

        view7f09028b.setOnClickListener(null);
        view7f09028b = null;
    }
}
