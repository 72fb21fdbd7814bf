/*
 * Models one cell of the device settings menu: which menu entry it stands for, the title and icon
 * resource shown, whether it is shown at all, and whether it carries a toggle switch and that
 * switch's state.
 */
package com.prileren.android.tsport3.newface.entity;

import java.io.Serializable;

public class GridItem implements Serializable {
  public MenuSettingItem menuSetting;
  //菜单标题
  public String itemTitle;
  //菜单内容（用于显示）
  public String itemContent;
  //菜单icon
  public int itemIcon;
  //菜单是否有效（用于控制是否显示）
  public boolean isSelect = true;
  //是否含有按钮控制
  public boolean isHaveSwitch = false;
  /**
   * Switch on/off state; only matters when isHaveSwitch is true.
   */
  public boolean isSwitch = false;

  public GridItem() {
  }

  public GridItem(MenuSettingItem menuSetting, String itemTitle, int itemIcon, boolean isSelect) {
    this.menuSetting = menuSetting;
    // Only the raise-to-wake entry gets a toggle; every other entry keeps the false default.
    if (this.menuSetting == MenuSettingItem.RAISE_TO_WAKE) {
      this.isHaveSwitch = true;
    }
    this.itemTitle = itemTitle;
    this.itemIcon = itemIcon;
    this.isSelect = isSelect;
  }

  public String getItemTitle() {
    return itemTitle;
  }

  /**
   * Setters return this so several can be chained on one item.
   */
  public GridItem setItemTitle(String itemTitle) {
    this.itemTitle = itemTitle;
    return this;
  }

  public int getItemIcon() {
    return itemIcon;
  }

  public GridItem setItemIcon(int itemIcon) {
    this.itemIcon = itemIcon;
    return this;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public GridItem setSelect(boolean select) {
    isSelect = select;
    return this;
  }
}
