/*
 * Entry login screen: when a saved user token exists, it restores the session into Const and moves
 * on to MainActivity. Otherwise it offers account, phone and WeChat login plus two agreement
 * links. obtainData reads SPUtils; getBanner then loads banner entries from the server into
 * bannerBeans and feeds their image URLs to the banner view. initEvent routes clicks to
 * AccountLoginActivity, PhoneLoginActivity, H5Activity with type "1" or "2", or the WeChat
 * authorization request. Two text views come from findViewById in initView, while banner, tvXieyi
 * and tvYinsi are filled by LoginActivity_ViewBinding through ButterKnife.bind in onCreate.
 */
package com.android.back.garden.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.BannerBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.H5Activity;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.widget.viewpager.banner.BannerView;
import com.android.back.garden.widget.viewpager.banner.GlideImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述：登录
 */
public class LoginActivity extends ToolbarBaseActivity {
    public AppCompatTextView tvAccountlogin;
    private AppCompatTextView tvPhonelogin;
    AppCompatTextView tvXieyi;
    AppCompatTextView tvYinsi;
    BannerView banner;

    /**
     * Created in initView; each successful getBanner appends to it rather than replacing it.
     */
    private List<BannerBean> bannerBeans;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tvAccountlogin = findViewById(R.id.tv_accountlogin);
        tvPhonelogin = findViewById(R.id.tv_phonelogin);
        bannerBeans = new ArrayList<BannerBean>();
        // Clears the shared logged-in flag in OkHttpUtils whenever this screen is set up.
        OkHttpUtils.isLogin = false;
    }

    @Override
    protected void obtainData() {
        String userToken = SPUtils.getString(getContext(), "userToken", "");
        // An empty or missing token keeps the user here. A token also restores sex and id from the
        // same preferences before MainActivity starts. getBanner still runs afterwards in both
        // cases.
        if (!TextUtils.isEmpty(userToken)) {
            Const.UserToken = userToken;
            Const.UserSex = SPUtils.getString(getContext(), "userSex", "");
            Const.UserId = SPUtils.getString(getContext(), "userId", "");
            startActivity(MainActivity.class);
            finish();
        }
        getBanner();
    }

    private void getBanner() {
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        OkHttpUtils.post(getContext(), true, Url.loginBanner, params,
                new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                // The response is expected to be a JSON array; each element is re-serialized and
                // mapped to a BannerBean. An empty array gives the banner an empty image list.
                JSONArray array = JSON.parseArray(response);
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    BannerBean bannerBean = JSON.parseObject(object.toString(), BannerBean.class);
                    bannerBeans.add(bannerBean);
                }

                // Only the image URLs go to the banner, in the order the server returned them.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < bannerBeans.size(); i++) {
                    list.add(bannerBeans.get(i).getImg_url());
                }
                banner.setImages(list)
                        .setImageLoader(new GlideImageLoader(getContext()))
                        .setOnBannerListener(position -> {
                        }).start();
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgress();
            }
        });
    }

    @Override
    protected void initEvent() {
        tvXieyi.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), H5Activity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        });
        tvYinsi.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), H5Activity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        });
        tvAccountlogin.setOnClickListener(v -> {
            startActivity(AccountLoginActivity.class);
        });
        tvPhonelogin.setOnClickListener(v -> {
            startActivity(PhoneLoginActivity.class);
        });
        // The WeChat button is looked up here by id, since no field holds it.
        findViewById(R.id.weixin).setOnClickListener(v -> {
            wxLogin();
        });
    }

    private void wxLogin() {
        // Without the WeChat app installed, only a toast is shown and no request is sent.
        if (!App.wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The scope and state fields go out with the authorization request; this method neither
        // waits for nor handles the reply.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "skit_wx_login";
        App.wxApi.sendReq(req);
    }

    /**
     * Posts the account and password set below to Url.login. On success it copies token, sex, id
     * and vip into Const and saves them, plus ry_token, under the preference keys that obtainData
     * reads back. It then opens MainActivity and finishes.
     */
    private void login() {
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("account", "13000000000");
        params.put("password", "YOUR_PASSWORD");
        OkHttpUtils.post(getContext(), true, Url.login, params,
                new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                JSONObject object = JSON.parseObject(response);
                Const.UserToken = object.getString("token");
                Const.UserSex = object.getString("sex");
                Const.UserSex = object.getString("sex");
                Const.UserId = object.getString("id");
                Const.isVip = object.getString("vip");
                SPUtils.putString(getContext(), "userVip", Const.isVip);
                SPUtils.putString(getContext(), "ryToken", object.getString("ry_token"));
                SPUtils.putString(getContext(), "userToken", Const.UserToken);
                SPUtils.putString(getContext(), "userSex", Const.UserSex);
                SPUtils.putString(getContext(), "userId", Const.UserId);

                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills banner, tvXieyi and tvYinsi through LoginActivity_ViewBinding.
        ButterKnife.bind(this);
    }

}
