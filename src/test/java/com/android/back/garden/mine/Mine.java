package com.android.back.garden.mine;

import static com.android.back.garden.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.fragment.main.MeFragment;
import com.android.back.garden.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** Members set up over the replacement's HTTP endpoints, and screen helpers for the "Me" tests. */
final class Mine {
    private static final AtomicLong SEQ = new AtomicLong(System.nanoTime() % 10000000L);
    static final String WECHAT = "com.tencent.mm";

    private Mine() {
    }

    /** A new member past the invite gate, with a sex and a profile (Beijing, 白领); returns the token. */
    static String member(String sex) {
        long n = SEQ.incrementAndGet();
        return Backend.member(sex, "type", "1", "nickname", "N" + n, "city_list", "101", "birthday", "1995-5-5", "job", "白领",
                "wx", "wx" + n, "expect_ids", "1,2", "friend_list", "3").getString("token");
    }

    /** member(sex), signed in on the device as the app keeps it (Const and SP), with storage mounted and camera granted. */
    static String signIn(String sex) {
        String token = member(sex);
        Application app = RuntimeEnvironment.getApplication();
        Const.UserToken = token;
        Const.UserSex = sex;
        SPUtils.putString(app, "userToken", token);
        SPUtils.putString(app, "userSex", sex);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return token;
    }

    /** Member/memberBaseData of this member, read on the replacement. */
    static JSONObject profile(String token) {
        return Backend.ok("Member/memberBaseData", "token", token);
    }

    static String id(String token) {
        return profile(token).getString("id");
    }

    /** The main screen with the "我的" tab tapped; returns that tab's view once the profile is shown. */
    static View meTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        View tab = fragment(main, MeFragment.class).getView();
        Backend.waitUntil(() -> text(tab, R.id.tv_banlance).endsWith("金币"));
        return tab;
    }

    /** Taps a row of the "我的" tab and returns the screen it starts. */
    static <T extends Activity> T fromMe(int rowId, Class<T> type) {
        MainActivity main = open(MainActivity.class);
        click(meTab(main), rowId);
        return next(type, main);
    }

    /** The activity that from started last, set up from its intent. */
    static <T extends Activity> T next(Class<T> type, Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps this item of the action sheet that is open. */
    static void sheet(FragmentActivity activity, String item) {
        ViewGroup rows = fragment(activity, ActionSheetDialog.class).getDialog().findViewById(R.id.as_selectLl);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i) instanceof TextView && item.contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no item " + item);
    }

    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of each row once the list holds count rows, read from the row's view textId (0: the row itself). */
    static List<String> rows(RecyclerView list, int count, int textId) {
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = row(list, i);
            texts.add(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    /** Waits for this toast, or fails naming the last one shown. */
    static void toast(String text) {
        try {
            Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown, last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** A small picture file, as the gallery or camera leaves one on the device. */
    static File picture(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Answers the picker that the activity (or one of its fragments) opened last, as Android's picker does. */
    static void pick(Activity activity, File... files) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().setData(Uri.fromFile(files[0]));
        if (files.length > 1) {
            ClipData clip = ClipData.newRawUri(null, Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            result.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts WeChat on the device: its package, signed as WeChat is, with its pay entry. */
    static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature(ReflectionHelpers.<String>getStaticField(
                ReflectionHelpers.loadClass(Mine.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The PayReq the app handed to WeChat last. */
    static PayReq weChatRequest() {
        Backend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WECHAT, intent.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(intent.getExtras());
        return req;
    }

    /** WeChat's answer to a pay request, handed to the app's WXPayEntryActivity the way WeChat sends it. */
    static WXPayEntryActivity weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://pay";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }
}
