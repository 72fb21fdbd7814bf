/*
 * A full-screen popup that dims the screen and shows a number picker with a caption and cancel and
 * save buttons. ButterKnife binds the fields and button clicks in the constructor, so setOptions,
 * setDisplayedValues and setComments work only after construction. Save hands the picker's value
 * to the optional listener, posts it on EventBus together with the tag, and then closes. Lifting a
 * touch above the panel also closes it.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class NumberPickerWindow extends PopupWindow {

    @BindView(R.id.pop_layout)
    public LinearLayout mPopLayout;
    @BindView(R.id.info_picker)
    public NumberPicker mNumberPicker;
    @BindView(R.id.picker_text)
    public TextView mPickerText;
    @BindView(R.id.cacel_button)
    public Button mCancelButton;
    @BindView(R.id.save_button)
    public Button mSaveButton;

    public String tag = "";

    public NumberPickerWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载弹出窗口的界面
        View view = inflater.inflate(R.layout.number_picker_window, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // The window fills the screen so the dim background and the outside-tap handling cover
        // everything around the panel.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        mPopLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
        ColorDrawable dw = new ColorDrawable(0xb0222222);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        // Compares the release point with the panel's top: lifting above it dismisses. Returning
        // true consumes all touches on the content view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mPopLayout.getTop();
                int y = (int) event.getY();
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The tag travels in the posted MessageEvent so subscribers can tell which picker sent the
     * value. It returns this for chaining.
     */
    public NumberPickerWindow setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @OnClick(R.id.cacel_button)
    public void onClickCancel() {
        this.dismiss();
    }

    @OnClick(R.id.save_button)
    public void onClickSave() {
        // The listener and the EventBus subscribers both receive mNumberPicker.getValue(), read
        // before dismissing.
        if (null != this.onSelectValueListener) {
            this.onSelectValueListener.onSelectValue(mNumberPicker.getValue());
        }
        EventBus.getDefault().post(new MessageEvent(tag, mNumberPicker.getValue()));
        this.dismiss();
    }


    /**
     * Min, max and interval are applied before the value.
     */
    public void setOptions(int minValue, int maxValue, int value, int i) {
        mNumberPicker.setMinValue(minValue);
        mNumberPicker.setMaxValue(maxValue);
        mNumberPicker.setInterval(i);
        mNumberPicker.setValue(value);
    }

    public void setDisplayedValues(String[] displayedValues) {
        mNumberPicker.setDisplayedValues(displayedValues);
    }

    public void setComments(String Comments) {
        mPickerText.setText(Comments);
    }

    OnSelectValueListener onSelectValueListener;

    public interface OnSelectValueListener {
        void onSelectValue(int index);
    }

    public NumberPickerWindow setOnSelectValueListener(final OnSelectValueListener onSelectValueListener) {
        this.onSelectValueListener = onSelectValueListener;
        return this;
    }
}
