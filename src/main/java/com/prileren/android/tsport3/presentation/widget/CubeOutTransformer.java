package com.prileren.android.tsport3.presentation.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pages like the outside faces of a cube.
 */
public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages left of centre turn about their right edge and the others about their left, so
        // neighbouring pages meet at a shared edge.
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        // Position -1..1 maps to -90..90 degrees, so a page one width away stands edge-on.
        page.setRotationY(90f * position);
    }
}
