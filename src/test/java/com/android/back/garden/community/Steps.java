package com.android.back.garden.community;

import static com.android.back.garden.Backend.ok;
import static com.android.back.garden.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.bean.CommunityBean;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.adapter.CommunityAdapter;
import com.android.back.garden.ui.fragment.main.CommunityFragment;
import com.android.back.garden.ui.dialog.LoadingDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Community test steps: members and posts set up over the replacement's HTTP endpoints, rows, dialogs, screens. */
@SuppressWarnings("unchecked")
final class Steps {
    private static int seq;

    private Steps() {
    }

    /** A text no other test uses. */
    static String tag(String prefix) {
        return prefix + System.nanoTime() % 100000000L + "_" + ++seq;
    }

    /** A registered member of this sex with a nickname; {token, id, sex, nickname}. */
    static JSONObject member(String sex, String nickname) {
        return Backend.member(sex, "nickname", nickname).fluentPut("nickname", nickname);
    }

    /** The app runs as this member. */
    static JSONObject signIn(JSONObject m) {
        Const.UserToken = m.getString("token");
        Const.UserId = m.getString("id");
        Const.UserSex = m.getString("sex");
        return m;
    }

    /** A dynamic of this member (published free for a woman); its order_id. */
    static String dynamic(JSONObject m, String text) {
        return ok("Dynamic/addDynamic", "token", m.getString("token"), "remarks", text).getString("order_id");
    }

    /** A programme of this member in 广州 for 高颜值/有趣; its order_id. */
    static String programme(JSONObject m, String text) {
        return ok("Order/addOrder", "token", m.getString("token"), "remarks", text, "order_type", "吃饭", "city", "301",
                "expect_ids", "1,2", "appointment_time", "2030-1-2").getString("order_id");
    }

    /** The post as this member's Order/orderInfo shows it. */
    static JSONObject order(JSONObject m, String id) {
        return ok("Order/orderInfo", "token", m.getString("token"), "order_id", id);
    }

    /** Signs in as me and opens the main screen on this tab (0 home … 1 community … 3 me). */
    static MainActivity main(JSONObject me, int tab) {
        signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(tab));
        return main;
    }

    /** The root view of the tab's fragment of this class. */
    static View tab(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The feed row of the post with these remarks, once the community tab lists it. */
    static View feedRow(MainActivity main, String remarks) {
        RecyclerView list = tab(main, CommunityFragment.class).findViewById(R.id.swipe_target);
        List<CommunityBean.IndexListBean> items = ((CommunityAdapter) list.getAdapter()).getDataList();
        Backend.waitUntil(() -> index(items, CommunityBean.IndexListBean::getRemarks, remarks) >= 0);
        return row(list, index(items, CommunityBean.IndexListBean::getRemarks, remarks));
    }

    /** The row view of adapter position pos, laid out on a tall list. */
    static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, h);
        return h.itemView;
    }

    /** Index of the first item whose key is k, or -1. */
    static <T> int index(List<T> items, Function<T, String> key, String k) {
        for (int i = 0; i < items.size(); i++) if (k.equals(key.apply(items.get(i)))) return i;
        return -1;
    }

    /** The shown text view under root whose text starts with s. */
    static TextView text(View root, String s) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(s) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        return null;
    }

    /** Clicks the text s in the dialogs on screen (the latest first). */
    static void tap(String s) {
        idle();
        TextView t = null;
        for (Dialog d : dialogs()) if (t == null) t = text(d.getWindow().getDecorView(), s);
        assertNotNull("no \"" + s + "\" on screen", t);
        t.performClick();
        idle();
    }

    /** The view with this id in the dialogs on screen, once one shows it. */
    static <T extends View> T dialogView(int id) {
        View[] v = new View[1];
        Backend.waitUntil(() -> {
            for (Dialog d : dialogs()) if (v[0] == null) v[0] = d.findViewById(id);
            return v[0] != null;
        });
        return (T) v[0];
    }

    /** Whether a progress spinner is up. */
    static boolean busy() {
        for (Dialog d : dialogs()) if (d instanceof LoadingDialog) return true;
        return false;
    }

    private static List<Dialog> dialogs() {
        List<Dialog> l = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) l.add(0, d);
        return l;
    }

    /** The photo picker that from opened returns a photo; waits for its compression. */
    static void pick(Activity from) {
        idle();
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no picker", req);
        shadowOf(from).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Backend.waitUntil(() -> !busy());
    }

    static void click(View v) {
        idle();
        v.performClick();
        idle();
    }

    /** Opens the screen that from started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** A small PNG file, as the photo picker would hand back. */
    private static File photo() {
        try (InputStream in = Steps.class.getResourceAsStream("/backend/static/avatar.png")) {
            File f = File.createTempFile("face", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            }
            return f;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
