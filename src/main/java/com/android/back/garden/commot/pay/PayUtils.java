/*
 * Starts a payment by one of three methods and reports the outcome through PayListenerUtils. pay
 * picks the method from payType; each method calls onStart, posts the order to the server with
 * OkHttpUtils, and ends in onSuccess or onError. The WeChat path hands the server response to
 * WXUtils. The Alipay path runs the returned pay string through PayTask on a worker thread and
 * posts the result map to mHandler. The balance path makes two requests: the first converts the
 * amount, and the second pays with the converted amount. getInstance must be called before pay,
 * since it sets the Activity used as request context and PayTask host.
 */
package com.android.back.garden.commot.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.back.garden.bean.PayResult;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.wxapi.WXUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide singleton. It keeps the Activity from the latest getInstance call and uses it for
 * the requests and the Alipay PayTask of the payment that Activity starts.
 */
public class PayUtils {

    private static String TAG = PayUtils.class.getSimpleName();

    /**
     * Empty until settoken is called. The WeChat and Alipay requests send it as "token" only when
     * it is non-empty; the balance requests never send it.
     */
    String atoken = "";
    String coin = "";

    /**
     * Replaced on every getInstance call, so a payment uses whichever Activity asked for the
     * instance last.
     */
    private Activity mActivity;

    private static PayUtils instance;

    /**
     * Marks the message the Alipay worker thread posts; handleMessage ignores every other what
     * value.
     */
    private static final int SDK_PAY_FLAG = 1001;

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * the Alipay result is handled there and not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: { //支付宝支付
                    // msg.obj is the map returned by PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show("支付成功");
                        PayListenerUtils.getInstance().onSuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.show("支付取消");
                        PayListenerUtils.getInstance().onError();
                    } else {
                        ToastUtils.show("支付失败");
                        PayListenerUtils.getInstance().onError();
                    }
                    break;
                }
            }

        }
    };

    /**
     * Each call binds the instance to the given Activity, the screen that pays now.
     */
    public static PayUtils getInstance(Activity activity) {
        // Created lazily on the first call and reused after that.
        if (instance == null) {
            instance = new PayUtils(activity);
        }
        // Rebinding here keeps mActivity pointing at the screen that is paying now, not the one
        // that created the instance.
        instance.mActivity = activity;
        return instance;
    }

    private PayUtils(Activity activity) {
        this.mActivity = activity;
    }

    public void settoken(String atoken) {
        this.atoken = atoken;
    }

    /*
    * 购买方式
    * 1微信支付，2支付宝支付，3余额支付
    * */
    public void pay(int payType, int type, String id, String money) {
        // An unknown payType does nothing, and no listener callback fires.
        switch (payType) {
            case 1:
                // When the check fails, wxPay is never reached, so onStart is not called and
                // listeners hear nothing.
                if (WXUtils.judgeCanGo()) {
                    wxPay(type, id, money);
                }
                break;
            case 2:
                // checkAliPayInstalled shows its own toast when it returns false; listeners get no
                // callback.
                if (checkAliPayInstalled(mActivity)) {
                    aliPay(type, id, money);
                }
                break;
            case 3:
                balancePay(type, id, money);
                break;
        }
    }

    private void wxPay(int type, String id, String money) {
        PayListenerUtils.getInstance().onStart();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        if(!atoken.equals("")) {
            params.put("token",atoken);
        }
        params.put("type", type);
        params.put("meal_id", id);
        params.put("money", money);
        OkHttpUtils.post(mActivity, true, com.android.back.garden.app.Url.wxPay, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The raw response goes to WXUtils. This code reports only a failed request; the
                // WeChat payment's own result is not reported here.
                WXUtils.WxPay(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                PayListenerUtils.getInstance().onError();
            }
        });
    }

    private void aliPay(int type, String id, String money) {
        PayListenerUtils.getInstance().onStart();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        if(!atoken.equals("")) {
            params.put("token",atoken);
        }
        params.put("type", type);
        params.put("meal_id", id);
        params.put("money", money);
        OkHttpUtils.post(mActivity, true, com.android.back.garden.app.Url.aliPay, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // The order string to sign. fastjson's getString returns null if the key is
                // absent.
                final String paystring = jsonObject.getString("pay_string");
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the Alipay flow ends, which is why it runs on a new
                        // Thread and returns its result through mHandler.
                        PayTask alipay = new PayTask(mActivity);
                        Map<String, String> result = alipay.payV2(paystring, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                        Log.i(TAG, "aliresult--->" + result);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(int code, String msg) {
                PayListenerUtils.getInstance().onError();

            }
        });
    }

    private void balancePay(int type, String id, String money) {
        PayListenerUtils.getInstance().onStart();
        LinkedHashMap<String, Object> params1 = new LinkedHashMap<>();
        params1.put("money", money);
        // The first request carries only the amount and passes a null context. Its response
        // supplies the "money" value that the second request sends.
        OkHttpUtils.post(null, true, com.android.back.garden.app.Url.changeRmb, params1, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // type and id come from the outer call; money is taken from the conversion
                // response, not from the caller.
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("type", type);
                params.put("meal_id", id);
                JSONObject jsonObject = JSON.parseObject(response);
                String money = jsonObject.getString("money");
                params.put("money", money);
                OkHttpUtils.post(mActivity, true, com.android.back.garden.app.Url.balancePay, params, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Success is declared as soon as the balancePay request succeeds; there is
                        // no status code to check here.
                        ToastUtils.show("支付成功");
                        PayListenerUtils.getInstance().onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        PayListenerUtils.getInstance().onError();

                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                PayListenerUtils.getInstance().onError();

            }
        });
    }

    /**
     * Returns true only when some installed activity can open the alipays scheme; resolveActivity
     * returns null when none can.
     */
    private boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean flag = componentName != null;
        if (!flag) {
            ToastUtils.show("请安装支付宝");
        }
        return flag;
    }

}
