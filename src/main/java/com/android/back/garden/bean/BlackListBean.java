/*
 * Holds one blocked member's details for a list row. Every field, age included, is a string, with
 * plain getters and setters.
 */
package com.android.back.garden.bean;

/**
 * Blocked member (Member/blackList).
 */
public class BlackListBean {

    private String user_id;
    private String nickname;
    private String head_pic;
    private String city;
    /**
     * Age is text like the other fields, so parse it where a number is needed. Every field is null
     * until set.
     */
    private String age;
    private String job;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
