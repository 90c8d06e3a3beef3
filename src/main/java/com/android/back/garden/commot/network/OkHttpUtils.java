/*
 * Sends GET, form POST, multipart upload and JSON POST requests through one lazily created
 * OkHttpClient. Each builder adds the saved user token as a "token" parameter, builds an okhttp3
 * Request and a log line, then passes both to deliveryResult. deliveryResult enqueues the call and
 * records a dedup key in the shared static urls list until the call ends. It unwraps an optional
 * {code, message, data} envelope from the response and sends the result to the success path, the
 * failure path or a forced logout. Every ResultCallback method is posted to the main looper
 * through mDelivery, so it runs on the main thread.
 */
package com.android.back.garden.commot.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.commot.utils.CollectionUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.activity.login.LoginActivity;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 对okHttp的封装，包含Get、Post表单、文件上传和Json请求
 */
public class OkHttpUtils {
    public static final int CODE_SERVICE_ERROR = 500;//服务器错误
    /**
     * Used for every IOException from OkHttp, including timeouts and cancellation, not only for a
     * missing network.
     */
    public static final int CODE_NO_NET = -200;//没有网络
    /**
     * This is the envelope's success code. A response whose code is 200 also counts as success,
     * which covers a plain HTTP 200 body that has no envelope.
     */
    public static final int CODE_SUCCESS = 1;//请求成功
    public static final int CODE_LOGIN_FAIL = -1;//token失效
    /**
     * Used when parsing the response or running onSuccess throws; sendFailCallback turns it into
     * the abnormal-data text.
     */
    public static final int CODE_DEAL_WITH_FAILURE = -2;//本地处理失败
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * An expired-token code (-1) triggers the logout and login redirect only while this is true.
     * That flow sets it back to false, so later -1 responses reach onFailure as ordinary failures.
     */
    public static boolean isLogin = false;// 是否跳转登录界面
    private static OkHttpUtils mInstance;

    /**
     * This single client, with its connection pool and timeouts, serves every request type.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Bound to the main looper. Both callback senders post through it, so ResultCallback methods
     * never run on OkHttp's worker threads.
     */
    private Handler mDelivery;
    /**
     * If a URL is listed here, every post variant shows the frequent-request toast and sends
     * nothing. Entries are added when a request goes out and removed when the call finishes or
     * fails. The list is static and shared by all requests.
     */
    private static List<String> urls = Collections.synchronizedList(new ArrayList<>());

    /**
     * Guesses a part's content type from the file name's extension, e.g. "photo.jpg" gives
     * image/jpeg. A name the map does not know, such as "data.xyz", gets application/octet-stream
     * instead of a null MediaType.
     */
    private static MediaType getMimeType(String fileName) {
        MediaType mediaType;
        final String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        if (contentType == null) {
            mediaType = MediaType.parse("application/octet-stream");
        } else {
            mediaType = MediaType.parse(contentType);
        }
        return mediaType;
    }

    private OkHttpUtils() {
        // Reads may take up to 30 seconds, while connecting and writing each time out after 10
        // seconds; these limits apply to file uploads too.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        //初始化Handler
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * 单例方法
     *
     * @return OkHttpUtils.this
     */
    private synchronized static OkHttpUtils getInstance() {
        // The class lock on this method guards lazy creation, so concurrent first calls still
        // build only one client.
        if (mInstance == null) {
            //创建新的网络请求对象
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    /**
     * get请求的访求
     * is toast   : 是否弹出错误数据
     *
     * @param url      请求的url
     * @param params   get 请求的参数，拼接在url后
     * @param callback 回调的结果
     */
    public static Call get(Context context, boolean isToast, String url, LinkedHashMap<String, Object> params, ResultCallback<String> callback) {
        // Unlike the form post facades, the GET facades return the Call, so a caller can cancel
        // it.
        return getInstance().getRequest(context, isToast, url, params, callback);
    }

    public static Call get(Context context, String url, LinkedHashMap<String, Object> params, ResultCallback<String> callback) {
        return getInstance().getRequest(context, false, url, params, callback);
    }


    /**
     * Builds the query string from params in insertion order and sends the request through
     * deliveryResult. GET is never rejected as a repeat, but its full URL is still added to urls
     * while it is in flight.
     */
    private Call getRequest(Context context, boolean isToast, String url, LinkedHashMap<String, Object> params, final ResultCallback<String> callback) {
        //对params判空
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        // The token goes into the caller's own map, or into a new one when params is null. Because
        // it is put last, it ends the query, unless the map already held a "token" key, which
        // keeps its position.
        if (!TextUtils.isEmpty(Const.UserToken)) {
            params.put("token", Const.UserToken);
        }
        //对参数进行判空和拼接
        if (!CollectionUtils.isEmpty(params)) {
            StringBuilder parameterBuff = new StringBuilder();
            int index = 0;
            for (Map.Entry<String, Object> stringStringEntry : params.entrySet()) {
                Object key = stringStringEntry.getKey();
                Object value = stringStringEntry.getValue();
                if (index == 0) {
                    if (!url.contains("?")) {
                        parameterBuff.append("?");
                    } else if (!url.endsWith("?")) {
                        parameterBuff.append("&");
                    }
                } else {
                    parameterBuff.append("&");
                }
                // Keys and values are percent-encoded separately, so an '&' or '=' inside a value
                // cannot split a pair. A null value is sent as the text "null".
                parameterBuff.append(Uri.encode(String.valueOf(key)))
                        .append("=")
                        .append(Uri.encode(String.valueOf(value)));
                index++;
            }
            //拼接成一个网路请求的url地址请求
            url += parameterBuff.toString();
        }
        StringBuilder request = new StringBuilder();
        //GET请求的参数必须直接拼接在URL
        request.append("Get: ").append(url);
        final String requestUrl = url;

        final Request okRequest = new Request.Builder()
                .url(requestUrl)
                .build();

        // The dedup key recorded here is the final URL with all its parameters.
        return deliveryResult(context, isToast, requestUrl, request.toString(), callback, okRequest);
    }

    /**
     * 表单形式的post请求，结果异步回调
     */
    public static void post(Context context, boolean isToast, String url, LinkedHashMap<String, Object> params, ResultCallback<String> callback) {
        getInstance().postRequest(context, isToast, url, params, callback);
    }

    public static void post(Context context, String url, LinkedHashMap<String, Object> params, ResultCallback<String> callback) {
        getInstance().postRequest(context, false, url, params, callback);
    }

    /**
     * Sends params as application/x-www-form-urlencoded. Its dedup key includes the params, while
     * the multipart and JSON variants key on the bare URL.
     */
    private void postRequest(Context context, boolean isToast, String url, LinkedHashMap<String, Object> params, ResultCallback<String> callback) {
        // The key is built before the token is added; with null params it is the URL followed by
        // "null".
        String inFlight = url + params; // the same URL with other params (list pages loading together) is not a repeat
        // A repeat returns before any request is built, so the caller's callback is never called.
        if(urls.contains(inFlight)){
            //在已有的地址中包含输入的地址信息
            //说明当前地址信息正在请求网络请求信息
            //提示请求过于频繁
            ToastUtils.show(context, R.string.frequent);
            return;
        }
        //判断参数是否为空
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(Const.UserToken)) {
            params.put("token", Const.UserToken);
        }
        FormBody.Builder builder = new FormBody.Builder();
        StringBuilder parameterBuff = new StringBuilder();
        parameterBuff.append("{");
        // parameterBuff feeds only the log line. It is a quoted, JSON-like text with a trailing
        // comma, e.g. {"page":"1","token":"t",}, and its values are not escaped.
        if (!CollectionUtils.isEmpty(params)) {
            //遍历集合
            for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
                String key = String.valueOf(stringObjectEntry.getKey());
                String value = String.valueOf(stringObjectEntry.getValue());
                builder.add(key, value);
                parameterBuff.append("\"")
                        .append(key)
                        .append("\"")
                        .append(":")
                        .append("\"")
                        .append(value)
                        .append("\"")
                        .append(",");
            }
        }
        //得到请求中构建好的上传对象
        FormBody requestBody = builder.build();
        StringBuilder request = new StringBuilder();
        request.append("Post: ")
                //请求的url
                .append(url)
                .append("\n")
                .append("Params: ")
                .append(parameterBuff.append("}").toString());

        //构建好真正的请求对象
        Request okRequest = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // inFlight is passed as the key, not url, so the matching removal in deliveryResult clears
        // exactly this entry.
        deliveryResult(context, isToast, inFlight, request.toString(), callback, okRequest);
    }


    /**
     * Multipart upload in which each filePaths entry maps a form field name to a local path. It
     * returns null when the request is rejected as a repeat.
     */
    public static Call postFile(Context context, boolean isToast, String url, LinkedHashMap<String, Object> params, LinkedHashMap<String, String> filePaths, ResultCallback<String> callback, ProgressListener progressListener) {
        return getInstance().postRequest(context, isToast, url, params, filePaths, callback, progressListener);
    }

    public static Call postFile(Context context, String url, LinkedHashMap<String, Object> params, LinkedHashMap<String, String> filePaths, ResultCallback<String> callback, ProgressListener progressListener) {
        return getInstance().postRequest(context, false, url, params, filePaths, callback, progressListener);
    }

    /**
     * Uses the same token and logging steps as the form post, but every value becomes a multipart
     * form-data part and the body is wrapped for progress reporting.
     */
    private Call postRequest(Context context, boolean isToast, String url, LinkedHashMap<String, Object> params, LinkedHashMap<String, String> filePaths, ResultCallback<String> callback, ProgressListener progressListener) {
    // Keyed on the bare URL, so two uploads to the same endpoint with different params cannot
    // overlap.
    if(urls.contains(url)){
        //在已有的地址中包含输入的地址信息
        //说明当前地址信息正在请求网络请求信息
        //提示请求过于频繁
        ToastUtils.show(context, R.string.frequent);
        return null;
    }
        //判断参数是否为空
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(Const.UserToken)) {
            params.put("token", Const.UserToken);
        }
        StringBuilder parameterBuff = new StringBuilder();
        parameterBuff.append("{");

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!CollectionUtils.isEmpty(params)) {
            //遍历集合
            for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
                String key = String.valueOf(stringObjectEntry.getKey());
                String value = String.valueOf(stringObjectEntry.getValue());
                builder.addFormDataPart(key, value);
                parameterBuff.append("\"")
                        .append(key)
                        .append("\"")
                        .append(":")
                        .append("\"")
                        .append(value)
                        .append("\"")
                        .append(",");
            }
        } else {
            // With no params at all (no caller params and no token), one empty part is added,
            // because MultipartBody.Builder.build() throws when no part was added.
            builder.addFormDataPart("", "");
        }

        if (filePaths != null && filePaths.size() > 0) {
            //遍历Map集合
            for (String key : filePaths.keySet()) {
                // A path that does not exist is skipped, leaving only the log line, so the request
                // still goes out without that file.
                File file = new File(filePaths.get(key));
                if (file.exists()) {
                    // The part's filename is the file's last path segment, and its content type
                    // comes from getMimeType.
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(getMimeType(file.getName()), file));
                    parameterBuff.append("\"")
                            .append(key)
                            .append("\"")
                            .append(":")
                            .append("\"")
                            .append(file.getPath())
                            .append("\"")
                            .append(",");
                }
                Logger.i(file + "\t是否存在" + file.exists());
            }
        }
        StringBuilder request = new StringBuilder();
        request.append("Post File: ")
                .append(url)
                .append("\n")
                .append("Params: ")
                .append(parameterBuff.append("}").toString());
        //得到请求中构建好的上传对象

        MultipartBody requestBody = builder.build();
        //有进度请求服务器的请求
        RequestBody progressBody = ProgressHelper.addProgressRequestListener(requestBody, progressListener);
        //构建好真正的请求对象
        Request okRequest = new Request.Builder()
                .url(url)
                .post(progressBody)
                .build();
       return deliveryResult(context, isToast, url, request.toString(), callback, okRequest);

    }


    /**
     * This variant sends every path under the single field name fileKey as repeated parts, and
     * takes params with String values only.
     */
    public static Call postFile(Context context, boolean isToast, String url, LinkedHashMap<String, String> params, String fileKey, List<String> filePaths, ResultCallback<String> callback, ProgressListener progressListener) {
        return getInstance().postRequest(context, isToast, url, params, fileKey, filePaths, callback, progressListener);
    }

    public static Call postFile(Context context, String url, LinkedHashMap<String, String> params, String fileKey, List<String> filePaths, ResultCallback<String> callback, ProgressListener progressListener) {
        return getInstance().postRequest(context, false, url, params, fileKey, filePaths, callback, progressListener);
    }

    private Call postRequest(Context context, boolean isToast, String url, LinkedHashMap<String, String> params, String fileKey, List<String> filePaths, ResultCallback<String> callback, ProgressListener progressListener) {
        // Also keyed on the bare URL in the same shared urls list, so a map-based upload to this
        // URL that is still running blocks this one.
        if(urls.contains(url)){
            //在已有的地址中包含输入的地址信息
            //说明当前地址信息正在请求网络请求信息
            //提示请求过于频繁
            ToastUtils.show(context.getString(R.string.frequent));
            return null;
        }
        //判断参数是否为空
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(Const.UserToken)) {
            params.put("token", Const.UserToken);
        }
        StringBuilder parameterBuff = new StringBuilder();
        parameterBuff.append("{");

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!CollectionUtils.isEmpty(params)) {
            //遍历集合
            for (Map.Entry<String, String> stringObjectEntry : params.entrySet()) {
                String key = stringObjectEntry.getKey();
                String value = stringObjectEntry.getValue();
                builder.addFormDataPart(key, value);
                parameterBuff.append("\"")
                        .append(key)
                        .append("\"")
                        .append(":")
                        .append("\"")
                        .append(value)
                        .append("\"")
                        .append(",");
            }
        } else {
            builder.addFormDataPart("", "");
        }

        if (filePaths != null && filePaths.size() > 0) {
            //遍历集合
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File(filePaths.get(i));
                if (file.exists()) {
                    builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(getMimeType(file.getName()), file));
                    parameterBuff.append("\"")
                            .append(fileKey)
                            .append("\"")
                            .append(":")
                            .append("\"")
                            .append(file.getPath())
                            .append("\"")
                            .append(",");
                }
                Logger.i(file + "\t是否存在" + file.exists());
            }
        }
        StringBuilder request = new StringBuilder();
        request.append("Post File: ")
                .append(url)
                .append("\n")
                .append("Params: ")
                .append(parameterBuff.append("}").toString());
        //得到请求中构建好的上传对象

        //有进度请求服务器的请求
        RequestBody requestBody = ProgressHelper.addProgressRequestListener(builder.build(), progressListener);
        //构建好真正的请求对象
        Request okRequest = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        return deliveryResult(context, isToast, url, request.toString(), callback, okRequest);

    }

    /**
     * JSON facade. It returns null instead of a Call when the same URL is already in flight.
     */
    public static Call postJson(Context context, boolean isToast, String url, LinkedHashMap<String, Object> params, ResultCallback<String> callback) {
        return getInstance().postRequestObject(context, isToast, url, callback, params);
    }

    public static Call postJson(Context context, String url, LinkedHashMap<String, Object> params, ResultCallback<String> callback) {
        return getInstance().postRequestObject(context, false, url, callback, params);
    }

    /**
     * The JSON is built by hand. A String that starts with { and ends with }, or starts with [ and
     * ends with ], is inserted unquoted as nested JSON. Any other String is written by fastjson as
     * a quoted, escaped JSON string, and other values use toString. For example, {id="5", n=3,
     * ids="[1,2]"} becomes {"id":"5","n":3,"ids":[1,2]}. An empty map sends an empty body.
     */
    private Call postRequestObject(Context context, boolean isToast, String url, ResultCallback<String> callback, LinkedHashMap<String, Object> params) {

        if(urls.contains(url)){
            //在已有的地址中包含输入的地址信息
            //说明当前地址信息正在请求网络请求信息
            //提示请求过于频繁
            ToastUtils.show(context, R.string.frequent);
            return null;
        }

        //判断params是否为空
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        // When newly added, the token becomes the last entry, so its pass writes the closing
        // brace.
        if (!TextUtils.isEmpty(Const.UserToken)) {
            params.put("token", Const.UserToken);
        }
        //        传递的参数类型{"id":"pipi","userid":"16","token":"123456"}
        StringBuilder parameterBuff = new StringBuilder();
        if (!CollectionUtils.isEmpty(params)) {
            int index = 0;
            //遍历集合
            for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
                String key = stringObjectEntry.getKey();
                Object value = stringObjectEntry.getValue();
                //获取LinkedHashMap里面要保存的json字符串
                if (index == 0) {
                    // Braces depend on position: "{" before the first entry and "}" after the
                    // entry whose index is size-1. A one-entry map gets both in the same pass,
                    // e.g. {"token":"t"}. Keys are written without escaping.
                    parameterBuff.append("{");
                }
                parameterBuff.append("\"")
                        .append(key)
                        .append("\":");
                if (value instanceof String) {
                    // Only the first and last characters are tested; the text between them is
                    // inserted unchanged.
                    if (value.toString().endsWith("}") && value.toString().startsWith("{")) {
                        parameterBuff.append(value);
                    } else if (value.toString().endsWith("]") && value.toString().startsWith("[")) {
                        parameterBuff.append(value);
                    } else {
                        parameterBuff.append(JSON.toJSONString(value));
                    }
                } else {
                    // Numbers and booleans come out as JSON literals, a null value as null, and
                    // any other object through its toString.
                    parameterBuff.append(value);
                }
                if (index == params.size() - 1) {
                    parameterBuff.append("}");
                    //达到容量并且已完成
                } else {
                    parameterBuff.append(",");
                }
                index++;
            }
        }
        //生成json的格式的RequestBody
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, parameterBuff.toString());
        Request okRequest = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        StringBuilder request = new StringBuilder();
        request.append("Post Json: ")
                .append(url)
                .append("\n")
                .append("Params: ")
                .append(parameterBuff.toString());
        return deliveryResult(context, isToast, url, request.toString(), callback, okRequest);
    }


    /**
     * 异步结果返回实现
     */
    private Call deliveryResult(Context context, boolean isToast, String url, String strRequest, final ResultCallback<String> callback, Request okRequest) {
        if (mOkHttpClient == null) {
            getInstance();
        }
        //把Request进行包装
        Call call = mOkHttpClient.newCall(okRequest);
        // The key is recorded before enqueue, so a second request for it made while this one runs
        // sees it. Both callbacks remove it first, so a request issued from inside a
        // ResultCallback is not blocked by its own key.
        urls.add(url);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                urls.remove(url);
                // A cancelled call also arrives here, so it too frees its key and is reported as
                // CODE_NO_NET.
                sendFailCallback(context, isToast, callback, e, strRequest, "onFailure", OkHttpUtils.CODE_NO_NET);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                urls.remove(url);

                String bodyString = "";
                try {
                    // The code starts as the HTTP status, so a body without an envelope is judged
                    // by it. 200 succeeds, 500 gets the unknown-error text, and any other status
                    // fails with the raw body as its message.
                    Integer code = response.code();
                    // The whole body is read into memory here, and it can be read only once.
                    bodyString = response.body().string();
                    String message = "";
                    // An envelope is assumed only when the text contains both words. Then code
                    // becomes the "code" field (0 if absent), and only "data" is passed on. For
                    // example, {"code":1,"message":"ok","data":{"a":1}} yields code 1 and body
                    // {"a":1}. A body that contains both words but is not a JSON object throws
                    // here and lands in the catch.
                    if (!TextUtils.isEmpty(bodyString) && bodyString.contains("message") && bodyString.contains("code")) {
                        JSONObject jsonObject = JSON.parseObject(bodyString);
                        code = jsonObject.getIntValue("code");
                        message = jsonObject.getString("message");
                        bodyString = jsonObject.getString("data");
                    }
                    // 需要登录,跳转登录界面
                    if (code == CODE_LOGIN_FAIL && isLogin) {
                        // Cleared first, so later expired responses do not restart the logout.
                        // This request gets neither onSuccess nor onFailure.
                        isLogin = false;
                        //清空所有token和UserId等一系列信息
                        Const.UserToken = "";
                        Const.UserSex = "";
                        Const.UserId = "";

                        SPUtils.putString(App.getContext(), "userToken", "");
                        SPUtils.putString(App.getContext(), "userSex", "");
                        SPUtils.putString(App.getContext(), "userId", "");
                        SPUtils.putString(App.getContext(), "ryToken", "");

                        //登出融云
                        RongIM.getInstance().logout();

                        //清空所有的Activity
                        App.removeAllActivity();
                        //跳转到登录页
                        Intent intent = new Intent(App.getCurActivity(), LoginActivity.class);
                        // An exception thrown anywhere in this logout branch is caught below and
                        // reported as CODE_DEAL_WITH_FAILURE.
                        App.getCurActivity().startActivity(intent);
                        ToastUtils.show("登录失效，请重新登录");
                    } else if (code == CODE_SUCCESS || code == 200) {
                        //输出请求参数和返回的json参数，方便查看日志
                        Logger.i("成功：" + strRequest + "" + "\n" + "Body: " + bodyString); //console:log所有返回的参数
                        // bodyString is the data field when an envelope was found and the whole
                        // body otherwise; it is null when the envelope has no data.
                        sendSuccessCallBack(context, callback, bodyString);
                    } else {
                        // A code of -1 while isLogin is false also ends up here, as an ordinary
                        // failure. Without a server message, the failure text falls back to the
                        // data field or the raw body.
                        if (TextUtils.isEmpty(message)) {
                            message = bodyString;
                        }
                        Exception e = new Exception(message);
                        sendFailCallback(context, isToast, callback, e, strRequest, bodyString, code);
                    }
                } catch (Exception e) {
                    // bodyString holds whatever was read before the throw, so the log line may
                    // show the raw body, the data field or an empty string.
                    sendFailCallback(context, isToast, callback, e, strRequest, bodyString, CODE_DEAL_WITH_FAILURE);
                }
            }
        });
        return call;
    }

    /*数据回调成功*/
    private void sendSuccessCallBack(Context context, ResultCallback<String> callback, final String bodyString) {
        // Runs on the main thread. An exception thrown by onSuccess becomes an abnormal-data toast
        // plus onFailure(CODE_DEAL_WITH_FAILURE), so one response can reach both methods.
        mDelivery.post(() -> {
            if (callback != null) {
                try {
                    callback.onSuccess(bodyString);
                } catch (Exception e) {
                    ToastUtils.show(context, R.string.abnormal_data);
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(CODE_DEAL_WITH_FAILURE, App.getContext().getString(R.string.abnormal_data));
                    }
                }
            }

        });
    }


    /*数据回调失败*/
    private void sendFailCallback(final Context context, final boolean isToast, final ResultCallback callback, final Exception e, final String request, String bodyString, int code) {
        // Runs on the calling thread, which is an OkHttp worker for every call in this class; only
        // the callback itself is posted to the main thread.
        Logger.e("失败：" + request + "\n" + "Code: " + code + "\n" + "Msg: " + e.getMessage() + "\n" + "Body: " + bodyString); //console:log所有返回的参数
        String errorMsg = e.getMessage();
        // Known local codes replace the message with a localised string. Any other code, such as a
        // server code from the envelope, keeps the exception's message, and without a context
        // nothing is replaced.
        if (context != null) {
            if (code == CODE_DEAL_WITH_FAILURE) {
                errorMsg = context.getString(R.string.abnormal_data);
            } else if (code == CODE_NO_NET) {
                errorMsg = context.getString(R.string.no_found_network);
            } else if (code == CODE_SERVICE_ERROR) {
                errorMsg = context.getString(R.string.unknown_mistake);
            }
        }
        // The toast appears only when the caller asked for it and there is text to show; the
        // callback below is called either way.
        if (isToast && !TextUtils.isEmpty(errorMsg)) {
            ToastUtils.show(errorMsg);
        }
        final String finalErrorMsg = errorMsg;
        mDelivery.post(() -> {
            if (callback != null) {
                try {
                    // An exception from onFailure is caught and only printed, with an
                    // abnormal-data toast when isToast is set.
                    callback.onFailure(code, finalErrorMsg);
                } catch (Exception callbackException) {
                    if (isToast) {
                        ToastUtils.show(context, R.string.abnormal_data);
                    }
                    callbackException.printStackTrace();
                }
            }
        });
    }


    /**
     * Both methods receive String results on the main thread. onSuccess gets the unwrapped data.
     * onFailure gets display text and a code taken from this class's constants, the envelope or
     * the HTTP status.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(String result);

        public abstract void onFailure(int code, String msg);
    }

}
