/*
 * Binds HistoryDetailStepsActivity's left image after the base bindings and sends its clicks to
 * onBackPressed. unbind undoes both, so the activity and the view stop referencing each other.
 */
package com.prileren.android.tsport3.presentation.historydetailsteps;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.base.BaseActivity_ViewBinding;

public class HistoryDetailStepsActivity_ViewBinding extends BaseActivity_ViewBinding {

    private HistoryDetailStepsActivity target;

    /**
     * Held so unbind can clear the listener on exactly this view.
     */
    private View view2131296532;

    public HistoryDetailStepsActivity_ViewBinding(HistoryDetailStepsActivity target) {
        // Without an explicit root, the whole window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public HistoryDetailStepsActivity_ViewBinding(final HistoryDetailStepsActivity target, View view) {
        super(target, view);
        this.target = target;

        // Throws if left_image is missing; the message names both the field and the click method
        // that depend on it.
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
        HistoryDetailStepsActivity target = this.target;
        // Calling unbind twice is treated as an error rather than silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftImage = null;

        // Clearing the listener releases the activity captured by the anonymous listener.
        view2131296532.setOnClickListener(null);
        view2131296532 = null;

        // The base bindings are cleaned up after this class's own fields.
        super.unbind();
    }
}
