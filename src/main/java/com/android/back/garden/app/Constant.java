package com.android.back.garden.app;

/**
 * Preference keys shared by App and other code, plus an OSS blur query suffix for image URLs.
 */
public interface Constant {
    String img_blur = "?x-oss-process=image/blur,r_50,s_50";
    String SP_token = "userToken";
    String SP_userId = "userId";
    String SP_sex = "userSex";
    String SP_lon = "lon";
    String SP_lat = "lat";
    String SP_ryToken = "ryToken";
    String SP_VIP = "userVip";

    String SP_privateChatNotice = "privateChatNotice";
}
