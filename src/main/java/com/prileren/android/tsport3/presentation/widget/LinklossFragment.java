package com.prileren.android.tsport3.presentation.widget;

import androidx.fragment.app.DialogFragment;

/**
 * The link-loss alert's dialog; the home tab keeps a field of this type and shows nothing through
 * it.
 */
public class LinklossFragment extends DialogFragment {
}
