/*
 * Drives the pages reached from the "我的" tab in Robolectric, with members, likes and blocks set up
 * over HTTP through Backend before any screen is built. Each test calls Mine.signIn before opening
 * a screen, so the token is already in Const and SP when the screen loads. The test then taps
 * through the screen with the Mine helpers, which idle the main looper after each step. Results
 * are checked both on screen and on the server, through Mine.profile or Backend.call, so a change
 * shown only locally does not pass.
 */
package com.android.back.garden.mine;

import static com.android.back.garden.Screens.text;
import static com.android.back.garden.mine.Mine.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.ReportActivity;
import com.android.back.garden.ui.activity.mine.BlackListActivity;
import com.android.back.garden.ui.activity.mine.CertificationActivity;
import com.android.back.garden.ui.activity.mine.FeedBackActivity;
import com.android.back.garden.ui.activity.mine.IncomeStatementActivity;
import com.android.back.garden.ui.activity.mine.MineLikeActivity;
import com.android.back.garden.ui.activity.mine.MinePromoActivity;
import com.android.back.garden.ui.activity.mine.MineTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/** The pages the "我的" tab opens: earnings, tasks, likes, black list, certification, feedback. */
@RunWith(GardenTestRunner.class)
public class MinePagesTest {

    @Test
    public void promotionCodeAndIncomeExplanation() {
        String me = Mine.signIn("2");
        MinePromoActivity promo = Mine.fromMe(R.id.ll_minepromo, MinePromoActivity.class);
        // The expected text joins the fixed prefix to the invite_code the server holds for this
        // member, so the wait ends only once the page has loaded this member's own code.
        String code = "我的推广码" + Mine.profile(me).getString("invite_code");
        Backend.waitUntil(() -> code.equals(text(promo.getWindow().getDecorView(), R.id.tv_tuiguang)));
        // The title bar's right text opens the income explanation, and Mine.next fails unless
        // IncomeStatementActivity is the activity that was started.
        click(promo.getWindow().getDecorView(), R.id.t_rightTv);
        IncomeStatementActivity income = Mine.next(IncomeStatementActivity.class, promo);
        // The member is a woman (sex "2"); one tap on tv_sex switches the label to the men's text
        // and shows ll_boy.
        click(income.getWindow().getDecorView(), R.id.tv_sex);
        assertEquals("我是男性", text(income.getWindow().getDecorView(), R.id.tv_sex));
        assertEquals(View.VISIBLE, income.findViewById(R.id.ll_boy).getVisibility());
    }

    @Test
    public void tasksAreListed() {
        Mine.signIn("1");
        RecyclerView tasks = Mine.fromMe(R.id.tv_task, MineTaskActivity.class).findViewById(R.id.mine_task);
        // Both reads ask for a count of 3, and rows waits until the adapter holds exactly three
        // items before reading titles and then rewards in the same order.
        assertEquals(Arrays.asList("完善个人资料", "发布第一条动态", "邀请好友注册"), Mine.rows(tasks, 3, R.id.tv_title));
        assertEquals(Arrays.asList("+10金币", "+10金币", "+50金币"), Mine.rows(tasks, 3, R.id.tv_bold));
    }

    @Test
    public void likedMembersAreListed() {
        // The liked member is made with member, which leaves Const alone, so the later signIn
        // leaves the viewer's token in place.
        String liked = Mine.member("2");
        String me = Mine.signIn("1");
        // The like exists only on the server, so the single row can come only from the list the
        // page fetches; the nickname is read from the liked member's profile.
        Backend.ok("Mylike/addMylike", "token", me, "cover_member_id", Mine.id(liked));
        RecyclerView likes = Mine.fromMe(R.id.tv_mylike, MineLikeActivity.class).findViewById(R.id.swipe_target);
        assertEquals(Collections.singletonList(Mine.profile(liked).getString("nickname")), Mine.rows(likes, 1, R.id.h_name));
    }

    @Test
    public void blockedMemberIsUnblocked() {
        String blocked = Mine.member("2");
        String me = Mine.signIn("1");
        Backend.ok("Member/addBlack", "token", me, "user_id", Mine.id(blocked));
        RecyclerView list = Mine.fromMe(R.id.tv_blacklist, BlackListActivity.class).findViewById(R.id.swipe_target);
        assertEquals(Collections.singletonList(Mine.profile(blocked).getString("nickname")), Mine.rows(list, 1, R.id.h_name));
        // Mine.row lays the list out 1080 px wide so that row 0 has a holder; the delete button is
        // looked up inside that row.
        click(Mine.row(list, 0), R.id.i_oc_del);
        Mine.toast("移除成功");
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // The server's blackList page 1 must be empty too, so the test fails if removing the row
        // only changes the adapter.
        assertTrue(Backend.call("Member/blackList", "token", me, "page", "1").getJSONArray("data").isEmpty());
    }

    @Test
    public void womanCertifiesWithAVideo() throws IOException {
        String me = Mine.signIn("2");
        MainActivity main = Mine.open(MainActivity.class);
        View tab = Mine.meTab(main);
        // A new woman starts uncertified; the status comes from the profile load, hence the wait.
        Backend.waitUntil(() -> "未认证".equals(text(tab, R.id.tv_rzstatus)));
        click(tab, R.id.ll_certfication);
        CertificationActivity cert = Mine.next(CertificationActivity.class, main);
        View root = cert.getWindow().getDecorView();
        // Waits for the verify code, so the first submit happens after the page has loaded.
        Backend.waitUntil(() -> !text(root, R.id.tv_verify_code).isEmpty());
        click(root, R.id.rl_rz);
        // Submitting before any video is picked is refused with a toast.
        Mine.toast("请选择视频");
        click(root, R.id.im_chioce);
        // The gallery item of the action sheet starts a picker for a result, which Mine.pick
        // answers below.
        Mine.sheet(cert, "打开相册");
        // The clip is 2048 zero bytes, written before the pick so that the returned Uri names an
        // existing file.
        File video = new File(cert.getExternalCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        Mine.pick(cert, video);
        click(root, R.id.rl_rz);
        Mine.toast("提交成功");
        assertTrue(cert.isFinishing());
        // A successful submit closes the screen and sets identification to "2" on the server.
        assertEquals("2", Mine.profile(me).getString("identification"));

        // A new MainActivity reloads the profile, so the status text is read again from the
        // server.
        View again = Mine.meTab(Mine.open(MainActivity.class));
        Backend.waitUntil(() -> "审核通过".equals(text(again, R.id.tv_rzstatus)));
        click(again, R.id.ll_certfication);
        // Once approved, the row refuses to open the page and shows a toast instead.
        Mine.toast("审核中或者审核通过不可进入");
    }

    @Test
    public void feedbackIsSentWithStarsAndAScreenshot() {
        Mine.signIn("1");
        FeedBackActivity feedback = Mine.fromMe(R.id.tv_feedback, FeedBackActivity.class);
        View root = feedback.getWindow().getDecorView();
        click(root, R.id.t_rightTv);
        // Sending with no content is refused before the stars or the screenshot are looked at.
        Mine.toast("请填写反馈内容");
        ((ViewGroup) root.findViewById(R.id.ratingBar)).getChildAt(3).performClick();
        RecyclerView shots = root.findViewById(R.id.r_photoList);
        // Row 0 of the photo list starts the picker; after one picture the list holds two rows.
        Mine.row(shots, 0).performClick();
        Mine.pick(feedback, Mine.picture("shot.png"));
        Backend.waitUntil(() -> shots.getAdapter().getItemCount() == 2);
        Mine.type(root, R.id.f_lianxi, "很好用");
        click(root, R.id.t_rightTv);
        Mine.toast("反馈成功");
        assertTrue(feedback.isFinishing());
    }

    /** A screenshot too small to compress is used as picked, and leaving the screen keeps it on the device. */
    @Test
    public void feedbackKeepsAPickedSmallPicture() {
        Mine.signIn("1");
        // Built through a controller rather than Mine.open, so the test can drive pause, stop and
        // destroy itself.
        ActivityController<FeedBackActivity> screen = Robolectric.buildActivity(FeedBackActivity.class).setup();
        RecyclerView shots = screen.get().findViewById(R.id.r_photoList);
        Mine.row(shots, 0).performClick();
        File shot = Mine.picture("mine.png");
        Mine.pick(screen.get(), shot);
        Backend.waitUntil(() -> shots.getAdapter().getItemCount() == 2);
        // Position 0 holds the picked file's own path: a 40×30 picture is added without being
        // compressed.
        assertEquals(shot.getPath(), ((RecyclerBaseAdapter<?>) shots.getAdapter()).getItem(0));
        screen.pause().stop().destroy();
        // Destroying the screen must not delete the picked file.
        assertTrue(shot.exists());
    }

    @Test
    public void pickerRefusesGoneFilesAndLargePicturesAreCompressed() throws IOException {
        Mine.signIn("1");
        // ReportActivity has the same photo list and picker, and it is opened directly with a
        // member_id extra.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("member_id", "440")).setup().get();
        RecyclerView shots = report.findViewById(R.id.r_photoList);
        Mine.row(shots, 0).performClick();
        File big = new File(report.getExternalCacheDir(), "big.png");
        Bitmap pixels = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        // Every third pixel in each direction gets a value from Random(7); the noise keeps the PNG
        // large, and the fixed seed gives the same file on every run.
        for (int y = 0; y < 1800; y += 3) for (int x = 0; x < 2400; x += 3) pixels.setPixel(x, y, random.nextInt());
        try (FileOutputStream out = new FileOutputStream(big)) {
            pixels.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File gone = Mine.picture("gone.png");
        // The file is written and then deleted, so the picker hands back a Uri to a missing file.
        assertTrue(gone.delete());
        // Both files go back in one answer: big as the data Uri and gone as the second ClipData
        // item.
        Mine.pick(report, big, gone);
        Mine.toast("文件不存在");
        // The missing file is refused with a toast and only big is added, which leaves two rows.
        Backend.waitUntil(() -> shots.getAdapter().getItemCount() == 2);
        File kept = new File((String) ((RecyclerBaseAdapter<?>) shots.getAdapter()).getItem(0));
        // The kept file lies in FileUtils.getImgFiles(), not in the cache directory where big was
        // written; the failure message carries big's size.
        assertEquals("big.png " + big.length(), FileUtils.getImgFiles().getPath(), kept.getParent());
        // The stored copy must be smaller than the source.
        assertTrue(kept.length() < big.length());
    }
}
