/*
 * Caches each Rong user's display data (name, avatar URL and an extra flag) in three
 * SharedPreferences files keyed by user id, and pushes changes into the Rong SDK's user cache.
 * refreshUser(id) fetches the member from the server, works out the flag from sex, vip and
 * identification, and passes everything to putAll. putAll writes only the values that differ from
 * what is stored; if anything changed, it builds a UserInfo from the stored values and calls
 * refreshUserInfoCache. getUserInfo builds a UserInfo from stored values for RongHelp's user-info
 * provider. Each preferences file is opened lazily through App.getContext() on its first use.
 */
package com.android.back.garden.commot.help.rong;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedHashMap;

public class RongUserSp {

    private static RongUserSp singleton;

    private RongUserSp() {

    }

    /**
     * The instance is created on the first call and shared from then on; there is no locking
     * around creation.
     */
    public static RongUserSp getSingleton() {
        if (singleton == null) {
            singleton = new RongUserSp();
        }
        return singleton;
    }

    /**
     * The three files are opened on first use by whichever accessor runs first, so none needs
     * setup beforehand.
     */
    private SharedPreferences headSp;//存放用户id和头像
    private SharedPreferences nameSp;//存放用户id和名字
    private SharedPreferences extraSp;//存放用户id和额外标记
    private static final String TAG = "RongUserSp";

    public void putAll(String id, String name, String headUrl, String extra) {
        if (!TextUtils.isEmpty(id)) {
            String log="";
            // getName returns "" for an unknown id, so equals is safe here. An empty name never
            // overwrites a stored one.
            if (!TextUtils.isEmpty(name)&&!getName(id).equals(name)) {
                putName(id,name);
                log = "\t名字：" + name;
            }
            if (!TextUtils.isEmpty(headUrl)) {
                // The URL is turned into a circle-avatar form sized 48dp before it is compared,
                // because that formatted value is what gets stored.
                headUrl = Const.formatCircleUrl(headUrl, App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp48));
                if (!getHeadUrl(id).equals(headUrl)) {
                    log = log + "\t头像：" + headUrl;
                    putHeadUrl(id, headUrl);
                }
            }
            // The flag is compared even when it is empty. For example, stored "1" with a new extra
            // of "" removes the key, logs the change and refreshes the cache.
            if (!getExtra(id).equals(extra)){
                if (TextUtils.isEmpty(extra)){
                    removeExtra(id);
                }else {
                    putExtra(id,extra);
                }
                log = log + "\t扩展：" + extra;
            }
            // A non-empty log text is the only signal that something changed. Without a change,
            // the SDK cache is not touched.
            if (!TextUtils.isEmpty(log)) {
                Log.i(TAG, "刷新：" + id + log);
                // The cache entry is built from the stored values, so a name or avatar passed
                // empty keeps the stored one.
                refreshUser(id, getName(id), getHeadUrl(id), extra);
            }

        }
    }

    /**
     * Builds the SDK's UserInfo from the given values, parsing the head URL into a Uri.
     */
    private void refreshUser(String id, String name, String headUrl, String extra) {
        UserInfo userInfo = new UserInfo(id, name, Uri.parse(headUrl));
        userInfo.setExtra(extra);
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    public void refreshUser(final String id) {
        String url = Url.memberInfo;
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("member_id", id);
        // The request passes a null context. On failure nothing is stored, and the provider keeps
        // returning null for this user until a later refresh succeeds.
        OkHttpUtils.get(null, url, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isEmpty(response)) {
                    JSONObject object = JSON.parseObject(response);
                    String head_pic = object.getString("head_pic");
                    String nickname = object.getString("nickname");
                    String sex = object.getString("sex");
                    String vip = object.getString("vip");
                    String identification = object.getString("identification");
                    // The flag is worked out as follows. sex "1" with vip "2" gives "1". Any other
                    // sex with identification "2" gives "2". Everything else gives "". For
                    // example, sex "0" with identification "2" gives "2", and sex "1" with vip "1"
                    // gives "".
                    String extra = "";
                    if ("1".equals(sex)) {
                        if ("2".equals(vip)) {//男VIP
                            extra = "1";
                        }
                    } else {
                        if ("2".equals(identification)){//女VIP
                            extra = "2";
                        }
                    }
                    putAll(id, nickname, head_pic, extra);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Never returns null. Missing values come back as "", and the extra is "1" for male VIP and
     * "2" for female VIP.
     */
    public UserInfo getUserInfo(String userId) {
        String userName = getName(userId);
        String portrait = getHeadUrl(userId);
        UserInfo userInfo = new UserInfo(userId, userName, Uri.parse(portrait));
        //扩展属性，1为男VIP，2为女VIP
        userInfo.setExtra(getExtra(userId));
        return userInfo;
    }

    private void putHeadUrl(String key, String url) {
        if (headSp == null) {
            headSp = App.getContext().getSharedPreferences("headSp", Context.MODE_PRIVATE);
        }
        headSp.edit().putString(key, url).apply();
    }

    private void putName(String key, String name) {
        if (nameSp == null) {
            nameSp = App.getContext().getSharedPreferences("nameSp", Context.MODE_PRIVATE);
        }
        nameSp.edit().putString(key, name).apply();
    }

    private void putExtra(String key, String extra){
        if (extraSp == null) {
            extraSp = App.getContext().getSharedPreferences("extraSp", Context.MODE_PRIVATE);
        }
        extraSp.edit().putString(key, extra).apply();
    }

    public String getHeadUrl(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (headSp == null) {
            headSp = App.getContext().getSharedPreferences("headSp", Context.MODE_PRIVATE);
        }
        return headSp.getString(key, "");
    }

    public String getName(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (nameSp == null) {
            nameSp = App.getContext().getSharedPreferences("nameSp", Context.MODE_PRIVATE);
        }
        return nameSp.getString(key, "");
    }

    public String getExtra(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (extraSp == null) {
            extraSp = App.getContext().getSharedPreferences("extraSp", Context.MODE_PRIVATE);
        }
        return extraSp.getString(key, "");
    }

    /**
     * Each clear method wipes one whole file for all users; the SDK cache is left as it is.
     */
    public void clearHeadUrl() {
        if (headSp == null) {
            headSp = App.getContext().getSharedPreferences("headSp", Context.MODE_PRIVATE);
        }
        headSp.edit().clear().apply();
    }

    public void clearName() {
        if (nameSp == null) {
            nameSp = App.getContext().getSharedPreferences("nameSp", Context.MODE_PRIVATE);
        }
        nameSp.edit().clear().apply();
    }

    public void clearExtra() {
        if (extraSp == null) {
            extraSp = App.getContext().getSharedPreferences("extraSp", Context.MODE_PRIVATE);
        }
        extraSp.edit().clear().apply();
    }

    /**
     * Drops the flag for one id only, so getExtra returns "" for that id afterwards.
     */
    public void removeExtra(String key){
        if (extraSp == null) {
            extraSp = App.getContext().getSharedPreferences("extraSp", Context.MODE_PRIVATE);
        }
        extraSp.edit().remove(key).apply();
    }

}
