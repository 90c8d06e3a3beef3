/*
 * Handles WeChat SDK responses for login and sharing. initView passes the launching intent to
 * App.wxApi, which calls onResp. A successful login response starts a chain: getOpenID swaps the
 * authorization code for an openid, and wxlogin posts that openid to the app's third-party login
 * endpoint. Depending on the reply, the user is then sent to phone binding or, after the token,
 * sex, id and vip flag are saved in Const and SPUtils, to MainActivity. Any other response type is
 * treated as a share result and only shows a toast.
 */
package com.android.back.garden.wxapi;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.back.garden.R;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.login.BdPhoneActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends ToolbarBaseActivity implements IWXAPIEventHandler {


    /**
     * Compared with resp.getType(); every other type goes down the share branch.
     */
    public int WX_LOGIN=1;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_base;
    }


    @Override
    protected void initView() {
        // The SDK parses the launching intent and calls onReq or onResp on this handler.
        App.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void obtainData() {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
//        微信登录
        if (resp.getType() == WX_LOGIN) {
            SendAuth.Resp wechatResp = (SendAuth.Resp) resp;
            switch (wechatResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
//                    拒绝授权
                    ToastUtils.show("拒绝授权");
                    finish();
                    break;
//                    用户取消
                case BaseResp.ErrCode.ERR_USER_CANCEL:

                    ToastUtils.show("登录取消");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // finish() is called before the token exchange starts; the network callbacks
                    // later still use getContext() and startActivity on this instance.
                    finish();

                    // String.valueOf turns a null code into the text "null" instead of throwing.
                    final String code = String.valueOf(wechatResp.code);

                    // The openid exchange is started on a new background thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            getOpenID(code);

                        }
                    }).start();

                    break;
                default:
                    ToastUtils.show("登录失败");
                    finish();
                    break;
            }
        } else {
            //        微信分享
            switch (resp.errCode) {

                case BaseResp.ErrCode.ERR_AUTH_DENIED:

                    ToastUtils.show("分享拒绝");

                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:

                    ToastUtils.show("分享取消");

                    break;

                case BaseResp.ErrCode.ERR_OK:

                    ToastUtils.show("分享成功");

                    break;
            }

            finish();
        }

    }

    /*
获取openID  access_token
 */
    private void getOpenID(String code) {

        // The base host can be overridden with the garden.weixin system property; by default it is
        // the public WeChat API. The code is appended to the query as received.
        String url = System.getProperty("garden.weixin", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                + code
                + "&grant_type=authorization_code";

        OkHttpUtils.get(getContext(),url, null, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e("微信登录","access_token response received");
                JSONObject jsonObject;
                try {
                    // Only openid is read; a non-JSON body or a missing openid key throws
                    // JSONException, which shows the failure toast.
                    jsonObject = new JSONObject(response);
                    String openId = jsonObject.getString("openid");
                    wxlogin(openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("登录失败");
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void wxlogin(final String openId) {
        // LinkedHashMap keeps the insertion order: openid, type, type_login.
        LinkedHashMap<String,Object> map=new LinkedHashMap<>();

        map.put("openid",openId);
        map.put("type","2");
        map.put("type_login","2");
        OkHttpUtils.post(getContext(),true, Url.threeLogin,map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

                com.alibaba.fastjson.JSONObject object = JSON.parseObject(response);
//                绑定手机
                if (object.getString("account").equals("")){
                    Intent intent=new Intent(getContext(),BdPhoneActivity.class);
                    intent.putExtra("bind_id",object.getString("bind_id"));
                    intent.putExtra("token",object.getString("token"));
                    startActivity(intent);
                }
//                直接登录
                else {
                    // Login state is kept both in the static Const fields and in SPUtils under
                    // ryToken, userToken, userSex, userId and userVip.
                    Const.UserToken = object.getString("token");
                    Const.UserSex = object.getString("sex");

                    Const.UserSex = object.getString("sex");
                    Const.UserId = object.getString("id");
                    Const.isVip=object.getString("vip");

                    SPUtils.putString(getContext(),"ryToken",object.getString("ry_token"));
                    SPUtils.putString(getContext(),"userToken",Const.UserToken);
                    SPUtils.putString(getContext(),"userSex",Const.UserSex);
                    SPUtils.putString(getContext(),"userId",Const.UserId);
                    SPUtils.putString(getContext(),"userVip",Const.isVip);
                    startActivity(MainActivity.class);
                }

            }

            @Override
            public void onFailure(int code, String msg) {

                // On failure only the progress indicator is dismissed; no message is shown.
                dismissProgress();
            }
        });
    }
}
