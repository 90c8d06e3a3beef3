package com.android.back.garden.bean;

/**
 * Banner image (Member/loginBanner, and the ad_list of Order/oList).
 */
public class BannerBean {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
