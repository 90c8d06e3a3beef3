/*
 * Sets up process-wide state when the app starts, and tracks open screens. onCreate stores the
 * application as the context that getContext returns and registers the WeChat API. It then
 * initializes toasts and copies the saved token, sex, user id and coordinates from preferences
 * into Const. Rong push and IM are set up in the main process only, and Logger is configured
 * before it logs the signing-certificate fingerprint from sHA1. A static list of BaseActivity
 * objects, filled through addActivity, lets any caller finish one screen or all of them.
 */
package com.android.back.garden.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.android.back.garden.base.activity.BaseActivity;
import com.android.back.garden.commot.help.rong.RongHelp;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;
import io.rong.push.common.PushCacheHelper;
import io.rong.push.pushconfig.PushConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class App extends Application {
    public static IWXAPI wxApi;

    /**
     * 获取全局的上下文
     */
    public static Context getContext() {
        // Returns null if called before onCreate has assigned the field.
        return context;
    }

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because the preference reads below go through getContext().
        context = this;
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        ToastUtils.init(this);
        //获取Token并赋值
        Const.UserToken = SPUtils.getString(getContext(), Constant.SP_token, "");
        // Each read falls back to "" when the key was never saved, which matches the defaults
        // declared in Const.
        Const.UserSex = SPUtils.getString(getContext(), Constant.SP_sex, "");
        Const.UserId = SPUtils.getString(getContext(), Constant.SP_userId, "");
        initRC();

        //获取经纬度
        Const.LONGITUDE = NumberUtils.toDouble(SPUtils.getString(getContext(), Constant.SP_lon, ""));
        Const.LATITUDE = NumberUtils.toDouble(SPUtils.getString(getContext(), Constant.SP_lat, ""));

        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // (Optional) 是否显示线程信息. Default is true
                .methodCount(3)         // (可选的) 显示方法信息
                .methodOffset(0)        // (可选的) 默认是 0
                .tag("Logger")//全局tag
                .build();

        // The adapter is added before the Logger.e call below, so that first message already uses
        // this format.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        Logger.e("SHA1: " + sHA1(this));
    }

    /**
     * Returns the SHA-1 of the first signing certificate as colon-separated uppercase hex; for
     * example, digest bytes 0x0A and 0xFF give "0A:FF". Returns null when no signatures are
     * reported, or when the package lookup or the digest algorithm fails.
     */
    public String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed; an unsigned package has none.
            if (info.signatures == null) return null;
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes "FF"
                // instead of "FFFFFFFF".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Single-digit values are left-padded: 0x0A gives "A", which is written as "0A".
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // SHA-1 yields 20 bytes, so the loop builds 60 characters ending in a colon, and the
            // substring drops that last colon.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initRC() {
        // 推送与 IM 只在主进程初始化
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            String oppoAppKey = "", oppoAppSecret = "", miPushPKey = "", miPushPsecret = "", meizuPushAppId = "", meizuPushAppKey = "";
            PushConfig config = new PushConfig.Builder()
                    .enableHWPush(true) // 是否允许华为推送
                    .enableVivoPush(true) // 是否允许 Vivo 推送
                    .enableFCM(true) // 是否允许 Google 服务推送
                    .enableGCM(true)
                    .enableOppoPush(oppoAppKey, oppoAppSecret) // 配置 OPPO 推送通道需要在此配置 appkey appsecret
                    .enableMiPush(miPushPKey, miPushPsecret) // 配置小米 AppId AppKey ，需要在此配置 appId appKey
                    .enableMeiZuPush(meizuPushAppId, meizuPushAppKey) //配置魅族 AppId AppKey，需要在此配置 appId, appKey
                    .build();
            // The push config is set before RongIM.init, and RongHelp.initRong runs only after
            // init.
            RongPushClient.setPushConfig(config);
            RongIM.init(this);
            RongHelp.initRong();
            PushCacheHelper.getInstance().setPushContentShowStatus(this, true);
        }
    }

    /**
     * 根据 Pid 获取当前进程的名字，一般就是当前 app 的包名
     *
     * @return 返回进程的名字
     */
    public String getCurProcessName(Context context) {
        // Looks for this process's pid among the running app processes and returns null if no
        // entry matches.
        int pid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Keeps activities in the order addActivity received them and is shared by all callers through
     * the static methods below.
     */
    private static List<BaseActivity> activities = new ArrayList<>();
    /**
     * Written only through setCurActivity; removing an activity from the list does not clear it.
     */
    private static BaseActivity curActivity;

    public static BaseActivity getCurActivity() {
        return curActivity;
    }

    public static void setCurActivity(BaseActivity curActivity) {
        App.curActivity = curActivity;
    }

    /**
     * 添加Activity 到栈
     */
    public static void addActivity(BaseActivity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // There is no duplicate check: adding the same activity twice leaves two entries, and one
        // removeActivity call removes only the first.
        activities.add(activity);
    }

    /**
     * 删除Activity
     */
    public static void removeActivity(BaseActivity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        if (activity != null) {
            // Finishes the activity only if it is not already destroyed; the list entry is removed
            // either way, and removing an activity that was never added does nothing.
            if (!activity.isDestroyed())
                activity.finish();
        }
        activities.remove(activity);
    }

    /**
     * 删除所有
     */
    public static void removeAllActivity() {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // Finishes every live activity, then clears the list, so the list is empty afterwards even
        // if some entries were already destroyed.
        for (BaseActivity ac : activities) {
            if (ac != null) {
                if (!ac.isDestroyed())
                    ac.finish();
            }
        }
        activities.clear();
    }


}
