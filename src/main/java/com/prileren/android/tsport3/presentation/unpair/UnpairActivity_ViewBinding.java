/*
 * Connects UnpairActivity to its views: after the base binding runs, it looks up the left image,
 * stores it in mLeftImage and routes its clicks to onBackPressed, and unbind undoes each step
 * before handing over to the base unbinding.
 */
package com.prileren.android.tsport3.presentation.unpair;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class UnpairActivity_ViewBinding extends BaseActivity_ViewBinding {
    private UnpairActivity target;

    /**
     * Kept so that unbind can detach the click listener from the left image view.
     */
    private View view7f090114;

    @UiThread
    public UnpairActivity_ViewBinding(UnpairActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnpairActivity_ViewBinding(final UnpairActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails with the quoted field and method names in its message if the
        // layout has no left_image view.
        view = Utils.findRequiredView(source, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
        target.mLeftImage = Utils.castView(view, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        view7f090114 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        UnpairActivity target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftImage = null;

        view7f090114.setOnClickListener(null);
        view7f090114 = null;

        super.unbind();
    }
}
