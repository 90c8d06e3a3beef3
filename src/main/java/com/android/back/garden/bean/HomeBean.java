package com.android.back.garden.bean;

/**
 * One user card for the home list. Every value is a string, and distance may be empty as in the
 * sample.
 */
public class HomeBean {

    /**
     * age : 25
     * city_now : 新加坡
     * distance :
     * id : 3
     * is_like : 1
     * is_new : 1
     * job : 芭比娃娃
     * region_name : 新加坡
     * set_info :
     * set_hidden_distance :
     * sex : 2
     * vip : 0
     */


    public String age;
    public String city_now;
    public String distance;
    public String head_pic;
    public String id;
    public String is_like;
    public String is_new;
    public String job;
    public String nickname;
    public String region_name;
    public String set_info;
    public String set_hidden_distance;
    public String sex;
    public String vip;

    public String identification;

    public String online;

    /**
     * 1高2中3低
     */
    public String xz;
}
