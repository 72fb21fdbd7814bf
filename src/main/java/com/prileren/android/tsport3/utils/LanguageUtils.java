/*
 * Reads the default locale's language code, logging it at debug level on every call; replaceValue
 * compares it with the code for "it" and returns its argument unchanged in every case.
 */
package com.prileren.android.tsport3.utils;

import android.util.Log;

import java.util.Locale;

public class LanguageUtils {
    public static String getLanguage(){
       String language=Locale.getDefault().getLanguage();
        Log.d("getLanguage","getLanguage:"+language);
        return language;
    }

    public static String replaceValue(String value) {
        String valueTmp = value;
        if (getLanguage().equals(new Locale("it").getLanguage())) {
        }
        return valueTmp;
    }
}
