/*
 * Helpers for WeChat APP payment through the app-wide App.wxApi. judgeCanGo checks that the WeChat
 * client is installed and shows a toast when it is not. WxPay turns the server's JSON reply into a
 * PayReq and sends it to the client.
 */
package com.android.back.garden.wxapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.app.App;
import com.android.back.garden.commot.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXUtils {

    /**
     * 微信支付前检查是否安装微信
     */
    public static boolean judgeCanGo() {
        if (!App.wxApi.isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端");
            return false;
        }
        return true;
    }

    /**
     * serverJson is the Pay/wxPay reply: the WeChat APP-pay parameters. The result comes back
     * through WXPayEntryActivity.
     */
    public static void WxPay(String serverJson) {
        // Each PayReq field is read from the server's key of the same meaning. A missing key
        // leaves that field null.
        JSONObject object = JSON.parseObject(serverJson);
        PayReq req = new PayReq();
        req.appId = object.getString("appid");
        req.partnerId = object.getString("partnerid");
        req.prepayId = object.getString("prepayid");
        req.packageValue = object.getString("package");
        req.nonceStr = object.getString("noncestr");
        req.timeStamp = object.getString("timestamp");
        req.sign = object.getString("sign");
        App.wxApi.sendReq(req);
    }
}
