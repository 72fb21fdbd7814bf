/*
 * Lists the watch settings menu entries, each with a flag saying whether the entry is supported.
 * Two static arrays hold each entry's title string and icon drawable.
 */
package com.prileren.android.tsport3.newface.entity;

import com.prileren.android.tsport3.R;

public enum MenuSettingItem {
  RAISE_TO_WAKE(true),//抬手亮屏
  WATCH_TYPE(true),//表盘类型
  ALARM_CLOCK(true),//闹钟，
  REMINDER(true),//提醒
  SLEEP_SETTINGS(true),//睡眠
  NO_DISTURB(false),//勿干扰
  GOAL_SETTINGS(true),//目标
  LANGUAGE(true),//语言显示
  UPDATE_FIRMWARE(false),//更新固件
  FIND_WATCH(true);//找手表

  /**
   * Ten titles for the ten constants, in the same order, so index i belongs to the constant with
   * ordinal i; reordering the constants without these arrays would pair the wrong titles and
   * icons.
   */
  public static int[] itemTitles = {
      //菜单title
      R.string.settings_raise_to_wake,
      R.string.device_select_watch_face,
      R.string.settings_alarm_clock,
      R.string.settings_reminder,
      R.string.settings_sleep,
      R.string.settings_no_disturb,
      R.string.goal,
      R.string.settings_language,
      R.string.title_update_firmware,
      R.string.title_finding_device
  };
  /**
   * Must stay in the same order and length as itemTitles.
   */
  public static int[] itemIcons = {
      //菜单icons
      R.drawable.settings_raise_to_wake,
      R.drawable.device_select_watch_face,
      R.drawable.settings_alarm_clock,
      R.drawable.settings_reminder,
      R.drawable.settings_sleep1,
      R.drawable.settings_no_disturb1,
      R.drawable.setting_goal,
      R.drawable.setting_language,
      R.drawable.update_firmware,
      R.drawable.find_watch
  };
  //是否支持
  public boolean isSupport = false;

  /**
   * Each constant's support flag starts from this argument. Because the field is public and not
   * final, changing it changes that one shared constant for every user.
   */
  MenuSettingItem(boolean isSupport) {
    this.isSupport = isSupport;
  }
}
