/*
 * Binds the activity's left arrow view into mLeftImage and gives it a debounced click listener
 * that calls onBackPressed. The base binding handles the shared views. unbind clears this class's
 * references first and then lets the base class clear its own.
 */
package com.prileren.android.tsport3.presentation.ota;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class FirmwareUpdateActivity_ViewBinding extends BaseActivity_ViewBinding {
    private FirmwareUpdateActivity target;

    private View leftImageView;

    public FirmwareUpdateActivity_ViewBinding(FirmwareUpdateActivity target) {
        // Uses the window's decor view as the root to search.
        this(target, target.getWindow().getDecorView());
    }

    public FirmwareUpdateActivity_ViewBinding(final FirmwareUpdateActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws if the layout has no view with this id. The description text names the field and
        // the method in that error.
        view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
        target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        leftImageView = view;
        // The debouncing listener drops rapid repeat clicks, so one burst of taps opens one exit
        // dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        FirmwareUpdateActivity target = this.target;
        // A second unbind throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftImage = null;

        leftImageView.setOnClickListener(null);
        leftImageView = null;

        super.unbind();
    }
}
