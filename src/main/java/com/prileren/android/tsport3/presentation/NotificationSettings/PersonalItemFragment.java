package com.prileren.android.tsport3.presentation.NotificationSettings;

/**
 * The list of the usual messaging apps (LoadAppPackage's personal list), shown as the system apps
 * are.
 */
public class PersonalItemFragment extends SystemItemFragment {
}
