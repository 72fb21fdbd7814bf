/*
 * A non-cancellable progress dialog with a message line and a progress line. The layout is
 * inflated in the constructor so the text setters work before the dialog is shown; onCreate then
 * installs that view as content.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prileren.android.tsport3.R;

public class ShowProgress extends Dialog {

  public LayoutInflater layoutInflate;
  public View view = null;
  public Context context;
  TextView message,progress;
  int layout;
  public int width;
  public int height;

  public ShowProgress(Context context) {
    super(context, R.style.progress_Dialog);
    this.context = context;
    layoutInflate = LayoutInflater.from(context);
    view = layoutInflate.inflate(R.layout.layout_show_progress, null);
    message = (TextView) view.findViewById(R.id.tv_message);
    progress = (TextView) view.findViewById(R.id.tv_progress);
    // Neither back press nor outside touch closes it; callers must dismiss it themselves.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }

  public void setMessage(String message) {
    setMessageVisible(this.message, message);
    // A null message hides the view, though the text becomes "null".
    this.message.setText("" + message);
  }

  public void setProgress(String message){
    setMessageVisible(progress,message);
    progress.setText(""+message);
  }

  public void setMessage(int message) {
    String msg = this.context.getString(message);
    setMessageVisible(this.message, msg);
    try {
      this.message.setText("" + msg);
    } catch (Exception ex) {

    }
  }

  /**
   * Null or empty text hides the view with GONE so it takes no space; otherwise it is made
   * visible.
   */
  private void setMessageVisible(TextView et,String msg){
    if (TextUtils.isEmpty(msg)){
      et.setVisibility(View.GONE);
    } else {
      et.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view is inflated in the constructor, so this check only fails if a caller sets the
    // public field to null.
    if (view != null) {
      setContentView(view);
    }
  }

}
