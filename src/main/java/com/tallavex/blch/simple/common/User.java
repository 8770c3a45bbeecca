package com.tallavex.blch.simple.common;

/**
 * 当前登录的用户，登录成功后填入，启动时由 MyApplication 从 UserSharedPreferences 恢复
 *
 */
public class User {

    private static final User user = new User();

    private String id;
    private String mobile;
    private String nickname;
    private String birthday;
    private String signature;
    private String intrMobile;
    private String inviteCode;
    private String portrait;
    private String background;

    private User() {
    }

    public static User getInstance() {
        return user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIntrMobile() {
        return intrMobile;
    }

    public void setIntrMobile(String intrMobile) {
        this.intrMobile = intrMobile;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
