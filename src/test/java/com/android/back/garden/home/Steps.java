package com.android.back.garden.home;

import static com.android.back.garden.Backend.ok;
import static com.android.back.garden.Screens.find;
import static com.android.back.garden.Screens.idle;
import static com.android.back.garden.Screens.start;
import static com.android.back.garden.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.app.Const;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.UserDetailsActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.stream.Stream;

/** Members set up over the replacement's HTTP endpoints, the state sign-in leaves, and screen steps. */
final class Steps {
    /** A picture the replacement serves. */
    static final String PIC = Backend.url().replace("index.php/Api/", "static/banner1.png");

    private Steps() {
    }

    /** A registered member (phone + SMS code, invitation code, sex, profile); fields are more modBaseData fields. */
    static JSONObject member(String sex, String nickname, String... fields) {
        String[] base = {"type", "1", "nickname", nickname, "birthday", "1996-05-20", "job", "设计师", "city_list", "301"};
        return Backend.member(sex, Stream.concat(Arrays.stream(base), Arrays.stream(fields)).toArray(String[]::new))
                .fluentPut("nickname", nickname);
    }

    /** Gives the member a position, as the app does when it lists with lon/lat. */
    static JSONObject at(JSONObject m, double lon, double lat) {
        Backend.call("Index/index", "token", m.getString("token"), "lon", String.valueOf(lon), "lat", String.valueOf(lat));
        return m;
    }

    /** What AccountLoginActivity leaves for a signed-in member (Const and preferences), with a stored location if given. */
    static void signIn(JSONObject m, double... lonLat) {
        Screens.signIn(m);
        SPUtils.putString(RuntimeEnvironment.getApplication(), "userVip", ok("Member/memberBaseData", "token", Const.UserToken).getString("vip"));
        Const.LONGITUDE = lonLat.length > 0 ? lonLat[0] : 0;
        Const.LATITUDE = lonLat.length > 0 ? lonLat[1] : 0;
    }

    static int balance(JSONObject m) {
        return ok("Member/myWallet", "token", m.getString("token")).getIntValue("balance");
    }

    /** The member's profile as viewer sees it (Index/memberInfo). */
    static JSONObject profile(JSONObject viewer, JSONObject m) {
        return ok("Index/memberInfo", "token", viewer.getString("token"), "member_id", m.getString("id"));
    }

    /** The profile screen of m as a card, a notice or a chat opens it, once loaded. */
    static UserDetailsActivity details(JSONObject m) {
        UserDetailsActivity a = start(UserDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserDetailsActivity.class).putExtra("member_id", m.getString("id")));
        Backend.waitUntil(() -> m.getString("nickname").equals(text(a, R.id.ud_title)));
        return a;
    }

    /** The photo picker that from opened hands back a PNG, as Android's picker would; waits for its compression. */
    static void pick(Activity from) {
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no picker", picker);
        File shot = new File(from.getCacheDir(), "shot" + System.nanoTime() + ".png");
        try (InputStream in = Steps.class.getResourceAsStream("/backend/static/banner1.png"); FileOutputStream out = new FileOutputStream(shot)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        Backend.waitUntil(() -> !showing());
    }

    /** Builds the activity that from started last. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The content of the dialog shown last (Dialog or DialogFragment). */
    static View dialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    /** The dialog shown last, once it is showing and holds the view id. */
    static View dialogWith(int id) {
        Backend.waitUntil(() -> showing() && dialog().findViewById(id) != null);
        return dialog();
    }

    static boolean showing() {
        idle();
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Taps the view whose text is text (a menu row, a button, a list row). */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view \"" + text + "\"", v);
        v.performClick();
        idle();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    /** Lays the list out and returns row i's view. */
    static View row(RecyclerView list, int i) {
        layout(list);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i, h);
        return h.itemView;
    }

    /** The page fragment a pager in a fragment of activity holds at index. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentActivity activity, Class<? extends Fragment> host, int pagerId, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (host.isInstance(f))
                return (T) f.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + index);
        throw new AssertionError("no " + host.getSimpleName());
    }
}
