/*
 * Draws dividers below each visible RecyclerView child in a vertical list or to its right in a
 * horizontal list, using the theme's listDivider drawable. getItemOffsets reserves the divider's
 * intrinsic size after every item and onDraw paints into that gap. In vertical mode the bounds
 * depend on the integer tag each child carries: 1 indents the left edge by padding30, 0 extends
 * the bottom by 2 px, and any other value extends the bottom by padding5. Every child in a
 * vertical list must have an Integer tag set, as RecyclerAdapter's bind methods do.
 */
package com.prileren.android.tsport3.presentation.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prileren.android.tsport3.R;

/**
 * RecyclerView的分割线绘制实现类
 */
public class RvDividerItemDecoration extends RecyclerView.ItemDecoration {

    public final String TAG = getClass().getSimpleName();
    private Drawable divider;
    /** Default divider will be used */
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    /**
     * These alias the LinearLayoutManager constants, so setOrientation accepts exactly the two
     * values a LinearLayoutManager uses.
     */
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    private int orientation;
    Context context;

    /**
     * Constructor
     *
     * @param ctx           the context
     * @param orientation   Value can be LinearLayoutManager.HORIZONTAL or LinearLayoutManager.VERTICAL
     */
    public RvDividerItemDecoration(Context ctx, int orientation) {
        // ATTRS asks the context's theme for listDivider; index 0 in the result is that single
        // attribute, and recycle releases the TypedArray once the drawable is read.
        TypedArray styledAttributes = ctx.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // An orientation other than the two constants makes the constructor throw
        // IllegalArgumentException.
        setOrientation(orientation);
        this.context =ctx;
    }

    /**
     * Set the orientation for the divider
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * 绘制分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any orientation that is not vertical is drawn as horizontal, which setOrientation limits
        // to HORIZONTAL_LIST.
        if (orientation == VERTICAL_LIST) {
            drawForVertical(c, parent);
        } else {
            drawForHorizontal(c, parent);
        }
    }

    /**
     * 竖直列表
     */
    private void drawForVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin; for example a child bottom
            // of 200 with margin 0 and an intrinsic height of 2 gives top 200 and bottom 202.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // The cast unboxes the view's tag, so a child with a null tag throws
            // NullPointerException and one with a non-Integer tag throws ClassCastException.
            if (((int) child.getTag()) == 1) { //相对于最后一个item，普通的item需要微调一下
                // Tag 1 marks a middle record, and its divider starts padding30 in from the left
                // so it does not span the full row.
                this.divider.setBounds(left + (int) context.getResources().getDimension(R.dimen.padding30), top, right, bottom);
            } else if (((int) child.getTag()) == 0) { //微调header item的背景色高度，不能太高
                // Tag 0 marks a group header, and its divider is only 2 px taller than the
                // intrinsic height.
                this.divider.setBounds(left, top, right, bottom + 2);
            } else {
                // Tag 2, the last record of a group, or any other value gets a divider extended
                // down by padding5, with getDimension's float truncated to whole pixels.
                this.divider.setBounds(left, top, right, bottom + (int) context.getResources().getDimension(R.dimen.padding5));
            }
            this.divider.draw(canvas);
        }
    }

    /**
     * 水平列表
     */
    private void drawForHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's right margin and spans the parent's height
            // inside its top and bottom padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 添加分割线的间距大小
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL_LIST) {
            // Vertical lists reserve only the divider's intrinsic height below every item,
            // whatever its tag.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
