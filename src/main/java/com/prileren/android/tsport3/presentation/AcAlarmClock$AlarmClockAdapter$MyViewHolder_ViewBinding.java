/*
 * Binds the three views of one alarm row: the constructor looks up each required view by id inside
 * the row layout and stores it on the holder, and unbind clears those fields again. unbind works
 * once; a second call throws because target is already null.
 */
package com.prileren.android.tsport3.presentation;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;

public class AcAlarmClock$AlarmClockAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AcAlarmClock.AlarmClockAdapter.MyViewHolder target;

  public AcAlarmClock$AlarmClockAdapter$MyViewHolder_ViewBinding(AcAlarmClock.AlarmClockAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or has another view type, and the quoted
    // field name goes into that error.
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.alarm_time, "field 'itemTime'", TextView.class);
    target.itemInfo = Utils.findRequiredViewAsType(source, R.id.alarm_time_info, "field 'itemInfo'", TextView.class);
    target.itemSwitch = Utils.findRequiredViewAsType(source, R.id.alarm_switch, "field 'itemSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    AcAlarmClock.AlarmClockAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTime = null;
    target.itemInfo = null;
    target.itemSwitch = null;
  }
}
