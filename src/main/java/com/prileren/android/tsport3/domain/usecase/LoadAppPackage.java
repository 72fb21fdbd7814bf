/*
 * Builds per-app entries (icon, label, package name, allowed flag) from the installed packages and
 * the allow list kept by AllowNotifyApplicationList, and updates that list for one package.
 * execute walks every installed package and skips nulls and excluded names. Depending on the
 * isDefaultApp flag fixed at construction, it keeps either the packages named in DEFAULT_LIST or
 * all the others, turning each into a map keyed by the VIEW_ITEM constants. It then attaches call
 * and SMS service states from the application configuration and calls onSuccess before returning.
 * saveAppList is a separate static path that edits the stored list.
 */
package com.prileren.android.tsport3.domain.usecase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.notification.AllowNotifyApplicationList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadAppPackage extends UseCase<LoadAppPackage.RequestValues,
        LoadAppPackage.ResponseValue> {

    /**
     * These are the keys of each item map. The icon is the Drawable from getApplicationIcon, the
     * text is the app label as a String, the name is the package name, and the checkbox is a
     * Boolean saying whether the package is in the allow list.
     */
    public static final String VIEW_ITEM_ICON = "package_icon";
    public static final String VIEW_ITEM_TEXT = "package_text";
    public static final String VIEW_ITEM_NAME = "package_name";
    public static final String VIEW_ITEM_CHECKBOX = "package_switch";

    /**
     * Chooses which group of installed packages execute returns, so one of the two response lists
     * is always empty.
     */
    private final boolean isDefaultApp;

    public LoadAppPackage(boolean isDefaultApp) {
        this.isDefaultApp = isDefaultApp;
    }

    @Override
    protected void execute(RequestValues requestValues) {
        Context mContext = LovewinApplication.getContext();
        ArrayList<Map<String, Object>> defaultArrAppList = new ArrayList<>();
        ArrayList<Map<String, Object>> downloadArrAppList = new ArrayList<>();
        List<String> allowAppList = AllowNotifyApplicationList.getInstance(mContext).getAllowList();
        List<String> defaultApps = Arrays.asList(AllowNotifyApplicationList.DEFAULT_LIST);
        List<String> exclusionApps = Arrays.asList(AllowNotifyApplicationList.EXCLUSION_LIST);
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> installedPkgList = pm.getInstalledPackages(0);

        for (PackageInfo pInfo : installedPkgList) {
            // Exclusion wins over both modes: a package in EXCLUSION_LIST is dropped even if it is
            // also in DEFAULT_LIST.
            if (pInfo == null || exclusionApps.contains(pInfo.packageName)) {
                continue;
            }
            if (isDefaultApp) {
                if (defaultApps.contains(pInfo.packageName)) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put(VIEW_ITEM_ICON, mContext.getPackageManager().getApplicationIcon(pInfo
                            .applicationInfo));
                    item.put(VIEW_ITEM_TEXT, mContext.getPackageManager()
                            .getApplicationLabel(
                                    pInfo.applicationInfo).toString());
                    item.put(VIEW_ITEM_NAME, pInfo.packageName);
                    // The checkbox state comes from the allow list read before the loop, so a
                    // package shows as checked only if it was already allowed.
                    item.put(VIEW_ITEM_CHECKBOX, allowAppList.contains(pInfo.packageName));
                    defaultArrAppList.add(item);
                }
            } else {
                if (!defaultApps.contains(pInfo.packageName)) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put(VIEW_ITEM_ICON, mContext.getPackageManager().getApplicationIcon(pInfo
                            .applicationInfo));
                    item.put(VIEW_ITEM_TEXT, mContext.getPackageManager()
                            .getApplicationLabel(
                                    pInfo.applicationInfo).toString());
                    item.put(VIEW_ITEM_NAME, pInfo.packageName);
                    item.put(VIEW_ITEM_CHECKBOX, allowAppList.contains(pInfo.packageName));
                    downloadArrAppList.add(item);
                }
            }
        }
        // The default-app list fills the personalAppList slot and the other list fills
        // systemAppList; getPersonalAppList and getSystemAppList return them in that mapping.
        ResponseValue responseValue = new ResponseValue(defaultArrAppList, downloadArrAppList);
        responseValue.setCallServiceStatus(
                LovewinApplication.getConfiguration().getCallServiceStatus
                        (LovewinApplication.getContext())
        );

        responseValue.setSmsServiceStatus(
                LovewinApplication.getConfiguration().getSmsServiceStatus
                        (LovewinApplication.getContext())
        );
        // onSuccess is the only outcome reported, because execute has no error path.
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * When isSelected is true, adds packageName to the stored allow list only if it is not already
     * there, so this method adds no duplicates. Otherwise it removes the first occurrence. In both
     * cases it then saves the whole list.
     */
    public static void saveAppList(boolean isSelected, String packageName) {
        Context mContext = LovewinApplication.getContext();
        // A NullPointerException anywhere in the read, edit or save is caught and printed, and the
        // method returns normally, so the caller cannot tell whether the change was stored.
        try {
            List<String> allowAppList = AllowNotifyApplicationList.getInstance(
                    mContext).getAllowList();
            if (isSelected) {
                if (!allowAppList.contains(packageName)) {
                    allowAppList.add(packageName);
                }
            } else {
                allowAppList.remove(packageName);
            }
            AllowNotifyApplicationList.getInstance(mContext).saveAllowList(allowAppList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private boolean mCallServiceStatus;
        private boolean mSmsServiceStatus;
        /**
         * Each element is one item map built in execute, keyed by the VIEW_ITEM constants.
         */
        private ArrayList<Map<String, Object>> mPersonalAppList;
        private ArrayList<Map<String, Object>> mSystemAppList;

        public ResponseValue(ArrayList<Map<String, Object>> personalAppList,
                             ArrayList<Map<String, Object>> systemAppList) {
            mPersonalAppList = personalAppList;
            mSystemAppList = systemAppList;
        }

        public ArrayList<Map<String, Object>> getPersonalAppList() {
            return mPersonalAppList;
        }

        public ArrayList<Map<String, Object>> getSystemAppList() {
            return mSystemAppList;
        }

        public void setCallServiceStatus(boolean status) {
            mCallServiceStatus = status;
        }

        public void setSmsServiceStatus(boolean status) {
            mSmsServiceStatus = status;
        }

        public boolean getCallServiceStatus() {
            return mCallServiceStatus;
        }

        public boolean getSmsServiceStatus() {
            return mSmsServiceStatus;
        }
    }
}
