/*
 * Opens another member's photos under Robolectric against the test backend: a gold-priced photo, a
 * burn-after-reading photo, the album behind the grid's last cell, and the certification video. A
 * test uploads photos for a woman with withPhotos and marks some through Member/uploadImgLook,
 * using ids read by picId. It then signs a man in and opens her profile. Grid cells open
 * PhotoPageActivity through page, which lays out the ViewPager so its fragments exist. Gold photos
 * are unlocked through pay, and results are checked on screen and in the profile the server
 * returns to the viewer.
 */
package com.android.back.garden.home;

import static com.android.back.garden.Screens.text;
import static com.android.back.garden.home.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.ui.activity.PhotoAlbumActivity;
import com.android.back.garden.ui.activity.PhotoPageActivity;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.activity.VideoActivity;
import com.android.back.garden.ui.fragment.PhotoPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** A profile's photos (C6): gold photos, burn-after-reading photos, the whole album; and its video (C7). */
@RunWith(GardenTestRunner.class)
public class PhotoTest {

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void goldPhotoOpensAfterPayingGold() {
        JSONObject her = withPhotos(1);
        // Prices the first photo at money 5, which the page is expected to show as 50 gold; the
        // viewer gets the '3' top-up before signing in.
        Backend.ok("Member/uploadImgLook", "token", her.getString("token"), "type", "2", "id", picId(her, 0), "is_pay", "2", "money", "5");
        JSONObject me = Steps.member("1", Screens.nick("看"));
        Backend.gold(me.getString("token"), "3");
        Steps.signIn(me);
        UserDetailsActivity profile = Steps.details(her);
        RecyclerView grid = profile.findViewById(R.id.ud_photoList);
        assertEquals("金币照片", text(row(grid, 0), R.id.dp_text));

        // Opens grid cell 0 and takes the root of the page that shows it.
        ViewGroup root = page(profile, grid, 0).getView().findViewById(R.id.pp_root);
        pay(root, "50");
        Screens.waitToast("支付成功");
        // Once the photo is paid for, its price label is removed from the page and the grid cell
        // loses its 金币照片 label. The server marks the photo as paid for this viewer.
        assertNull(root.findViewById(R.id.re_price));
        assertEquals("", text(row(grid, 0), R.id.dp_text));
        assertEquals("2", Steps.profile(me, her).getJSONArray("pics").getJSONObject(0).getString("isPayRedEnvelope"));
        // 1030 is 50 below the balance the '3' top-up leaves. UserDetailsTest expects 880 and 980
        // after paying 200 and 100 from it, so the balance starts at 1080.
        assertEquals(1030, Steps.balance(me));

        View img = root.findViewById(R.id.pp_img);
        // A press and release at one spot on an unlocked photo closes the photo pages.
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.idle();
        assertTrue(((PhotoPageActivity) root.getContext()).isFinishing());
    }

    /** A gold photo whose payment failed stays locked when the photo beside it is paid for. */
    @Test
    public void payingForOneGoldPhotoLeavesTheOtherLocked() {
        JSONObject her = withPhotos(2);
        // Two gold photos, shown as 50 and 60 gold.
        Backend.ok("Member/uploadImgLook", "token", her.getString("token"), "type", "2", "id", picId(her, 0), "is_pay", "2", "money", "5");
        Backend.ok("Member/uploadImgLook", "token", her.getString("token"), "type", "2", "id", picId(her, 1), "is_pay", "2", "money", "6");
        JSONObject me = Steps.member("1", Screens.nick("看"));
        Steps.signIn(me);
        UserDetailsActivity profile = Steps.details(her);
        RecyclerView grid = profile.findViewById(R.id.ud_photoList);
        ViewGroup first = page(profile, grid, 0).getView().findViewById(R.id.pp_root);
        // With no gold, paying for the first photo fails with the top-up toast and must leave it
        // locked.
        pay(first, "50");
        Screens.waitToast("金币不足，请先充值");

        // Now the balance holds enough gold for the second photo.
        Backend.gold(me.getString("token"), "2");
        PhotoPageActivity pages = (PhotoPageActivity) first.getContext();
        // Jumps to position 1 without animation, then finds that page by FragmentPagerAdapter's
        // android:switcher tag for position 1.
        pages.ppViewPager.setCurrentItem(1, false);
        Screens.idle();
        ViewGroup second = pages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pp_viewPager + ":1")
                .getView().findViewById(R.id.pp_root);
        pay(second, "60");
        Screens.waitToast("支付成功");
        assertNull(second.findViewById(R.id.re_price));
        // The first page still shows its price, and grid cell 0 keeps its gold label: the payment
        // unlocked only the photo it was for.
        assertNotNull(first.findViewById(R.id.re_price));
        assertEquals("金币照片", text(row(grid, 0), R.id.dp_text));
    }

    /** Only the pages that have a view listen to the pager: a page scrolled out and back listens once. */
    @Test
    public void pagesListenToThePagerWhileTheyHaveAView() {
        JSONObject her = withPhotos(3);
        Steps.signIn(Steps.member("1", Screens.nick("看")));
        UserDetailsActivity profile = Steps.details(her);
        ViewPager pager = ((PhotoPageActivity) page(profile, profile.findViewById(R.id.ud_photoList), 0).getActivity()).ppViewPager;
        // Moves to the last page and back, so pages lose their views and get them again.
        // Afterwards the pager must hold two listeners, one for each page that has a view at item
        // 0.
        pager.setCurrentItem(2, false);
        Screens.idle();
        pager.setCurrentItem(0, false);
        Screens.idle();
        // Reads ViewPager's private mOnPageChangeListeners by reflection. A page that registered
        // on each new view without removing itself would push the count above two.
        assertEquals(2, ReflectionHelpers.<List<?>>getField(pager, "mOnPageChangeListeners").size());
    }

    @Test
    public void burnAfterReadingShowsOnceWhileHeld() throws InterruptedException {
        JSONObject her = withPhotos(1);
        // is_see 2 makes the photo burn-after-reading, labelled 阅后即焚 in the grid.
        Backend.ok("Member/uploadImgLook", "token", her.getString("token"), "type", "2", "id", picId(her, 0), "is_see", "2");
        JSONObject me = Steps.member("1", Screens.nick("看"));
        Steps.signIn(me);
        UserDetailsActivity profile = Steps.details(her);
        RecyclerView grid = profile.findViewById(R.id.ud_photoList);
        assertEquals("阅后即焚", text(row(grid, 0), R.id.dp_text));

        PhotoPageFragment page = page(profile, grid, 0);
        View img = page.getView().findViewById(R.id.pp_img);
        // Pressing and holding the image starts the viewing: after half a second the countdown
        // shows 3, and the server records have_see 1 for this viewer.
        img.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(500); // the page times the hold by the wall clock, the long press by the looper's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Backend.waitUntil(() -> "3".equals(text(page.getView(), R.id.pp_time)));
        Backend.waitUntil(() -> "1".equals(Steps.profile(me, her).getJSONArray("pics").getJSONObject(0).getString("have_see")));
        // One more second of looper time takes the countdown from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", text(page.getView(), R.id.pp_time));
        // Releasing ends the viewing: the countdown clears and the grid cell turns 已焚毁.
        img.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.idle();
        assertEquals("", text(page.getView(), R.id.pp_time));
        assertEquals("已焚毁", text(row(grid, 0), R.id.dp_text));
    }

    @Test
    public void ninthPhotoIsReachedThroughTheAlbum() {
        JSONObject her = withPhotos(9);
        Steps.signIn(Steps.member("1", Screens.nick("看")));
        UserDetailsActivity profile = Steps.details(her);
        RecyclerView grid = profile.findViewById(R.id.ud_photoList);
        // Nine photos: the grid shows eight cells, and the eighth shows +1 for the 9 − 8 photos
        // beyond it.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("+1", text(row(grid, 7), R.id.dp_num));

        // The eighth cell opens the whole album in place of a photo page.
        row(grid, 7).performClick();
        PhotoAlbumActivity album = Steps.open(profile, PhotoAlbumActivity.class);
        RecyclerView all = album.findViewById(R.id.pa_list);
        assertEquals(9, all.getAdapter().getItemCount());
        // Tapping the ninth photo opens the photo pages at index 8, passed in the currentIndex
        // extra.
        row(all, 8).performClick();
        Intent pages = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoPageActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(8, pages.getIntExtra("currentIndex", 0));
    }

    @Test
    public void certificationVideoPlays() {
        JSONObject her = Steps.member("2", Screens.nick("影"));
        // Backend.certify gives her a certification video, which takes the first grid cell,
        // labelled 视频认证.
        Backend.certify(her);
        JSONObject viewer = Steps.member("1", Screens.nick("看"));
        Steps.signIn(viewer);
        UserDetailsActivity profile = Steps.details(her);
        RecyclerView grid = profile.findViewById(R.id.ud_photoList);
        assertEquals("视频认证", text(row(grid, 0), R.id.dp_text));

        row(grid, 0).performClick();
        VideoActivity video = Steps.open(profile, VideoActivity.class);
        // The player must be given the url that the server lists for that first item.
        String url = Steps.profile(viewer, her).getJSONArray("pics").getJSONObject(0).getString("url");
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
        assertEquals(url, player.getVideoURIString());

        // Played to the end, it starts over without a new prepared event and stays uncovered.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // ShadowMediaPlayer needs media info for a source before a player can be created from it,
        // so empty info is registered for every source.
        MediaPlayer mp = MediaPlayer.create(video, Uri.parse(url));
        // Calls the listeners the activity set on the VideoView directly, preparing and then
        // completing the same player as playback would.
        player.getOnPreparedListener().onPrepared(mp);
        player.getOnCompletionListener().onCompletion(mp);
        assertEquals(View.GONE, video.findViewById(R.id.image).getVisibility());
    }

    /** A woman whose album holds n photos. */
    private static JSONObject withPhotos(int n) {
        JSONObject her = Steps.member("2", Screens.nick("照"));
        StringBuilder img = new StringBuilder(Steps.PIC);
        // Joins n copies of PIC with commas into one upload: n = 3 gives PIC,PIC,PIC, and any n
        // below 2 uploads a single picture.
        for (int i = 1; i < n; i++) img.append(',').append(Steps.PIC);
        Backend.ok("Member/uploadImgLook", "token", her.getString("token"), "type", "1", "img", img.toString());
        return her;
    }

    private static String picId(JSONObject m, int i) {
        // Reads the member's own photos from memberBaseData; i is the photo's place in that list,
        // which the tests take as the grid and page index.
        JSONArray pics = Backend.ok("Member/memberBaseData", "token", m.getString("token")).getJSONArray("pics");
        return pics.getJSONObject(i).getString("id");
    }

    /** Taps the locked gold photo of this page and pays its price in gold from the dialog that opens. */
    private static void pay(ViewGroup root, String gold) {
        // Waits until the page shows its price label with the expected price in gold.
        Backend.waitUntil(() -> root.findViewById(R.id.re_price) != null && (gold + "金币解锁看照片").equals(text(root, R.id.re_price)));
        // Taps the last child of the page root to open the pay dialog.
        root.getChildAt(root.getChildCount() - 1).performClick();
        View pay = Steps.dialogWith(R.id.p_price);
        // Pays only once the dialog shows the same price.
        Backend.waitUntil(() -> ("金币 " + gold).equals(text(pay, R.id.p_price)));
        pay.findViewById(R.id.p_pay).performClick();
    }

    /** Taps grid cell i and returns the photo page it opens on. */
    private static PhotoPageFragment page(UserDetailsActivity profile, RecyclerView grid, int i) {
        row(grid, i).performClick();
        PhotoPageActivity pages = Steps.open(profile, PhotoPageActivity.class);
        // Lays the pager out with Steps.layout and idles so its pages are created. It then looks
        // up the current page by FragmentPagerAdapter's android:switcher:<pager id>:<position>
        // tag.
        Steps.layout(pages.ppViewPager);
        Screens.idle();
        return (PhotoPageFragment) pages.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pp_viewPager + ":" + pages.ppViewPager.getCurrentItem());
    }
}
