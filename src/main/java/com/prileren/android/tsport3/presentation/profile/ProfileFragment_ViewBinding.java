/*
 * Binds ProfileFragment's views with Butter Knife. The constructor looks up each required view by
 * id in the source view and stores it in the fragment's field. The clickable rows also get a
 * debouncing click listener that calls the matching fragment method, and they are kept in this
 * object's own fields. unbind nulls the fragment's fields, removes those listeners and may run
 * only once per binding.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.prileren.android.tsport3.R;

/**
 * Binds ProfileFragment's views and clicks.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private ProfileFragment target;

  /**
   * The clickable views are kept here so unbind can still reach them and remove their listeners
   * after the fragment's fields are nulled.
   */
  private View view_profile_avatar;
  private View view_profile_next;
  private View view_tv_birthday;
  private View view_tv_gender;
  private View view_tv_height;
  private View view_tv_weight;
  private View view_tv_goal;
  private View view_tv_max_heart_rate;

  /**
   * Must run on the main thread, because it touches views and sets listeners.
   */
  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found, cast into the fragment's field, saved in a
    // view_ field and given its listener.
    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given type; the quoted text names the field in that error.
    target.mMainView = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.profile_avatar, "field 'mAvatar' and method 'onClickAvatar'");
    target.mAvatar = Utils.castView(view, R.id.profile_avatar, "field 'mAvatar'", ImageView.class);
    view_profile_avatar = view;
    // The debouncing listener passes only the first of several rapid clicks on to doClick, so a
    // double tap opens the avatar action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    // mName and mMainView take no clicks, so they get no view_ field and unbind only nulls them.
    target.mName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.profile_next, "field 'mNextButton' and method 'onClickNext'");
    target.mNextButton = Utils.castView(view, R.id.profile_next, "field 'mNextButton'", Button.class);
    view_profile_next = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    // The gender, birthday, height, weight, goal and heart rate rows repeat the same pattern:
    // lookup, cast, saved view, then a listener that calls their handler.
    view = Utils.findRequiredView(source, R.id.tv_gender, "field 'tv_gender' and method 'clickGender'");
    target.tv_gender = Utils.castView(view, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    view_tv_gender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'tv_birthday' and method 'clickBirthday'");
    target.tv_birthday = Utils.castView(view, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
    view_tv_birthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_height, "field 'tv_height' and method 'clickHeight'");
    target.tv_height = Utils.castView(view, R.id.tv_height, "field 'tv_height'", TextView.class);
    view_tv_height = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weight, "field 'tv_weight' and method 'clickWeight'");
    target.tv_weight = Utils.castView(view, R.id.tv_weight, "field 'tv_weight'", TextView.class);
    view_tv_weight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goal, "field 'tv_goal' and method 'clickGoal'");
    target.tv_goal = Utils.castView(view, R.id.tv_goal, "field 'tv_goal'", TextView.class);
    view_tv_goal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGoal();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_max_heart_rate, "field 'tv_max_heart_rate' and method 'clickMaxHeartrate'");
    target.tv_max_heart_rate = Utils.castView(view, R.id.tv_max_heart_rate, "field 'tv_max_heart_rate'", TextView.class);
    view_tv_max_heart_rate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMaxHeartrate();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind fails here instead of reaching the already nulled view_ fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, so any later call fails the check above.
    this.target = null;

    target.mMainView = null;
    target.mAvatar = null;
    target.mName = null;
    target.mNextButton = null;
    target.tv_gender = null;
    target.tv_birthday = null;
    target.tv_height = null;
    target.tv_weight = null;
    target.tv_goal = null;
    target.tv_max_heart_rate = null;

    // Each listener captures the fragment, so removing it stops the views from calling into the
    // fragment after unbind.
    view_profile_avatar.setOnClickListener(null);
    view_profile_avatar = null;
    view_profile_next.setOnClickListener(null);
    view_profile_next = null;
    view_tv_birthday.setOnClickListener(null);
    view_tv_birthday = null;
    view_tv_gender.setOnClickListener(null);
    view_tv_gender = null;
    view_tv_height.setOnClickListener(null);
    view_tv_height = null;
    view_tv_weight.setOnClickListener(null);
    view_tv_weight = null;
    view_tv_goal.setOnClickListener(null);
    view_tv_goal = null;
    view_tv_max_heart_rate.setOnClickListener(null);
    view_tv_max_heart_rate = null;
  }
}
