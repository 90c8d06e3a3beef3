/*
 * Holds the member-centre response: a service contact string and a list of packages, each a
 * PriceListBean of text fields plus one boolean kept only on the client. Getter and setter names
 * keep the underscore field names, so a bean-based JSON mapper sees keys such as price_list and
 * gold_price.
 */
package com.android.back.garden.bean;

import java.util.List;

/**
 * VIP packages (vipMeal/vipList) and the service WeChat id.
 */
public class MemberCenterBean {

    private String wx;
    /**
     * Null until set, so code that iterates it should check for null first.
     */
    private List<PriceListBean> price_list;

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public List<PriceListBean> getPrice_list() {
        return price_list;
    }

    public void setPrice_list(List<PriceListBean> price_list) {
        this.price_list = price_list;
    }

    /**
     * One package. isckeck is the client-side selection.
     */
    public static class PriceListBean {

        private String v_id;
        /**
         * Duration and amounts are kept as String; convert them before doing arithmetic.
         */
        private String time;
        private String price;
        private String gold_price;
        private String y_total;
        /**
         * Defaults to false on every new instance, so no package starts selected until
         * setIsckeck(true) is called.
         */
        private boolean isckeck;

        public String getV_id() {
            return v_id;
        }

        public void setV_id(String v_id) {
            this.v_id = v_id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGold_price() {
            return gold_price;
        }

        public void setGold_price(String gold_price) {
            this.gold_price = gold_price;
        }

        public String getY_total() {
            return y_total;
        }

        public void setY_total(String y_total) {
            this.y_total = y_total;
        }

        public boolean isIsckeck() {
            return isckeck;
        }

        public void setIsckeck(boolean isckeck) {
            this.isckeck = isckeck;
        }
    }
}
