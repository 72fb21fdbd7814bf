/*
 * Static helpers that log text at debug level under the tag "Toast" and show it as a short toast.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Show {


  public static void toast(Context activity, int stringTxt){
    // Resolves the string resource id first, so an unknown id fails here.
    String text = activity.getResources().getString(stringTxt);
    Log.d("Toast", text);

    Toast.makeText(activity,text,Toast.LENGTH_SHORT).show();

  }

  public static void toast(Context activity, String string){

    Log.d("Toast", string);
    Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
  }

}
