/*
 * Holds one posted item: author details, counters and flags kept as strings, a picture list, and
 * comments that each carry nested replies. getPhoto and getPhotoUrl turn pics into a list of Uri
 * and a list of plain strings on first use, and cache them in the public uri and url fields.
 */
package com.android.back.garden.bean;

import android.net.Uri;

import com.android.back.garden.commot.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicBean {

    /**
     * age :
     * can_comment : 1
     * city : 栾川
     * comment_count : 1
     * create_time : 1561357182
     * head_pic :
     * id : 1
     * order_type : 0
     * pics : [{"status":"0","pic":""}]
     * pingjia : [{"content":"1","nickname":"","sex":"","sec_comment":[],"id":"2"}]
     * sex : 性别保密
     * vip : 0
     * <p>
     * shield
     */

    public String can_comment;
    public String city;
    public String comment_count;
    public String create_time;
    public String head_pic;
    public String order_type;
    public String sex;
    public String vip;
    public String nickname;
    public String remarks;
    public List<PicsBean> pics;
    public List<PingjiaBean> pingjia;
    /**
     * Filled by getPhotoUrl from pics unless it is already set; it is not refreshed if pics
     * changes later.
     */
    public List<String> url;
    public List<Uri> uri;

    public String good;
    public String good_count;
    public String member_id;
    public String type;
    public String identification;
    public String can_sex;

    /**
     * 订单id，即发布的动态id
     */
    public String order_id;

    public String expect_ids;
    public String baoming;
    public String baoming_count;

    public String appointment_time;

    /**
     * 是否是自己发布的动态
     */
    public String myself;

    /**
     * Builds one Uri per pics entry, in order, on the first call where uri is null and pics is not
     * empty. Example: pics with pic values a and b give [Uri a, Uri b], and later calls return
     * that same list. When CollectionUtils.isEmpty reports pics empty, uri is returned as it is,
     * which may be null.
     */
    public List<Uri> getPhoto() {
        if (uri == null && !CollectionUtils.isEmpty(pics)) {
            uri = new ArrayList<>();
            for (PicsBean picsBean : pics) {
                uri.add(Uri.parse(picsBean.pic));
            }
        }
        return uri;
    }

    /**
     * Caches the same way as getPhoto but keeps the raw pic strings; the two lists are built and
     * cached independently of each other.
     */
    public List<String> getPhotoUrl() {
        if (url == null && !CollectionUtils.isEmpty(pics)) {
            url = new ArrayList<>();
            for (PicsBean picsBean : pics) {
                url.add(picsBean.pic);
            }
        }
        return url;

    }


    /**
     * Only pic is mapped; the status key shown in the sample has no field here.
     */
    public static class PicsBean {
        /**
         * status : 0
         * pic :
         */

        public String pic;
    }

    /**
     * One comment under the post; sec_comment holds its replies as the nested SecCommentBean,
     * which has no create time, unlike the reply type in DetailCommentBean.
     */
    public static class PingjiaBean {
        /**
         * content : 1
         * nickname :
         * sex :
         * sec_comment : []
         * id : 2
         */

        public String content;
        public String nickname;
        public String sex;
        public String id;
        public List<SecCommentBean> sec_comment;

        public static class SecCommentBean {

            public String content;
            public String mb_nickname;
            public String pl_nickname;
            public String sex;
            public String id;
        }
    }
}
