/*
 * MVP contract for the profile page: the view shows a UserInfo1 and an avatar path, and the
 * presenter loads, edits, saves and clears that user data.
 */
package com.prileren.android.tsport3.presentation.profile;

import com.prileren.android.tsport3.presentation.base.BasePresenter;
import com.prileren.android.tsport3.presentation.base.BaseView;
import com.prileren.android.tsport3.presentation.model.UserInfo1;

public interface ProfileContract {
  interface View extends BaseView<Presenter> {

    void showData(UserInfo1 userInfo1);

    void setAvatar(String path);
  }

  interface Presenter extends BasePresenter<View> {

    /**
     * Load the data to show on the profile page.
     */
    void loadData(boolean isJustLoad);

    /**
     * Returns the presenter's current user data.
     */
    UserInfo1 getUserInfo();

    void saveData(UserInfo1 userInfo1);

    void setName(String s);

    void setAvatar(String path);

    void clearData();

    /**
     * Called when an editable user attribute changes.
     */
    void attributeChange();
  }
}
