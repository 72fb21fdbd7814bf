/*
 * Holds a user profile for the presentation layer as an id, name, avatar and a list of typed
 * numeric items, and converts it to and from the User entity. fromEntity starts from the item list
 * that loadDefault gets from ProfileConfigLoader and overwrites each item's value according to its
 * UserItemType. toEntity walks the list the other way. The typed getters scan the same list for an
 * item of a given type. UserItemType maps configuration tag strings to types, and Gender maps to
 * and from integer ordinals.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.profile.ProfileConfigLoader;

import java.util.LinkedList;

public class UserInfo {

    private Long mId;
    private String mName = "";
    private String mAvatar;
    /**
     * loadDefault replaces this list. getUserItemList returns this same list object, so callers
     * that edit its items change this profile's values.
     */
    private LinkedList<UserItem> mUserItemList = new LinkedList<>();

    /**
     * Side effect: stores entity as the application-wide current user. Only item types present in
     * the loaded configuration receive entity values, and INVALID items keep their configured
     * values. The id, name and avatar are replaced by the entity's, even when those are null.
     */
    public static UserInfo fromEntity(Context context, User entity) {
        UserInfo info = UserInfo.loadDefault(context);
        LovewinApplication.user = entity;
        info.mId = entity.getId();
        info.mName = entity.getUsername();
        info.mAvatar = entity.getAvatar();
        LinkedList<UserItem> items = info.getUserItemList();
        for (int i = 0; i < items.size(); ++i) {
            UserItem item = items.get(i);
            if (UserItemType.GENDER == item.getType()) {
                item.setValue(entity.getGender());
            } else if (UserItemType.HEIGHT == item.getType()) {
                item.setValue(entity.getHeight());
            } else if (UserItemType.WEIGHT == item.getType()) {
                item.setValue(entity.getWeight());
            } else if (UserItemType.GOAL == item.getType()) {
                item.setValue(entity.getGoal());
            } else if (UserItemType.MAXHEARTRATE == item.getType()) {
                item.setValue(entity.getMaxHeartrate());
            }
        }
        return info;
    }

    /**
     * A null id, name or avatar leaves that field of the new User as its constructor set it. If
     * the list holds two items of one type, the later one's value wins here, while getGoal and the
     * other getters return the earlier one.
     */
    public static User toEntity(UserInfo userInfo) {
        User entity = new User();
        if (userInfo.getId() != null) {
            entity.setId(userInfo.getId());
        }
        if (userInfo.getName() != null) {
            entity.setUsername(userInfo.getName());
        }
        if (userInfo.getAvatar() != null) {
            entity.setAvatar(userInfo.getAvatar());
        }
        LinkedList<UserItem> items = userInfo.getUserItemList();
        for (int i = 0; i < items.size(); ++i) {
            UserItem item = items.get(i);
            if (UserItemType.GENDER == item.getType()) {
                entity.setGender(item.getValue());
            } else if (UserItemType.HEIGHT == item.getType()) {
                entity.setHeight(item.getValue());
            } else if (UserItemType.WEIGHT == item.getType()) {
                entity.setWeight(item.getValue());
            } else if (UserItemType.GOAL == item.getType()) {
                entity.setGoal(item.getValue());
            } else if (UserItemType.MAXHEARTRATE == item.getType()) {
                entity.setMaxHeartrate(item.getValue());
            }
        }
        return entity;
    }

    /**
     * The result has no id, an empty name and a null avatar; only the item list comes from the
     * profile configuration.
     */
    public static UserInfo loadDefault(Context context) {
        UserInfo info = new UserInfo();
        info.mUserItemList = ProfileConfigLoader.load(context);
        return info;
    }

    public Long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public LinkedList<UserItem> getUserItemList() {
        return mUserItemList;
    }

    private static final String XML_TAG_GENDER = "Gender";
    private static final String XML_TAG_HEIGHT = "Height";
    private static final String XML_TAG_WEIGHT = "Weight";
    private static final String XML_TAG_GOAL = "Goal";
    private static final String XML_TAG_MAXHEARTRATE = "MaxHeartrate";

    public static enum UserItemType {
        GENDER,
        HEIGHT,
        WEIGHT,
        GOAL,
        MAXHEARTRATE,
        INVALID;

        /**
         * Matching is exact and case-sensitive, e.g. "MaxHeartrate" gives MAXHEARTRATE but
         * "maxheartrate" gives INVALID, as does any other text. A null argument throws
         * NullPointerException, since equals is called on it.
         */
        public static UserItemType fromString(String str) {
            if (str.equals(XML_TAG_GENDER)) {
                return GENDER;
            } else if (str.equals(XML_TAG_HEIGHT)) {
                return HEIGHT;
            } else if (str.equals(XML_TAG_WEIGHT)) {
                return WEIGHT;
            } else if (str.equals(XML_TAG_GOAL)) {
                return GOAL;
            } else if (str.equals(XML_TAG_MAXHEARTRATE)) {
                return MAXHEARTRATE;
            }
            return INVALID;
        }
    }

    /**
     * One profile entry: its type, its current value, and a key, unit, step interval and min/max
     * bounds set by whoever builds it. setValue stores the value as given, without comparing it to
     * the bounds.
     */
    public static class UserItem {

        private int mKey;
        private UserItemType mType;
        private int mInterval;
        private int mMinValue;
        private int mMaxValue;
        private int mValue;

        public UserItem() {
            super();
        }

        public void setType(UserItemType type) {
            mType = type;
        }

        public UserItemType getType() {
            return mType;
        }

        public int getKey() {
            return mKey;
        }

        public void setKey(int mKey) {
            this.mKey = mKey;
        }

        public void setMinValue(int value) {
            mMinValue = value;
        }

        public int getMinValue() {
            return mMinValue;
        }

        public void setMaxValue(int value) {
            mMaxValue = value;
        }

        public int getMaxValue() {
            return mMaxValue;
        }

        public void setValue(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public void setInterval(int interval) {
            mInterval = interval;
        }

        public int getInterval() {
            return mInterval;
        }

        private String mUnit;

        public void setUnit(String unit) {
            mUnit = unit;
        }

        public String getUnit() {
            return mUnit;
        }

        @Override
        public String toString() {
            // Produces text such as "- HEIGHT : 170"; a null type prints as "null".
            return new String("- " + mType + " : " + mValue);
        }
    }

    /**
     * Returns the value of the first GOAL item, or 0 when the list is null or has no such item.
     * getHeight, getWeight and getMaxHeartrate do the same scan for their own types.
     */
    public int getGoal() {
        if (null == mUserItemList) {
            return 0;
        }
        for (int i = 0; i < mUserItemList.size(); ++i) {
            UserItem item = mUserItemList.get(i);
            if (UserItemType.GOAL == item.getType()) {
                return item.getValue();
            }
        }
        return 0;
    }

    public int getHeight() {
        if (null == mUserItemList) {
            return 0;
        }
        for (int i = 0; i < mUserItemList.size(); ++i) {
            UserItem item = mUserItemList.get(i);
            if (UserItemType.HEIGHT == item.getType()) {
                return item.getValue();
            }
        }
        return 0;
    }

    public int getWeight() {
        if (null == mUserItemList) {
            return 0;
        }
        for (int i = 0; i < mUserItemList.size(); ++i) {
            UserItem item = mUserItemList.get(i);
            if (UserItemType.WEIGHT == item.getType()) {
                return item.getValue();
            }
        }
        return 0;
    }

    public int getMaxHeartrate() {
        if (null == mUserItemList) {
            return 0;
        }
        for (int i = 0; i < mUserItemList.size(); ++i) {
            UserItem item = mUserItemList.get(i);
            if (UserItemType.MAXHEARTRATE == item.getType()) {
                return item.getValue();
            }
        }
        return 0;
    }

    /**
     * The integer form is the ordinal position: NONE is 0, FEMALE 1, MALE 2. Reordering the
     * constants changes the stored values.
     */
    public enum Gender {

        NONE,
        FEMALE,
        MALE;

        public Integer value() {
            return Integer.valueOf(ordinal());
        }

        /**
         * Any index outside 0..2, negative ones included, is caught and mapped to FEMALE, e.g.
         * fromInt(5) returns FEMALE.
         */
        public static Gender fromInt(int value) {
            try {
                return Gender.values()[value];
            } catch (ArrayIndexOutOfBoundsException e) {
                return FEMALE;
            }
        }

        /**
         * Gives the ordinal as text, so MALE prints "2", not its name.
         */
        @Override
        public String toString() {
            return String.valueOf(ordinal());
        }

    }
}
