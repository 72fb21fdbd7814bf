package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull-to-refresh header of the main screen: a line telling how the sync goes.
 */
public class PullHeaderView extends LinearLayout {
    private final TextView mText;

    public PullHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mText = new TextView(context);
        // The text view is created in code, so layouts using this header need no child for it.
        addView(mText);
    }

    public void updateText(String text) {
        mText.setText(text);
    }
}
