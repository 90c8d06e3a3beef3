/*
 * Holds one task entry: a reward amount, an image name, a finish flag and a title, all strings
 * with plain accessors.
 */
package com.android.back.garden.bean;

public class MineTaskBean {

    /**
     * money : 2000
     * t_img : @2x_03.png
     * is_finish : 0
     * t_title : 对方插알ㅣㄻㄱㅎ卡卡卡扩大事发大飞阿斯蒂芬is fast
     */

    private String money;
    private String t_img;
    private String is_finish;
    private String t_title;

    /**
     * money stays text: Integer.parseInt("2000") gives 2000, while an empty value throws, so check
     * before arithmetic.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getT_img() {
        return t_img;
    }

    public void setT_img(String t_img) {
        this.t_img = t_img;
    }

    /**
     * is_finish is text as well, so compare it with equals rather than ==.
     */
    public String getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(String is_finish) {
        this.is_finish = is_finish;
    }

    public String getT_title() {
        return t_title;
    }

    public void setT_title(String t_title) {
        this.t_title = t_title;
    }
}
