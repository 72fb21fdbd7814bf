/*
 * Holds a user profile as plain fields with preset defaults and converts it to and from the User
 * entity. toEntity copies every field except hand into a new User. fromEntity builds a fresh
 * instance from a User, overwriting every default except hand.
 */
package com.prileren.android.tsport3.presentation.model;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.presentation.LovewinApplication;

public class UserInfo1 {

    private Long mId;
    private String username = "User";
    private String avatar = "";

    public int getHand() {
        return hand;
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    private int hand = 0;


    /**
     * These defaults hold only for an instance made with the constructor; fromEntity replaces each
     * of them with whatever the entity holds.
     */
    private int gender = 1;
    private int height = 170;
    private int weight = 60;
    private int goal = 12000;
    private int maxHeartrate = 190;


    /**
     * Passed as a raw long to and from the entity, with no conversion in either direction.
     */
    private long birthday = 631123200000L;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int getMaxHeartrate() {
        return maxHeartrate;
    }

    public void setMaxHeartrate(int maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public UserInfo1() {

    }

    /**
     * The id is copied only when set, which happens only through fromEntity. Username and avatar
     * are skipped when null, so the entity keeps its own initial values. The numeric fields and
     * birthday are always written, defaults included.
     */
    public static User toEntity(UserInfo1 userInfo) {

        User entity = new User();
        if (userInfo.mId != null) {
            entity.setId(userInfo.mId);
        }
        if (userInfo.username != null) {
            entity.setUsername(userInfo.username);
        }
        if (userInfo.getAvatar() != null) {
            entity.setAvatar(userInfo.getAvatar());
        }

        entity.setBirthday(userInfo.birthday);
        entity.setGender(userInfo.gender);
        entity.setGoal(userInfo.goal);
        entity.setMaxHeartrate(userInfo.maxHeartrate);
        entity.setWeight(userInfo.weight);
        entity.setHeight(userInfo.height);

        return entity;
    }

    /**
     * Side effect: sets the application-wide current user. Hand is not read from the entity and
     * keeps its default 0.
     */
    public static UserInfo1 fromEntity(User entity) {
        UserInfo1 info = new UserInfo1();
        LovewinApplication.user = entity;
        // mId has no getter or setter, so it leaves this object only through toEntity.
        info.mId = entity.getId();
        info.username = entity.getUsername();
        info.avatar = entity.getAvatar();
        info.weight = entity.getWeight();
        info.height = entity.getHeight();
        info.goal = entity.getGoal();
        info.birthday = entity.getBirthday();
        info.gender = entity.getGender();
        info.maxHeartrate = entity.getMaxHeartrate();
        return info;
    }


}
