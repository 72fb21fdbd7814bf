/*
 * A bottom popup offering take-photo, pick-photo and cancel buttons over a translucent backdrop.
 * The constructor inflates the layout, binds its views through ButterKnife, and hands the caller's
 * single click listener to both photo buttons. Cancel is wired through the generated binding, and
 * a touch listener on the root closes the window when the user lifts a finger above the button
 * panel.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;

/**
 * 自定义选择图片框
 */

public class SelectPhotoWindow extends PopupWindow {


  @BindView(R.id.pop_layout) public LinearLayout mPopLayout;
  @BindView(R.id.btn_take_photo) public Button btn_take_photo;
  @BindView(R.id.btn_pick_photo) public Button btn_pick_photo;
  @BindView(R.id.btn_cancel) public Button btn_cancel;

  public SelectPhotoWindow(Activity context, View.OnClickListener onClickListener) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.popwindow_select_photo, null);
    setContentView(view);
    // Binding must run before any bound field is used below, otherwise mPopLayout and the buttons
    // are still null.
    ButterKnife.bind(this, view);
    //设置弹出窗体的宽和高
    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    //设置弹出窗体可点击
    this.setFocusable(true);
    //设置弹出窗体的样式
    Animation animation =
        AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);//动画效果
    // The slide-in animation is set on the inner panel, not the window, so only the buttons
    // animate.
    mPopLayout.setAnimation(animation);
    ColorDrawable dw = new ColorDrawable(0xb0222222);
    //点击外部消失
    //设置SelectPicPopupWindow弹出窗体的背景
    this.setBackgroundDrawable(dw);
    // Both buttons share one listener, so the caller must tell them apart by view id.
    btn_pick_photo.setOnClickListener(onClickListener);
    btn_take_photo.setOnClickListener(onClickListener);

    //点击弹出布局上方的区域时关闭窗体
    view.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        int height = mPopLayout.getTop();
        int y = (int) event.getY();
        // Only the finger-up event counts, so a drag that ends inside the panel does not dismiss.
        if (MotionEvent.ACTION_UP == event.getAction()) {
          if (y < height) {
            dismiss();
          }
        }
        // Returning true consumes every touch on the root, including ones that do not dismiss.
        return true;
      }
    });
  }

  @OnClick(R.id.btn_cancel) public void onClickCancel(){
    dismiss();
  }
}
