/*
 * Holds one notice entry as public string fields that all start as empty strings rather than null,
 * so a field never assigned reads as "" and string methods on it do not throw unless null is
 * assigned later.
 */
package com.android.back.garden.bean;

public class NoticeBean {

    /**
     * id
     * type
     * is_read
     * type_id
     * msg_img
     * msg_title
     * msg_num
     * create_time
     */

    public String id = "";
    public String type = "";
    public String msg_img = "";
    public String msg_title = "";
    public String create_time = "";
    public String is_read = "";
    public String type_id = "";
    public String msg_num = "";
    public String title = "";
    public String tz_type = "";

    public String sex = "";

}
