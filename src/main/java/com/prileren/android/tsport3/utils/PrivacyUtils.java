/*
 * Shows a privacy consent dialog until the user agrees, and reports agreement through a callback.
 * A flag kept by the app configuration decides whether the dialog appears. Agreeing clears that
 * flag, so later calls skip straight to the callback.
 */
package com.prileren.android.tsport3.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.PrivatePolicy.PrivatePolicyActivity;

public class PrivacyUtils {

    public interface PrivacyAgreeCallback {
        public void agreeCallback(boolean isAgree);
    }

    public static void showPrivaceDialog(final Activity context, final PrivacyAgreeCallback privacyAgreeCallback) {
        if (LovewinApplication.getConfiguration().getIsShowPrivacy(context)){
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
            final View layout = LayoutInflater.from(context).inflate(R.layout.dialog_layout_privacy, null);
            ((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(Html.fromHtml(context.getString(R.string.privacy_message)));
            layout.findViewById(R.id.tv_dialog_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, PrivatePolicyActivity.class));
                }
            });
            builder.setView(layout);

            builder.setNegativeButton(context.getString(R.string.privacy_disagree), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Disagreeing finishes the host activity and never calls the callback.
                    dialog.cancel();
                    context.finish();
                }
            });

            builder.setPositiveButton(context.getString(R.string.privacy_agree), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // The flag is cleared before the callback runs. The callback only ever
                    // receives true; refusal is expressed by finishing the activity.
                    LovewinApplication.getConfiguration().setIsShowPrivacy(context, false);
                    privacyAgreeCallback.agreeCallback(true);
                }
            });

            builder.show();
        }else {
            // With the flag already cleared, no dialog is shown and the callback fires at once.
            privacyAgreeCallback.agreeCallback(true);
        }


    }
}
