/*
 * Holds the full view of one posted item: author fields, appointment and counter fields kept as
 * strings, picture links as plain strings, comments as DetailCommentBean entries, and lists of
 * HeadPicGoodBean and OrderEnlistBean entries. getPhoto converts pics to Uris on first use and
 * caches them.
 */
package com.android.back.garden.bean;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.back.garden.commot.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailBean {

    /**
     * age : 25
     * appointment_am : 12
     * appointment_time : 10月16日 - 上午
     * can_comment : 0
     * city : 不限
     * comment_count : 6
     * create_time : 17月11日 - 19:44
     * expect_ids : 1,2
     * id : 3
     * identification : 0
     * order_type : 1
     * sex : 2
     * vip : 0
     * remarks
     * shield
     */

    public String appointment_am;
    public String appointment_time;
    public String can_comment;
    public String city;
    public String comment_count;
    public String create_time;
    public String expect_ids;
    public String head_pic;
    public String id;
    public String identification;
    public String nickname;
    public String order_type;
    public String type;
    public String sex;
    public String vip;
    /**
     * Comments use the separate DetailCommentBean type, which keeps its replies in its own
     * sec_comment list.
     */
    public List<DetailCommentBean> pingjia;

    public String good;
    public String good_count;
    public String member_id;
    public String baoming;
    public String remarks;
    public String baoming_count;
    public List<String> pics;
    public List<Uri> uri;
    public List<String> url;
    public List<HeadPicGoodBean> head_pic_good;
    public List<OrderEnlistBean> order_enlist;

    /**
     * 是否是自己发布的动态
     */
    public String myself;

    public String status;

    public String shield;

    /**
     * On the first call where uri is null and pics is not empty, each pics string is parsed
     * straight into a Uri, then the cached list is returned. Example: pics ["p1","p2"] give two
     * Uris in that order. The url field is not filled here.
     */
    public List<Uri> getPhoto() {
        if (uri == null && !CollectionUtils.isEmpty(pics)) {
            uri = new ArrayList<>();
            for (String string : pics) {
                uri.add(Uri.parse(string));
            }
        }
        return uri;
    }


    /**
     * fastjson's JSONField binds each X-suffixed field to the JSON key without the suffix, so the
     * key sex fills sexX and the key id fills idX; the other fields match their keys by name.
     */
    public static class OrderEnlistBean {
        /**
         * id : 16
         * account_money : 0.01
         * sex : 1
         * identification : 2
         * create_time : 1562857060
         * vip : 1
         */

        @JSONField(name = "id")

        public String idX;
        @JSONField(name = "head_pic")
        public String head_picX;
        @JSONField(name = "nickname")
        public String nicknameX;
        public String account_money;
        @JSONField(name = "sex")
        public String sexX;
        public String pic;
        public String identification;
        @JSONField(name = "create_time")
        public String create_timeX;
        public String vip;
        public String is_chat;
    }
}
