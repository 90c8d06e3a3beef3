/*
 * Robolectric tests of the signed-in session: the main screen's tabs and chat connection, what
 * happens when the server rejects the token, restoring stored preferences when the application is
 * created again, and the OkHttpUtils request wrapper. Most tests reach the backend through Backend
 * and sign in a new member with the private signIn helper. Each test collects every callback
 * outcome as a string through callback, so success results and failure codes are compared the same
 * way. Replies arrive asynchronously, so each check on them first waits with Backend.waitUntil.
 * One test runs its own loopback echo server to see the exact JSON body that is sent.
 */
package com.android.back.garden.login;

import static com.android.back.garden.login.Flow.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.login.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import io.rong.imkit.RongIM;

/** The signed-in session: main tabs (A14), token expiry (A13; logout from settings is in mine.SettingsTest), app start (N1), the HTTP wrapper (N2). */
@RunWith(GardenTestRunner.class)
public class SessionTest {

    @Test
    public void mainTabsShowThePagesAndConnectTheChat() {
        // signIn leaves Const and the preferences as a real login would, so MainActivity starts
        // already signed in.
        JSONObject me = signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewPager);
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // The pager opens on page 0. The tab views are children of main_tabs in page order, so
        // clicking child 3 selects page 3.
        assertEquals(0, pager.getCurrentItem());
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        TextView name = main.findViewById(R.id.tv_minename);
        // The me page fills in the nickname from a request, which is why the test waits. The test
        // relies on the member made by Flow.member having this nickname.
        Backend.waitUntil(() -> "Rose".equals(name.getText().toString()));
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // After page 1 is opened, the test waits until the IM client reports this member's id as
        // its current user. This shows the chat connected with this member's session.
        Backend.waitUntil(() -> me.getString("id").equals(RongIM.getInstance().getCurrentUserId()));
    }

    @Test
    public void expiredTokenSendsTheUserBackToLogin() {
        // A token the backend rejects is stored both in memory and in preferences, together with
        // an IM token, so the test can check that each of them is wiped.
        Const.UserToken = "expired-token";
        SPUtils.putString(App.getContext(), "userToken", Const.UserToken);
        SPUtils.putString(App.getContext(), "ryToken", "im-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // nextIntent fails unless the next activity started is LoginActivity. Starting
        // MainActivity sends a request, and its expired-token answer leads there.
        nextIntent(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // After expiry, the in-memory token and both stored tokens are empty strings and
        // OkHttpUtils.isLogin is false, so nothing is left for a later start to restore.
        assertEquals("", Const.UserToken);
        assertEquals("", SPUtils.getString(App.getContext(), "userToken", ""));
        assertEquals("", SPUtils.getString(App.getContext(), "ryToken", ""));
        assertTrue(!OkHttpUtils.isLogin);
    }

    @Test
    public void appStartRestoresTheStoredSession() {
        // These values are written as an earlier run would have left them. onCreate is then called
        // again on the existing application to act as a process start.
        SPUtils.putString(App.getContext(), "userToken", "t-1");
        SPUtils.putString(App.getContext(), "userSex", "1");
        SPUtils.putString(App.getContext(), "userId", "1001");
        SPUtils.putString(App.getContext(), "lon", "116.4");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("t-1", Const.UserToken);
        assertEquals("1", Const.UserSex);
        assertEquals("1001", Const.UserId);
        // The longitude is stored as a string and read back as a double, so it is compared with a
        // tolerance of 1e-9.
        assertEquals(116.4, Const.LONGITUDE, 1e-9);
        // A non-null wxApi shows that onCreate also set up the WeChat API.
        assertNotNull(App.wxApi);
    }

    @Test
    public void requestsCarryTheSessionTokenAndGetTheData() {
        JSONObject me = signIn();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The caller passes a wrong token on purpose. The result belonging to the signed-in member
        // shows that this call sent the session's token, not the caller's.
        params.put("token", "someone-else");
        List<String> got = new ArrayList<>();
        OkHttpUtils.post(App.getContext(), true, Url.memberBaseData, params, callback(got));
        Backend.waitUntil(() -> !got.isEmpty());
        // The success string parses to an object whose id is the signed-in member's.
        assertEquals(me.getString("id"), JSON.parseObject(got.get(0)).getString("id"));
    }

    @Test
    public void refusalsAndBadDataReachOnFailure() {
        List<String> got = new ArrayList<>();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("account", "nobody");
        params.put("password", "x");
        OkHttpUtils.post(App.getContext(), true, Url.login, params, callback(got));
        Backend.waitUntil(() -> !got.isEmpty());
        // A refused login reaches onFailure with code 0 and the server's message. The same message
        // is also shown as a toast.
        assertEquals("failure 0 账号或密码错误", got.get(0));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        got.clear();
        OkHttpUtils.post(App.getContext(), false, Url.loginBanner, null, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSON.parseObject(result); // an array where an object was expected
            }

            @Override
            public void onFailure(int code, String msg) {
                got.add(code + " " + msg);
            }
        });
        Backend.waitUntil(() -> !got.isEmpty());
        // An exception thrown inside onSuccess does not escape. It comes back through onFailure
        // with code -2 and a data-error message.
        assertEquals("-2 数据异常", got.get(0));
    }

    @Test
    public void expiredTokenBeforeSignInIsAnOrdinaryFailure() {
        Const.UserToken = "expired-token";
        List<String> got = new ArrayList<>();
        // Before sign-in, the rejected token is an ordinary failure with code -1 passed to the
        // callback. Unlike the signed-in case, no LoginActivity is started.
        OkHttpUtils.post(App.getContext(), false, Url.memberBaseData, null, callback(got));
        Backend.waitUntil(() -> !got.isEmpty());
        assertEquals("failure -1 登录失效，请重新登录", got.get(0));
        Screens.noScreenStarted();
    }

    @Test
    public void aRepeatWhileTheFirstIsInFlightIsRefused() {
        List<String> got = new ArrayList<>();
        OkHttpUtils.post(App.getContext(), false, Url.loginBanner, null, callback(got));
        // This identical post is made while the first is still in flight, so it is refused with a
        // toast and never reaches the callback. That leaves exactly one entry after the wait.
        OkHttpUtils.post(App.getContext(), false, Url.loginBanner, null, callback(got));
        assertEquals("请求过于频繁", ShadowToast.getTextOfLatestToast());
        Backend.waitUntil(() -> got.size() == 1);
        // Once the first reply has arrived, the same request is accepted again. Its result, a JSON
        // array, becomes the second entry.
        OkHttpUtils.post(App.getContext(), false, Url.loginBanner, null, callback(got));
        Backend.waitUntil(() -> got.size() == 2);
        assertTrue(got.get(1).startsWith("["));
    }

    @Test
    public void getValuesArriveWhole() {
        JSONObject me = signIn();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The value has &, =, a space and #. Each of these would split or cut a query string that
        // was not encoded.
        params.put("nickname", "R&D=1 #2");
        List<String> got = new ArrayList<>();
        OkHttpUtils.get(App.getContext(), Url.modBaseData, params, callback(got));
        Backend.waitUntil(() -> !got.isEmpty());
        // The value is read back from the server, so the assertion proves the GET parameter
        // arrived whole.
        assertEquals("R&D=1 #2", Backend.ok("Member/memberBaseData", "token", me.getString("token")).getString("nickname"));
    }

    @Test
    public void jsonBodiesKeepQuotesAndBackslashes() throws Exception {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 means the system
        // default.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", ex -> {
            // The handler echoes the request body unchanged, so the callback gets back exactly the
            // JSON the wrapper sent.
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        try {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            // The quotes and the backslash must be escaped in the JSON body. The number checks
            // that non-string values keep their type.
            params.put("text", "say \"hi\" \\ ok");
            params.put("n", 3);
            List<String> got = new ArrayList<>();
            OkHttpUtils.postJson(App.getContext(), "http://127.0.0.1:" + echo.getAddress().getPort() + "/", params, callback(got));
            Backend.waitUntil(() -> !got.isEmpty());
            JSONObject sent = JSON.parseObject(got.get(0));
            assertEquals("say \"hi\" \\ ok", sent.getString("text"));
            assertEquals(3, sent.getIntValue("n"));
        } finally {
            // Stopping with no delay frees the port even when an assertion above has failed.
            echo.stop(0);
        }
    }

    /** A member past registration, signed in as the login screens leave it. */
    private static JSONObject signIn() {
        // The member is created for a number from Flow.phone with a fixed password. Screens.signIn
        // then stores its session.
        JSONObject me = Flow.member(Flow.phone(), "pw123456");
        Screens.signIn(me);
        return me;
    }

    /**
     * Each outcome is recorded in arrival order. A success is stored as the raw result and a
     * failure as "failure code message", which is the form the assertions compare.
     */
    private static OkHttpUtils.ResultCallback<String> callback(List<String> got) {
        return new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                got.add(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                got.add("failure " + code + " " + msg);
            }
        };
    }
}
