/*
 * Models one page of the community feed: index_list holds the feed rows and ad_list the banner
 * images. Each IndexListBean carries its author, flags, counts and times as strings, its photos as
 * PicsBean items and its comments as PingjiaBean items. getPhotoUrl flattens the photos into a
 * plain list of URLs. Flags and counts are strings, so checks such as type "1" are string
 * comparisons and counts must be parsed before doing arithmetic.
 */
package com.android.back.garden.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Community feed page (Order/oList): dynamics and programmes, plus the banner ads.
 */
public class CommunityBean {

    /**
     * Both lists are null until set, so callers must handle null as well as empty.
     */
    private List<IndexListBean> index_list;
    private List<BannerBean> ad_list;

    public List<IndexListBean> getIndex_list() {
        return index_list;
    }

    public void setIndex_list(List<IndexListBean> index_list) {
        this.index_list = index_list;
    }

    public List<BannerBean> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<BannerBean> ad_list) {
        this.ad_list = ad_list;
    }

    /**
     * One feed row. type "1" = dynamic, else programme; myself "1" = mine; good "2" = liked by me;
     * create_time is "yyyy/MM/dd HH:mm".
     */
    public static class IndexListBean {

        private String type;
        private String order_id;
        private String myself;
        private String member_id;
        private String head_pic;
        private String nickname;
        private String sex;
        private String vip;
        private String identification;
        private String create_time;
        private String remarks;
        /**
         * Compared as a string; only "2" means liked by the current user.
         */
        private String good;
        /**
         * Counts arrive as text, so good_count must be parsed before it is raised or lowered when
         * a like changes.
         */
        private String good_count;
        private String can_comment;
        private String comment_count;
        private String order_type;
        private String appointment_time;
        private String city;
        private String expect_ids;
        private String baoming;
        private String baoming_count;
        /**
         * Null when no photos were set; getPhotoUrl turns that into an empty list.
         */
        private List<PicsBean> pics;
        /**
         * The comments under this row, each with an id, a nickname and the text; null until set.
         */
        private List<PingjiaBean> pingjia;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getMyself() {
            return myself;
        }

        public void setMyself(String myself) {
            this.myself = myself;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public String getIdentification() {
            return identification;
        }

        public void setIdentification(String identification) {
            this.identification = identification;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getGood() {
            return good;
        }

        public void setGood(String good) {
            this.good = good;
        }

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getCan_comment() {
            return can_comment;
        }

        public void setCan_comment(String can_comment) {
            this.can_comment = can_comment;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public String getAppointment_time() {
            return appointment_time;
        }

        public void setAppointment_time(String appointment_time) {
            this.appointment_time = appointment_time;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getExpect_ids() {
            return expect_ids;
        }

        public void setExpect_ids(String expect_ids) {
            this.expect_ids = expect_ids;
        }

        public String getBaoming() {
            return baoming;
        }

        public void setBaoming(String baoming) {
            this.baoming = baoming;
        }

        public String getBaoming_count() {
            return baoming_count;
        }

        public void setBaoming_count(String baoming_count) {
            this.baoming_count = baoming_count;
        }

        public List<PicsBean> getPics() {
            // Returns the list itself, not a copy, so edits made through it change this bean.
            return pics;
        }

        public void setPics(List<PicsBean> pics) {
            this.pics = pics;
        }

        public List<PingjiaBean> getPingjia() {
            return pingjia;
        }

        public void setPingjia(List<PingjiaBean> pingjia) {
            this.pingjia = pingjia;
        }

        /**
         * The photo URLs of pics, in order; empty when there are none.
         */
        public List<String> getPhotoUrl() {
            // Builds a new list on each call, so changing the result leaves pics untouched.
            // Example: pics holding a and b gives [a, b], and null pics gives []. A PicsBean whose
            // pic is null adds a null entry.
            List<String> urls = new ArrayList<>();
            if (pics != null) {
                for (PicsBean picsBean : pics) {
                    urls.add(picsBean.pic);
                }
            }
            return urls;
        }

        /**
         * One photo. getPhotoUrl reads its public pic field directly.
         */
        public static class PicsBean {
            public String pic;
        }

        /**
         * One comment on the row: its id, the commenter's nickname and the comment text.
         */
        public static class PingjiaBean {

            private String id;
            private String nickname;
            private String content;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
