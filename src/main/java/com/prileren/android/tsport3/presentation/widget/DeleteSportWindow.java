/*
 * Builds a full-screen popup over a dark translucent background, with the panel sliding in from
 * the bottom. The delete button only calls the given listener, so the caller must dismiss the
 * window itself; cancel and any tap that reaches the root view dismiss it.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import android.widget.PopupWindow;

import com.prileren.android.tsport3.R;

/**
 * The bottom sheet that confirms deleting a workout: delete hands the tap on, cancel or a tap
 * above the sheet closes it.
 */
public class DeleteSportWindow extends PopupWindow {

    public DeleteSportWindow(Activity context, View.OnClickListener onDelete) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_delete_sport, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup takes key events, so the back key closes it too.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0222222));
        View panel = view.findViewById(R.id.pop_layout);
        panel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
        view.findViewById(R.id.btn_delete_sport).setOnClickListener(onDelete);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // A tap that no inner view consumes lands on the root view and closes the window.
        view.setOnClickListener(v -> dismiss());
    }
}
