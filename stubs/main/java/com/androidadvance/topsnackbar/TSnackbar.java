/*
 * Stand-in for TSnackbar (com.androidadvance:topsnackbar, not served): a bar at the top of the
 * given view's container with a text (id snackbar_text, as the app looks it up) and an action
 * button; it dismisses itself after its duration. Only the members HomeActivity calls.
 */
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_MS = 1500;
    private static final int LONG_MS = 2750;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final TextView mText;
    private final Button mAction;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismiss = this::dismiss;
    private int mDuration;

    private TSnackbar(ViewGroup parent) {
        mParent = parent;
        Context context = parent.getContext();
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setBackgroundColor(Color.DKGRAY);
        mText = new TextView(context);
        mText.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        mText.setTextColor(Color.WHITE);
        mView.addView(mText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mAction = new Button(context);
        mAction.setVisibility(View.GONE);
        mView.addView(mAction, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        // Only this view or its direct parent becomes the container in this stub, while the
        // library walks up the hierarchy to a CoordinatorLayout or the window's content
        // FrameLayout.
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        TSnackbar snackbar = new TSnackbar(parent);
        snackbar.mText.setText(text);
        snackbar.mDuration = duration;
        return snackbar;
    }

    public TSnackbar setAction(CharSequence text, final View.OnClickListener listener) {
        mAction.setText(text);
        mAction.setVisibility(View.VISIBLE);
        mAction.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        mAction.setTextColor(color);
        return this;
    }

    public TSnackbar setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public View getView() {
        return mView;
    }

    public boolean isShown() {
        return mView.getParent() != null;
    }

    /**
     * This stub adds the bar at once, with no animation and no queue, so two bars can show
     * together, while the library animates it in and shows one bar at a time.
     */
    public void show() {
        if (!isShown()) {
            ViewGroup.LayoutParams params = mParent instanceof FrameLayout
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mParent.addView(mView, mParent instanceof FrameLayout ? -1 : 0, params);
        }
        mHandler.removeCallbacks(mDismiss);
        if (mDuration != LENGTH_INDEFINITE) {
            mHandler.postDelayed(mDismiss, mDuration == LENGTH_SHORT ? SHORT_MS
                    : mDuration == LENGTH_LONG ? LONG_MS : mDuration);
        }
    }

    public void dismiss() {
        mHandler.removeCallbacks(mDismiss);
        if (isShown()) {
            mParent.removeView(mView);
        }
    }
}
