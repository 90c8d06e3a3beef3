/*
 * Carries the login reply: the session token and user id, plus sex, vip and can_use as strings and
 * first_login as an int.
 */
package com.android.back.garden.bean;

/**
 * Login reply (Member/login, threeLoginBind, checkFirst). sex "0" = not chosen yet; first_login 1 = profile to fill in.
 */
public class LoginBean {

    private String token;
    private String id;
    /**
     * Compared as text; "0" means no sex has been chosen yet.
     */
    private String sex;
    private String vip;
    private String can_use;
    /**
     * An int, unlike the other fields, so it defaults to 0 when never set; only 1 asks the user to
     * fill in the profile.
     */
    private int first_login;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getCan_use() {
        return can_use;
    }

    public void setCan_use(String can_use) {
        this.can_use = can_use;
    }

    public int getFirst_login() {
        return first_login;
    }

    public void setFirst_login(int first_login) {
        this.first_login = first_login;
    }
}
