/*
 * A radar-style sweep view: a handler-driven tick invalidates the view at a configurable frame
 * rate, and each onDraw advances a sweep angle, draws optional rings and a line from the center to
 * the current edge point. The last 30 edge points are kept in a ring of positions that shift one
 * slot per frame, each drawn with a progressively fainter paint to leave a fading trail.
 * startAnimation must be called to begin redrawing, and stopAnimation removes the pending tick.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prileren.android.tsport3.R;

public class RadarView extends View {
  /**
   * Sets the trail length: both the point and paint arrays use it, so index i of one always pairs
   * with index i of the other.
   */
  private final int POINT_ARRAY_SIZE = 30;

  private int fps = 50;
  private boolean showCircles = true;

  /**
   * Sweep angle in degrees; it only decreases, by 0.5 per frame.
   */
  float alpha = 0;
  Point[] latestPoint = new Point[POINT_ARRAY_SIZE];
  Paint[] latestPaint = new Paint[POINT_ARRAY_SIZE];

  /**
   * Created with no looper argument, so ticks run on the thread that built the view, normally the
   * UI thread.
   */
  Handler mHandler = new Handler();

  Runnable mTick = new Runnable() {
    public void run() {
      invalidate();
      // Use the handler to call this again after one frame interval
      mHandler.postDelayed(mTick, 1000 / fps);
    }
  };

  public RadarView(Context context) {
    this(context, null);
  }

  public RadarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    Paint basePaint = new Paint();
    basePaint.setColor(ContextCompat.getColor(context, R.color.grey_title));
    basePaint.setAntiAlias(true);
    basePaint.setStyle(Paint.Style.STROKE);
    basePaint.setStrokeWidth(1f);
    basePaint.setAlpha(0);

    for (int i = 0; i < latestPaint.length; i++) {
      latestPaint[i] = new Paint(basePaint);
      // Trail paints fade linearly: index 0 gets alpha 100, index 29 gets 100 - 87 = 13.
      latestPaint[i].setAlpha(100 - (i * 3));
    }
  }

  public void startAnimation() {
    // Make sure we are not already registered for the update
    mHandler.removeCallbacks(mTick);
    // Now register for it
    mHandler.post(mTick);
  }

  public void stopAnimation() {
    mHandler.removeCallbacks(mTick);
  }

  public void setFrameRate(int fps) {
    this.fps = fps;
  }

  public int getFrameRate() {
    return fps;
  }

  public void setShowCircles(boolean showCircles) {
    this.showCircles = showCircles;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int height = getHeight();

    // Half the smaller side, used both as the center coordinate and as the sweep line length.
    int diameter = Math.min(width, height) / 2;
    int radius = diameter - 1;
    Paint paint = latestPaint[0];
    if (showCircles) {
      canvas.drawCircle(diameter, diameter, radius, paint);
      canvas.drawCircle(diameter, diameter, radius, paint);
      canvas.drawCircle(diameter, diameter, radius * 3 / 4, paint);
      canvas.drawCircle(diameter, diameter, radius >> 1, paint);
      canvas.drawCircle(diameter, diameter, radius >> 2, paint);
    }
    // At 0.5 degrees a frame a full turn takes 720 frames, about 14.4 s at 50 fps.
    alpha -= 0.5;
    if (alpha < -360) {
      alpha = 0;
    }
    double arc = Math.toRadians(alpha);

    int x = (int) (diameter + (float) (diameter * Math.cos(arc)));
    // Subtracting the sine flips to screen coordinates, so the falling angle moves the sweep
    // clockwise on screen.
    int y = (int) (diameter - (float) (diameter * Math.sin(arc)));
    Point point = new Point(x, y);
    latestPoint[0] = point;

    // Shifts older points to higher indices so they pick up fainter paints; slots still null are
    // skipped when drawing below.
    for (int i = POINT_ARRAY_SIZE - 1; i > 0; i--) {
      latestPoint[i] = latestPoint[i - 1];
    }

    for (int i = 0; i < POINT_ARRAY_SIZE; i++) {
      if (latestPoint[i] != null) canvas.drawLine(diameter, diameter, latestPoint[i].x, latestPoint[i].y, latestPaint[i]);
    }
  }
}
