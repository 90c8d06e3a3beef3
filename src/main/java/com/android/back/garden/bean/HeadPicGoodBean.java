/*
 * Holds one entry of an id, a picture and a sex, all strings, with no behaviour.
 */
package com.android.back.garden.bean;

public class HeadPicGoodBean {
    /**
     * id : 140
     * sex : 2
     */

    public String id;
    public String pic;
    public String sex;
}
