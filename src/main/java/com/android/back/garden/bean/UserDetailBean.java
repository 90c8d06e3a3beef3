/*
 * Holds a member's profile as public text fields plus a list of album entries. Only PicsBean is
 * Parcelable, so single album entries or lists of them can travel through a Parcel, for example in
 * an Intent or Bundle, while the outer profile cannot. The Parcel constructor and writeToParcel
 * must read and write the seven entry fields in the same order, and CREATOR is how the platform
 * rebuilds entries from a Parcel.
 */
package com.android.back.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Member profile (Index/memberInfo). Flags are text: is_like "1" = liked; is_pay_chat and
 * is_pay_sock "2" = unlocked; set_info "2" = album locked; set_hidden_distance "2" = hidden.
 */
public class UserDetailBean {
    /**
     * Every field is a public String with no accessors, so callers read and write it directly, and
     * each is null until assigned.
     */
    public String id;
    public String sex;
    public String nickname;
    public String head_pic;
    public String is_like;
    public String now_city;
    public String age;
    public String job;
    public String set_hidden_distance;
    public String distance;
    public String online;
    public String is_new;
    public String vip;
    public String identification;
    public String identification_text;
    public String have_act;
    public String have_dt;
    public String height;
    public String weight;
    public String city;
    public String friend_all;
    public String expect_ids;
    public String set_hidden_account;
    public String qq;
    public String wx;
    public String description;
    public String is_pay_chat;
    public String account_money;
    public String set_info;
    public String is_pay_sock;
    public String set_info_money;
    /**
     * fastjson fills this with an ArrayList.
     */
    public List<PicsBean> pics;

    /**
     * Album entry. imgeType "1" = video (url), "2" = gold photo (price redEnvelope,
     * isPayRedEnvelope "2" = paid), "3" = burn after reading (have_see "1" = burned), else normal.
     */
    public static class PicsBean implements Parcelable {
        public String id;
        public String pic;
        public String url;
        public String imgeType;
        public String isPayRedEnvelope;
        public String have_see;
        public String redEnvelope;

        /**
         * Lets code create an empty entry and then fill its public fields.
         */
        public PicsBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: id, pic, url, imgeType,
         * isPayRedEnvelope, have_see, redEnvelope. Adding or moving a field in one method without
         * the other shifts every later value into the wrong field.
         */
        protected PicsBean(Parcel in) {
            id = in.readString();
            pic = in.readString();
            url = in.readString();
            imgeType = in.readString();
            isPayRedEnvelope = in.readString();
            have_see = in.readString();
            redEnvelope = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(pic);
            dest.writeString(url);
            dest.writeString(imgeType);
            dest.writeString(isPayRedEnvelope);
            dest.writeString(have_see);
            dest.writeString(redEnvelope);
        }

        @Override
        public int describeContents() {
            // 0 because an entry holds no file descriptors.
            return 0;
        }

        /**
         * Must be a public static field named CREATOR, as the Parcelable contract requires; the
         * platform looks it up to rebuild entries.
         */
        public static final Creator<PicsBean> CREATOR = new Creator<PicsBean>() {
            @Override
            public PicsBean createFromParcel(Parcel in) {
                return new PicsBean(in);
            }

            @Override
            public PicsBean[] newArray(int size) {
                return new PicsBean[size];
            }
        };
    }
}
