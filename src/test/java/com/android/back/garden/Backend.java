package com.android.back.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.commot.network.OkHttpUtils;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test helpers for the backend replacement that GardenTestRunner starts. */
public final class Backend {
    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() / 1000 % 100_000_000L);

    private Backend() {
    }

    /** The API base, http://127.0.0.1:port/index.php/Api/ */
    public static String url() {
        return System.getProperty("garden.api");
    }

    /** Form POST to url() + path (or to path if absolute); returns the envelope {code, message, data}. */
    public static JSONObject call(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : url() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) res.write(buf, 0, n);
            }
            return JSON.parseObject(new String(res.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError("backend call " + path + " failed", e);
        }
    }

    /** Runs the main looper until cond holds; OkHttp callbacks arrive on other threads and are posted there. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last code the SMS stand-in sent to this phone (verification or invitation code). */
    public static String smsCode(String phone) {
        return BackendServer.lastSmsCode(phone);
    }

    /** What the payment provider's notice does: the Pay/wxPay or Pay/aliPay order (its order_id) becomes paid. */
    public static void paid(String orderId) {
        backend.PaymentNotice.paid(orderId);
    }

    /** The data of a call that must succeed (a JSON object, or null). */
    public static JSONObject ok(String path, String... kv) {
        JSONObject r = call(path, kv);
        assertEquals(path + ": " + r.getString("message"), 1, r.getIntValue("code"));
        Object data = r.get("data");
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    /**
     * A new member past the invitation gate (phone + SMS code, invitation code, sex) whose profile gets these
     * Member/modBaseData fields (a later field wins); its sign-in reply {token, id, …} with its sex.
     */
    public static JSONObject member(String sex, String... profile) {
        String phone = String.format("139%08d", PHONES.incrementAndGet() % 100_000_000L);
        ok("Sms/sendVerify", "account", phone, "send_type", "login");
        JSONObject m = ok("Member/checkFirst", "account", phone, "verify", smsCode(phone));
        String token = m.getString("token");
        ok("apply/useCode", "token", token, "reg_code", "GARDEN");
        ok("Member/editSex", "token", token, "sex", sex);
        String[] form = new String[profile.length + 2];
        form[0] = "token";
        form[1] = token;
        System.arraycopy(profile, 0, form, 2, profile.length);
        ok("Member/modBaseData", form);
        m.put("sex", sex);
        return m;
    }

    /** Test-only money: a paid one-month VIP plan, as a paid WeChat order would give (billing stand-ins answer unpaid). */
    public static void vip(JSONObject m) {
        paid(ok("Pay/wxPay", "token", m.getString("token"), "type", "5", "meal_id", "1", "money", "30").getString("order_id"));
    }

    /** Test-only money: a gold top-up (meal 2: 300 gold, meal 3: 1080) whose WeChat payment the provider reports paid. */
    public static void gold(String token, String mealId) {
        paid(ok("Pay/wxPay", "token", token, "type", "6", "meal_id", mealId).getString("order_id"));
    }

    /** Certification: uploads a video, which the replacement approves at once and puts first in the album. */
    public static void certify(JSONObject m) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", m.getString("token"))
                .addFormDataPart("video", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{0, 0, 0, 24}))
                .build();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url() + "Authentication/editVideo").post(body).build()).execute()) {
            assertTrue(r.body().string().contains("\"code\":1"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Until the returned Runnable runs, the app's requests to url() + path fail as without network. */
    public static Runnable offline(String path) {
        Object http = ReflectionHelpers.callStaticMethod(OkHttpUtils.class, "getInstance");
        OkHttpClient online = ReflectionHelpers.getField(http, "mOkHttpClient");
        ReflectionHelpers.setField(http, "mOkHttpClient", online.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().equals(url() + path)) throw new IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        return () -> ReflectionHelpers.setField(http, "mOkHttpClient", online);
    }
}
