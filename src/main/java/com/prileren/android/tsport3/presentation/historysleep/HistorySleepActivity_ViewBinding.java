/*
 * Adds two bindings to the base bindings: the activity's left image, routed to onBackPressed, and
 * its toolbar title text view. unbind drops both and detaches the click listener before the base
 * cleanup runs.
 */
package com.prileren.android.tsport3.presentation.historysleep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class HistorySleepActivity_ViewBinding extends BaseActivity_ViewBinding {

    private HistorySleepActivity target;

    /**
     * Kept so unbind can clear the listener on the same view.
     */
    private View view2131296532;

    public HistorySleepActivity_ViewBinding(HistorySleepActivity target) {
        // With no root view given, lookups search the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public HistorySleepActivity_ViewBinding(final HistorySleepActivity target, View view) {
        super(target, view);
        this.target = target;

        // Fails if left_image is missing; the message names both the field and the click method.
        View view2131296532 = Utils.findRequiredView(view, R.id.left_image, "field 'mLeftImage' and method 'onBackPressed'");
        target.mLeftImage = Utils.castView(view2131296532, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        this.view2131296532 = view2131296532;
        view2131296532.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackPressed();
            }
        });
        // Also throws if toolbar_title is absent or is not a TextView.
        target.toolbar_title = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    }

    @Override
    public void unbind() {
        HistorySleepActivity target = this.target;
        // Calling unbind twice is treated as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftImage = null;
        target.toolbar_title = null;

        // Clearing the listener drops the anonymous listener's reference to the activity.
        view2131296532.setOnClickListener(null);
        view2131296532 = null;

        super.unbind();
    }
}
