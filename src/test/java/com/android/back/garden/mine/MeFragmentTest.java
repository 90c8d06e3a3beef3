/*
 * Checks the "我的" tab and the screens it opens against a live server. Each test signs in a member
 * through Mine, and sets up photos, gold, visitors, ratings or posts over HTTP through Backend. It
 * then opens MainActivity and reads or taps the tab's views. Photo-type changes go through
 * photoType: it opens a photo in the image viewer, long-presses it and picks from the sheet. After
 * a tap, the server is queried again to confirm that the change reached it, not just the screen.
 */
package com.android.back.garden.mine;

import static com.android.back.garden.Screens.text;
import static com.android.back.garden.mine.Mine.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.ui.activity.DynamicActivity;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.SchedulesActivity;
import com.android.back.garden.ui.activity.mine.MemberCenterActivity;
import com.android.back.garden.ui.activity.mine.SettingActivity;
import com.android.back.garden.ui.fragment.main.MeFragment;
import com.android.back.garden.widget.imagewatcher.ImageWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The "我的" tab: overview, avatar, album, photo types, restore, referrer code, labels, own lists. */
@RunWith(GardenTestRunner.class)
public class MeFragmentTest {

    /**
     * The album is read from the member's profile, so tests see what the server stored.
     */
    private static JSONArray pics(String token) {
        return Mine.profile(token).getJSONArray("pics");
    }

    /** Two album photos put up over HTTP, as F3 leaves them. */
    private static void album(String token) {
        // Builds the static icon's address from the API base by replacing its "index.php/Api/"
        // part with "static/icon.png". The same picture is uploaded twice, joined by a comma, so
        // the album holds two photos.
        String pic = Backend.url().replace("index.php/Api/", "static/icon.png");
        Backend.ok("Member/uploadImgLook", "token", token, "img", pic + "," + pic, "is_see", "1", "type", "1", "file_type", "2");
    }

    /** Taps an album photo, long-presses it in the viewer and picks an item of the sheet that opens. */
    private static void photoType(MainActivity main, View tab, int position, String item) {
        RecyclerView strip = tab.findViewById(R.id.rts_photo);
        // The strip loads asynchronously, so the wait ensures the row at position exists before it
        // is tapped.
        Backend.waitUntil(() -> strip.getAdapter().getItemCount() > position);
        Mine.row(strip, position).performClick();
        ViewGroup content = main.findViewById(android.R.id.content);
        ViewPager pager = null;
        // The viewer is added on top of the activity content. Its first child is taken as the
        // pager of photos.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof ImageWatcher) pager = (ViewPager) ((ViewGroup) content.getChildAt(i)).getChildAt(0);
        // The pager is laid out at 1080 by 1920, so its pages sit side by side, each 1080 wide.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // The page for a position starts at position × 1080; for example, position 1 starts at
        // 1080. Only that page's image is long-pressed, because other loaded pages have other
        // offsets.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == position * 1080) ((ViewGroup) pager.getChildAt(i)).getChildAt(0).performLongClick();
        Mine.sheet(main, item);
    }

    @Test
    public void overviewShowsProfileBalanceVisitorsAndBurns() {
        String visitor = Mine.member("2");
        String me = Mine.signIn("1");
        Backend.gold(me, "2");
        album(me);
        String photo = pics(me).getJSONObject(0).getString("id");
        // The same call as in burnedPhotosAreRestored. After it, the visitor's look below counts
        // as one burned photo.
        Backend.ok("Member/uploadImgLook", "token", me, "id", photo, "is_see", "2", "type", "2");
        JSONObject mine = Mine.profile(me);
        // The visitor opens her profile, which the tab is expected to show as one person having
        // looked.
        Backend.ok("Index/memberInfo", "token", visitor, "member_id", mine.getString("id"));
        Backend.ok("Index/lookImage", "token", visitor, "img_id", photo);

        View tab = Mine.meTab(Mine.open(MainActivity.class));
        assertEquals("300金币", text(tab, R.id.tv_banlance));
        assertEquals(mine.getString("nickname"), text(tab, R.id.tv_minename));
        assertEquals(mine.getString("invite_code"), text(tab, R.id.tv_invite_code));
        assertEquals("有1个人看过你", text(tab, R.id.tv_numlook));
        assertEquals("已有1人焚毁了你的照片", text(tab, R.id.tv_numlookphoto));
        assertEquals("常驻城市 : 北京", text(tab, R.id.tv_czcity));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_viptime).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_membercenter).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_certfication).getVisibility());
        assertEquals(2, ((RecyclerView) tab.findViewById(R.id.rts_photo)).getAdapter().getItemCount());
    }

    /** F1: while the profile cannot load (no network), 会员中心 and 设置 still open. */
    @Test
    public void rowsOpenWithoutTheProfile() {
        Mine.signIn("1");
        // The Runnable returned for the profile endpoint is run in finally, so it runs even when
        // an assertion in the block throws.
        Runnable online = Backend.offline("Member/memberBaseData");
        try {
            MainActivity main = Mine.open(MainActivity.class);
            ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
            Mine.toast("网络不可用");
            View tab = Mine.fragment(main, MeFragment.class).getView();
            click(tab, R.id.ll_membercenter);
            // The next started activity is taken from the activity itself, and each tap is checked
            // before the next tap.
            assertEquals(MemberCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            click(tab, R.id.ll_setting);
            assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            online.run();
        }
    }

    @Test
    public void avatarIsPickedAndUploaded() {
        String me = Mine.signIn("1");
        MainActivity main = Mine.open(MainActivity.class);
        click(Mine.meTab(main), R.id.ud_head);
        Mine.pick(main, Mine.picture("head.png"));
        Mine.toast("上传成功,等待审核");
        // The stored head picture now points into the server's uploads, which shows the file was
        // sent and not just shown locally.
        assertTrue(Mine.profile(me).getString("head_pic").contains("/uploads/"));
    }

    @Test
    public void albumPhotosArePickedAndUploaded() {
        String me = Mine.signIn("2");
        MainActivity main = Mine.open(MainActivity.class);
        View tab = Mine.meTab(main);
        click(tab, R.id.tv_scphoto);
        Mine.pick(main, Mine.picture("a.png"), Mine.picture("b.png"));
        Mine.toast("上传成功");
        assertEquals(2, pics(me).size());
        Backend.waitUntil(() -> ((RecyclerView) tab.findViewById(R.id.rts_photo)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void photoBecomesBurnAfterReadingGoldOrNormal() {
        String me = Mine.signIn("1");
        album(me);
        MainActivity main = Mine.open(MainActivity.class);
        View tab = Mine.meTab(main);

        photoType(main, tab, 0, "阅后即焚照片(查看3秒后焚毁)");
        Mine.toast("设置成功");
        photoType(main, tab, 1, "金币照片(用户查看你将获得收益)");
        // A gold photo asks for an amount first. Confirming with the field empty must be refused
        // before any setting is made.
        Dialog redBag = Mine.dialog();
        click(redBag.getWindow().getDecorView(), R.id.tv_sure);
        Mine.toast("请填写金额");
        Mine.type(redBag.getWindow().getDecorView(), R.id.invite_code, "6");
        click(redBag.getWindow().getDecorView(), R.id.tv_sure);
        Mine.toast("设置成功");
        JSONArray pics = pics(me);
        // After the two choices, photo 0 holds the burn type "3", and photo 1 holds the gold type
        // "2" with the amount 6.
        assertEquals("3", pics.getJSONObject(0).getString("imgeType"));
        assertEquals("2", pics.getJSONObject(1).getString("imgeType"));
        assertEquals("6", pics.getJSONObject(1).getString("redEnvelope"));

        // Earlier toasts are cleared, so the next "设置成功" must come from this change rather than
        // from the two before it.
        ShadowToast.reset();
        photoType(main, tab, 0, "普通照片");
        Mine.toast("设置成功");
        assertEquals("0", pics(me).getJSONObject(0).getString("imgeType"));
    }

    @Test
    public void womanWithoutCertificationCannotSetGoldPhoto() {
        String me = Mine.signIn("2");
        album(me);
        MainActivity main = Mine.open(MainActivity.class);
        View tab = Mine.meTab(main);
        // Waiting for the uncertified status means the tab has loaded her certification before the
        // gold item is picked.
        Backend.waitUntil(() -> "未认证".equals(text(tab, R.id.tv_rzstatus)));
        photoType(main, tab, 0, "金币照片(用户查看你将获得收益)");
        Mine.toast("没有进行真人认证，不可设置");
        // The refusal must leave the photo's type on the server at normal ("0").
        assertEquals("0", pics(me).getJSONObject(0).getString("imgeType"));
    }

    @Test
    public void burnedPhotosAreRestored() {
        String visitor = Mine.member("1");
        String me = Mine.signIn("2");
        album(me);
        String photo = pics(me).getJSONObject(0).getString("id");
        Backend.ok("Member/uploadImgLook", "token", me, "id", photo, "is_see", "2", "type", "2");
        Backend.ok("Index/lookImage", "token", visitor, "img_id", photo);

        View tab = Mine.meTab(Mine.open(MainActivity.class));
        // The burn count is loaded asynchronously; the restore is tapped only once it shows the
        // one burn.
        Backend.waitUntil(() -> "已有1人焚毁了你的照片".equals(text(tab, R.id.tv_numlookphoto)));
        click(tab, R.id.tv_yjhf);
        // Restoring asks for confirmation in a dialog; btn_pos confirms it.
        click(Mine.dialog().getWindow().getDecorView(), R.id.btn_pos);
        Mine.toast("恢复成功");
        // The server's see count returns to 0, and the tab is expected to follow.
        assertEquals("0", Mine.profile(me).getString("see"));
        Backend.waitUntil(() -> "已有0人焚毁了你的照片".equals(text(tab, R.id.tv_numlookphoto)));
    }

    @Test
    public void referrerCodeIsBound() {
        // The referrer's own invite code, read from the server, is the valid code to bind.
        String referrer = Mine.profile(Mine.member("2")).getString("invite_code");
        String me = Mine.signIn("1");
        View tab = Mine.meTab(Mine.open(MainActivity.class));
        click(tab, R.id.ll_setpromotion);
        // The same dialog is used for all three attempts: empty, unknown and valid. Each attempt
        // is checked by its toast.
        View dialog = Mine.dialog().getWindow().getDecorView();
        click(dialog, R.id.tv_sure);
        Mine.toast("请填写邀请码");
        Mine.type(dialog, R.id.invite_code, "NOSUCH");
        click(dialog, R.id.tv_sure);
        Mine.toast("邀请码无效");
        Mine.type(dialog, R.id.invite_code, referrer);
        click(dialog, R.id.tv_sure);
        Mine.toast("绑定成功");
        Backend.waitUntil(() -> ("已绑定" + referrer).equals(text(tab, R.id.tv_invite_code1)));
        // The binding is checked on the server as well as in the tab's label.
        assertEquals(referrer, Mine.profile(me).getString("bind_code"));
    }

    @Test
    public void myImpressionLabelsAreShown() {
        String rater = Mine.member("1");
        String me = Mine.signIn("2");
        // The rater picks labels 1 and 3. This gives counts of 1 for the first and third labels
        // and 0 for the rest.
        Backend.ok("Comment/addComment", "token", rater, "cover_member_id", Mine.id(me), "labels", "1,3");
        View tab = Mine.meTab(Mine.open(MainActivity.class));
        click(tab, R.id.tv_Evluation);
        RecyclerView labels = Mine.dialog().findViewById(R.id.ue_list);
        assertEquals(Arrays.asList("颜值高(1)", "很守时(0)", "聊得来(1)", "大方(0)", "照片不符(0)"), Mine.rows(labels, 5, 0));
    }

    @Test
    public void myDynamicsAndProgrammesOpenFromMe() {
        String me = Mine.signIn("2");
        // The dynamic is created before its list opens, so the list is expected to load with
        // exactly one row.
        Backend.ok("Dynamic/addDynamic", "token", me, "remarks", "今天去爬山");
        DynamicActivity dynamics = Mine.fromMe(R.id.tv_dynamic, DynamicActivity.class);
        RecyclerView list = dynamics.findViewById(R.id.swipe_target);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("我的动态", text(dynamics.getWindow().getDecorView(), R.id.t_title));
        // The programme is likewise created before its screen opens, so that list also holds
        // exactly one row.
        Backend.ok("Order/addOrder", "token", me, "remarks", "周末看电影", "order_type", "看电影", "city", "101", "appointment_time", "2030-1-1");
        SchedulesActivity programmes = Mine.fromMe(R.id.tv_programme, SchedulesActivity.class);
        RecyclerView rows = programmes.findViewById(R.id.swipe_target);
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("我的节目", text(programmes.getWindow().getDecorView(), R.id.t_title));
    }
}
