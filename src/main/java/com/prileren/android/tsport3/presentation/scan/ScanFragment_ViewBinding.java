/*
 * Looks up the radar view and the device list in the scan screen's layout, assigns them to the
 * fragment, and routes taps on the radar view to onClickRadarView through a debouncing listener.
 * The radar view is also kept in its own field, so unbind can remove its click listener after
 * nulling the fragment's fields. A second unbind throws.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.RadarView;

public class ScanFragment_ViewBinding implements Unbinder {
  private ScanFragment target;

  private View view7f0901a7;

  @UiThread
  public ScanFragment_ViewBinding(final ScanFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.scan_radar_view, "field 'mRadarView' and method 'onClickRadarView'");
    target.mRadarView = Utils.castView(view, R.id.scan_radar_view, "field 'mRadarView'", RadarView.class);
    view7f0901a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRadarView();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.scan_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadarView = null;
    target.mRecyclerView = null;

    // Detaching the listener stops later taps from calling back into a fragment whose view fields
    // are cleared.
    view7f0901a7.setOnClickListener(null);
    view7f0901a7 = null;
  }
}
