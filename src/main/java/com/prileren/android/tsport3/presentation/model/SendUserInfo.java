package com.prileren.android.tsport3.presentation.model;

import com.google.gson.Gson;

/**
 * The user's profile as the watch takes it (setting type 1), as JSON. The birthday is yyyyMMdd.
 */
public class SendUserInfo {
    private String name;
    private int gender;
    private int birthday;
    private int weight;
    private int height;
    private int hand;
    /**
     * mhr is set only through setMhr. Gson writes the primitive as 0 when it was never set.
     */
    private int mhr;

    public SendUserInfo(String name, int gender, int birthday, int weight, int height, int hand) {
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.weight = weight;
        this.height = height;
        this.hand = hand;
    }

    public void setMhr(int mhr) {
        this.mhr = mhr;
    }

    public String toJson() {
        // Gson uses the field names as JSON keys, so renaming a field changes what the watch
        // receives.
        return new Gson().toJson(this);
    }
}
