/*
 * Robolectric tests of WeChat sign-in, with the test acting as the WeChat app. installWeChat
 * registers a package signed with the signature the SDK checks. The login screen's button then
 * starts an intent for WeChat's entry activity. answer builds a SendAuth response, sends it back
 * through the SDK's MMessageActV2 channel, and builds the app's WXEntryActivity from the intent
 * this starts. Auth codes get a System.nanoTime suffix to keep them apart. The tests expect the
 * backend to map a code to the openid "wx-openid-" plus that code, which lets them prepare or
 * query the same account directly through Backend.
 */
package com.android.back.garden.login;

import static com.android.back.garden.login.Flow.click;
import static com.android.back.garden.login.Flow.clickUntilToast;
import static com.android.back.garden.login.Flow.nextIntent;
import static com.android.back.garden.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.login.BdPhoneActivity;
import com.android.back.garden.ui.activity.login.LoginActivity;
import com.android.back.garden.ui.activity.login.WelcomeActivity;
import com.android.back.garden.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** WeChat sign-in (A6) and binding a phone to a new WeChat user (A7); the test plays the WeChat app. */
@RunWith(GardenTestRunner.class)
public class WeChatLoginTest {
    /**
     * This is the class name of WeChat's entry activity. nextIntent with this name picks up the
     * authorization request the SDK starts.
     */
    private static final String WECHAT = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    @Test
    public void newWeChatUserBindsAPhone() throws Exception {
        // A new code gives an openid with no member behind it, so the app goes on to
        // BdPhoneActivity to bind a phone.
        String code = "new" + System.nanoTime(), phone = Flow.phone();
        BdPhoneActivity bind = Robolectric.buildActivity(BdPhoneActivity.class, nextIntentAfterWeChat(code, BdPhoneActivity.class)).setup().get();
        type(bind, R.id.ed_phone, phone);
        clickUntilToast(bind, R.id.tv_send, "发送成功");
        type(bind, R.id.ed_sendsms, "x");
        // A wrong SMS code is refused first. Only then is the real one from Backend.smsCode
        // entered.
        clickUntilToast(bind, R.id.tv_sure, "验证码错误或已过期");
        type(bind, R.id.ed_sendsms, Backend.smsCode(phone));
        click(bind, R.id.tv_sure);

        String token = nextIntent(WelcomeActivity.class).getStringExtra("token");
        // Binding opened WelcomeActivity with the session token as an extra. Logging in again with
        // the same openid must return the bound phone as account and that same token.
        JSONObject again = Backend.ok("Member/threeLogin", "openid", "wx-openid-" + code, "type", "2", "type_login", "2");
        assertEquals(phone, again.getString("account"));
        assertEquals(token, again.getString("token"));
    }

    @Test
    public void knownWeChatUserGoesStraightToMain() throws Exception {
        String code = "known" + System.nanoTime(), phone = Flow.phone();
        JSONObject me = Flow.member(phone, "pw123456");
        // The member exists first. A third-party login then creates a pending binding (token and
        // bind_id), which is confirmed with a re_bind SMS code. After that, the same WeChat code
        // signs in directly.
        JSONObject pending = Backend.ok("Member/threeLogin", "openid", "wx-openid-" + code, "type", "2", "type_login", "2");
        Backend.ok("Sms/sendVerify", "account", phone, "send_type", "re_bind");
        Backend.ok("Member/threeLoginBind", "token", pending.getString("token"), "bind_id", pending.getString("bind_id"),
                "account", phone, "verify", Backend.smsCode(phone));

        // The openid is already bound, so the next screen is MainActivity and the stored session
        // is the member's own.
        nextIntentAfterWeChat(code, MainActivity.class);
        assertEquals(me.getString("token"), Const.UserToken);
        assertEquals(me.getString("id"), SPUtils.getString(App.getContext(), "userId", ""));
        assertEquals(me.getString("ry_token"), SPUtils.getString(App.getContext(), "ryToken", ""));
        assertEquals("2", SPUtils.getString(App.getContext(), "userSex", ""));
    }

    @Test
    public void missingWeChatRefusalAndCancelStayOnLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no WeChat package installed, the button only shows a toast and starts nothing.
        clickUntilToast(login, R.id.weixin, "您还未安装微信客户端");
        Screens.noScreenStarted();

        installWeChat();
        click(login, R.id.weixin);
        Intent request = nextIntent(WECHAT);
        // A cancelled or denied authorization shows a toast, finishes the entry activity and
        // leaves the app on the login screen.
        WXEntryActivity entry = answer(request, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        click(login, R.id.weixin);
        answer(nextIntent(WECHAT), BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals("拒绝授权", ShadowToast.getTextOfLatestToast());
        Screens.noScreenStarted();
    }

    /** From the login screen through WeChat (approving with this code) to the screen the app opens next. */
    private static Intent nextIntentAfterWeChat(String code, Class<?> type) throws Exception {
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.weixin);
        Intent request = nextIntent(WECHAT);
        // The request asks for the snsapi_userinfo scope. The response copies back the request's
        // state, as WeChat would.
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = request.getStringExtra("_wxapi_sendauth_req_state");
        answer(request, resp);
        // nextIntent checks the type of the activity started next and returns its intent, so the
        // caller can build that screen.
        return nextIntent(type);
    }

    private static WXEntryActivity answer(Intent request, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Only the error code is set, so code and state stay unset in failure answers.
        resp.errCode = errCode;
        return answer(request, resp);
    }

    /** What WeChat does once the user has decided: it sends the SendAuth response back through the SDK channel. */
    private static WXEntryActivity answer(Intent request, SendAuth.Resp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response goes into the bundle in the SDK's key format, together with the token key
        // WeChat adds.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target package is read from the request, so the answer goes back to the app that
        // asked.
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        // This context reports WeChat's package name, so the SDK treats the message as coming from
        // WeChat.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // send starts an activity in the app. Its intent is taken, and WXEntryActivity is built
        // and set up from it, which runs its response handling.
        return Robolectric.buildActivity(WXEntryActivity.class, nextIntent(WXEntryActivity.class)).setup().get();
    }

    /** WeChat on the device, signed as the SDK expects. */
    private static void installWeChat() throws Exception {
        // The signature the SDK expects is read by reflection from its own WXApiImplComm class, so
        // the installed package passes the SDK's signature check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Installing through the shadow package manager is what makes the SDK see WeChat as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
