/*
 * Holds process-wide mutable session values that App.onCreate fills from preferences and other
 * code reads directly, plus an Aliyun OSS circular-avatar URL helper.
 */
package com.android.back.garden.app;

import android.util.Log;

public class Const {

    public static double LONGITUDE, LATITUDE;
    /*用户Token*/
    public static String UserToken = "";
    public static String UserSex = "";
    public static String UserId = "";
    /*vip*/
    public static String isVip = "";

    /**
     * 阿里云 头像 切圆 服务;
     */
    public static String formatCircleUrl(String url, int size) {
        if (url == null) return "";
        String aURL;
        // A URL that already has a query gets the steps appended; otherwise a new x-oss-process
        // query is started. Size 100 gives h_100,w_100,r_50, and size 101 also gives r_50.
        if (url.contains("?")) {
            aURL = url + "/resize,m_fill,h_" + size + ",w_" + size + "/rounded-corners,r_" + size / 2 + "/format,png";
        } else {
            aURL = url + "?x-oss-process=image/resize,m_fill,h_" + size + ",w_" + size + "/rounded-corners,r_" + size / 2 + "/format,png";
        }
        Log.i("阿里云处理", "链接  ---  圆: " + aURL);
        return aURL;
    }
}
