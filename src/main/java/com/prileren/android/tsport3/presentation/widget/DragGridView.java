/*
 * Adds an edit mode to a GridView: a long press turns it on when isDragEnable is set, and while it
 * is on, the view takes every touch itself instead of scrolling or clicking. A drag that starts on
 * a tile reports each tile the finger crosses to the listener as a from/to pair, bracketed by
 * isSwap(true) and isSwap(false). Leaving edit mode is up to the caller, through setEdit(false).
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid whose tiles can be dragged to new places in edit mode. A long press enters edit mode
 * when dragging is enabled; while a tile is dragged over another, the listener swaps them.
 */
public class DragGridView extends GridView {
    public boolean isDragEnable = true;
    private boolean mEdit;
    private int mDragPosition = INVALID_POSITION;
    private OnChanageListener mListener;

    public interface OnChanageListener {
        void onChange(int from, int to);

        void isEdit(boolean isEdit);

        void isSwap(boolean isSwap);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning false lets the long press go on to normal handling when dragging is off or
            // edit mode is already on.
            if (!isDragEnable || mEdit) return false;
            setEdit(true);
            if (mListener != null) mListener.isEdit(true);
            return true;
        });
    }

    public boolean isEdit() {
        return mEdit;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    public void setOnChangeListener(OnChanageListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside edit mode the grid behaves as a plain GridView.
        if (!mEdit) return super.onTouchEvent(ev);
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragPosition = position;
                if (mDragPosition != INVALID_POSITION && mListener != null) mListener.isSwap(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The dragged position follows the finger, so a drag across tiles 2, 3 and 4
                // reports onChange(2, 3) and then onChange(3, 4); moves over gaps between tiles
                // report nothing.
                if (mDragPosition != INVALID_POSITION && position != INVALID_POSITION && position != mDragPosition) {
                    if (mListener != null) mListener.onChange(mDragPosition, position);
                    mDragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // isSwap(false) is sent only when the touch began on a tile, matching the
                // isSwap(true) sent on ACTION_DOWN.
                if (mDragPosition != INVALID_POSITION && mListener != null) mListener.isSwap(false);
                mDragPosition = INVALID_POSITION;
                break;
        }
        // Every touch is consumed in edit mode, so the grid does not scroll while tiles are
        // dragged.
        return true;
    }
}
