/*
 * Binds HistoryDetailSleepActivity's left image on top of the base bindings and routes its clicks
 * to onBackPressed. unbind reverses this so neither the view nor the activity stays referenced.
 */
package com.prileren.android.tsport3.presentation.historydetailsleep;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class HistoryDetailSleepActivity_ViewBinding extends BaseActivity_ViewBinding {

    private HistoryDetailSleepActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    private View view2131296532;

    public HistoryDetailSleepActivity_ViewBinding(HistoryDetailSleepActivity target) {
        // With no root given, lookups search the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public HistoryDetailSleepActivity_ViewBinding(final HistoryDetailSleepActivity target, View view) {
        super(target, view);
        this.target = target;

        // Throws if the layout has no left_image view, since both the field and the click method
        // need it.
        View view2131296532 = Utils.findRequiredView(view, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
        target.mLeftImage = Utils.castView(view2131296532, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        this.view2131296532 = view2131296532;
        view2131296532.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        HistoryDetailSleepActivity target = this.target;
        // A second unbind fails fast instead of touching views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftImage = null;

        // Removing the listener drops the anonymous listener's captured reference to the activity.
        view2131296532.setOnClickListener(null);
        view2131296532 = null;

        // Base bindings are released last, after this class's own.
        super.unbind();
    }
}
