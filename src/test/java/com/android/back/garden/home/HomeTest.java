/*
 * Drives the home tab, the search screen and the city pickers under Robolectric against the test
 * backend, checking what the screens show against what the server holds. Each test registers
 * members over HTTP through Steps, signs a viewer in by setting the app's stored state, starts an
 * activity, and then waits with Backend.waitUntil for asynchronous loads before reading rows. Rows
 * are read through Steps.row, which lays the list out first, because a RecyclerView binds no
 * holders before layout. Screens.close runs after each test.
 */
package com.android.back.garden.home;

import static com.android.back.garden.Screens.text;
import static com.android.back.garden.home.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.SearchActivity;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.activity.mine.EditPersonActivity;
import com.android.back.garden.ui.fragment.home.NearFragment;
import com.android.back.garden.ui.fragment.main.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** The home tab's user cards (B1, B2), the nickname search (B3) and the city pickers (N8). */
@RunWith(GardenTestRunner.class)
public class HomeTest {
    /** Each test has its own spot, far from the others' members. */
    private static final double LON = 87.60;

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void manSeesNearestWomenFirstAndOpensOne() {
        // Each test in this class pairs the shared LON with its own latitude, which keeps its
        // members apart from the other tests' members.
        double lat = 43.8;
        // At latitude 43.8, 0.01° of longitude is about 111.3 km × cos 43.8° × 0.01 ≈ 0.8 km,
        // which is the distance the first card must show.
        JSONObject near = Steps.at(Steps.member("2", Screens.nick("近")), LON + 0.01, lat);
        // Ten times as far east, about 8 km, so she sorts second.
        JSONObject far = Steps.at(Steps.member("2", Screens.nick("远")), LON + 0.1, lat);
        // The far member turns on the hidden-distance setting, so her card shows 保密 in place of a
        // distance. She also sets set_info to the value that locks an album in UserDetailsTest,
        // and her card shows h_payPhoto.
        Backend.ok("Member/systemSet", "token", far.getString("token"), "type", "2", "set_info", "2", "set_hidden_distance", "2");
        // Passing lon and lat makes Steps.signIn store them in Const; the viewer is sex 1.
        Steps.signIn(Steps.member("1", Screens.nick("看")), LON, lat);
        MainActivity main = Screens.start(MainActivity.class, null);
        // A sex-1 viewer gets the women's tabs, so the boys' block stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.h_boyLl).getVisibility());

        // Page 0 of the girls' pager is the nearby list; the helper waits until both members are
        // in it.
        RecyclerView list = list(main, R.id.h_girlViewPager, 0, 2);
        View first = row(list, 0);
        // Nearest first: the 0.8 km member leads, marked new and online and without the paid-photo
        // mark.
        assertEquals(near.getString("nickname"), text(first, R.id.h_name));
        assertEquals("0.8km", text(first, R.id.h_distance));
        assertEquals("广州", text(first, R.id.h_address));
        assertEquals(View.VISIBLE, first.findViewById(R.id.h_newPeople).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.h_online).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.h_payPhoto).getVisibility());
        View second = row(list, 1);
        assertEquals(far.getString("nickname"), text(second, R.id.h_name));
        assertEquals("保密", text(second, R.id.h_distance));
        assertEquals(View.VISIBLE, second.findViewById(R.id.h_payPhoto).getVisibility());

        // Robolectric records the started intent without launching it; the intent must name
        // UserDetailsActivity and carry her id under member_id.
        first.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(near.getString("id"), profile.getStringExtra("member_id"));
    }

    @Test
    public void cityPickerFiltersTheCardsAndNearbyClearsIt() {
        // Only the second woman is registered with the extra city_list value 501, and the test
        // expects her to lead once 成都 is picked.
        double lat = 41.8;
        JSONObject canton = Steps.at(Steps.member("2", Screens.nick("穗")), LON + 0.01, lat);
        JSONObject chengdu = Steps.at(Steps.member("2", Screens.nick("蓉"), "city_list", "501"), LON + 0.02, lat);
        Steps.signIn(Steps.member("1", Screens.nick("看")), LON, lat);
        MainActivity main = Screens.start(MainActivity.class, null);
        RecyclerView list = list(main, R.id.h_girlViewPager, 0, 2);

        // h_near opens the province and city picker; each side fills asynchronously, so every tap
        // first waits for its row.
        main.findViewById(R.id.h_near).performClick();
        View picker = Steps.dialog();
        Backend.waitUntil(() -> Screens.find(picker, "四川") != null);
        Steps.click(picker, "四川");
        Backend.waitUntil(() -> Screens.find(picker.findViewById(R.id.sa_rightList), "成都") != null);
        Steps.click(picker.findViewById(R.id.sa_rightList), "成都");
        // Confirming puts the chosen city on h_near and reloads the cards filtered by it.
        picker.findViewById(R.id.sa_sure).performClick();
        assertEquals("成都", Screens.text(main, R.id.h_near));
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0
                && chengdu.getString("nickname").equals(text(row(list, 0), R.id.h_name)));
        // A member may list several cities, so each remaining card's address is split on '/' and
        // one of the parts must be 成都.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            assertTrue(java.util.Arrays.asList(text(row(list, i), R.id.h_address).split("/")).contains("成都"));

        // Reuses the earlier picker view, so the same dialog is expected to show again. Picking 附近
        // clears the filter, and the nearest woman, 0.01° away, leads again.
        main.findViewById(R.id.h_near).performClick();
        Steps.click(picker, "附近");
        picker.findViewById(R.id.sa_sure).performClick();
        assertEquals("附近", Screens.text(main, R.id.h_near));
        Backend.waitUntil(() -> canton.getString("nickname").equals(text(row(list, 0), R.id.h_name)));
    }

    @Test
    public void pullingPastTheTenthCardLoadsTheNextPage() {
        double lat = 37.8;
        JSONObject eleventh = null;
        // For i = 10 down to 0, the women sit from LON + 0.05 out to LON + 0.1 in 0.005° steps.
        // The last one created (i = 0) is the farthest, so she is the eleventh by distance and
        // stays in eleventh.
        for (int i = 10; i >= 0; i--) eleventh = Steps.at(Steps.member("2", Screens.nick("页")), LON + 0.1 - i * 0.005, lat);
        Steps.signIn(Steps.member("1", Screens.nick("看")), LON, lat);
        MainActivity main = Screens.start(MainActivity.class, null);
        // The first load holds exactly ten cards, so the eleventh can only come from loading more.
        RecyclerView list = list(main, R.id.h_girlViewPager, 0, 10);
        assertEquals(10, list.getAdapter().getItemCount());

        long t = SystemClock.uptimeMillis();
        // Lays the list out first, so the touch events reach a sized view.
        row(list, 0);
        // An upward drag from y=900 to y=400, released two seconds after the press, pulls the list
        // past its tenth row; this is expected to fetch the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 500, 400, 0));
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(eleventh.getString("nickname"), text(row(list, 10), R.id.h_name));
    }

    @Test
    public void deniedLocationStillListsNearbyOnce() {
        // Without lon/lat, signIn sets Const's longitude and latitude to 0, and the list stays
        // empty until the permission answer comes.
        Steps.member("2", Screens.nick("邻"));
        Steps.signIn(Steps.member("1", Screens.nick("看")));
        MainActivity main = Screens.start(MainActivity.class, null);
        Screens.idle();
        NearFragment nearby = Steps.page(main, HomeFragment.class, R.id.h_girlViewPager, 0);
        RecyclerView list = nearby.getView().findViewById(R.id.swipe_target);
        assertEquals(0, list.getAdapter().getItemCount());

        // Answers the activity's last permission request with two denials; the nearby list must
        // still fill without a location.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void womanSeesTheBoysTabsWithOnlyVipMenUnderMembers() {
        // One VIP man and one plain man: the members tab must list the first and never the second.
        JSONObject vip = Steps.member("1", Screens.nick("贵"));
        Backend.vip(vip);
        JSONObject plain = Steps.member("1", Screens.nick("平"));
        Steps.signIn(Steps.member("2", Screens.nick("她")));
        MainActivity main = Screens.start(MainActivity.class, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.h_boyLl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.h_girlLl).getVisibility());

        // 会员 is the second tab, so its page is index 1 of the boys' pager.
        Steps.click(main.findViewById(R.id.h_boyTabLayout), "会员");
        RecyclerView list = list(main, R.id.h_boyViewPager, 1, 1);
        assertEquals(vip.getString("nickname"), text(row(list, 0), R.id.h_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.h_vip).getVisibility());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            assertFalse(plain.getString("nickname").equals(text(row(list, i), R.id.h_name)));

        // Tapping h_girl brings the women's block back into view.
        main.findViewById(R.id.h_girl).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.h_girlLl).getVisibility());
    }

    @Test
    public void likeOnACardTogglesOnTheServer() {
        double lat = 39.8;
        JSONObject her = Steps.at(Steps.member("2", Screens.nick("赞")), LON + 0.001, lat);
        JSONObject me = Steps.member("1", Screens.nick("看"));
        Steps.signIn(me, LON, lat);
        MainActivity main = Screens.start(MainActivity.class, null);
        RecyclerView list = list(main, R.id.h_girlViewPager, 0, 1);
        View like = row(list, 0).findViewById(R.id.h_like);
        assertEquals(her.getString("nickname"), text(row(list, 0), R.id.h_name));

        like.performClick();
        // Waits for the heart to turn selected, then checks that Mylike/likeList on the server
        // holds her id.
        Backend.waitUntil(like::isSelected);
        assertTrue(likes(me).contains(her.getString("id")));
        // Rebinding row 0 must take the like from the item's data, not from the old view.
        list.getAdapter().notifyItemChanged(0);
        View again = row(list, 0).findViewById(R.id.h_like);
        assertTrue("a rebound card keeps the like", again.isSelected());
        // A second tap unlikes: the heart clears and her id leaves the server's like list.
        again.performClick();
        Backend.waitUntil(() -> !again.isSelected());
        assertFalse(likes(me).contains(her.getString("id")));
    }

    @Test
    public void searchFindsWomenByNicknameAndShowsNoData() {
        String name = Screens.nick("寻芳");
        Steps.member("2", name);
        Steps.signIn(Steps.member("1", Screens.nick("看")));
        MainActivity main = Screens.start(MainActivity.class, null);
        main.findViewById(R.id.h_search).performClick();
        SearchActivity search = Steps.open(main, SearchActivity.class);
        EditText box = search.findViewById(R.id.s_searchMsg);
        // The hint asks for women's nicknames, matching the male viewer.
        assertEquals("请输入女用户昵称搜索", box.getHint().toString());
        RecyclerView list = search.findViewById(R.id.swipe_target);

        box.setText(name);
        search.findViewById(R.id.s_searchBtn).performClick();
        // An exact nickname search must return this one woman.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(name, text(row(list, 0), R.id.h_name));

        // Prefixing the name gives a nickname no member has. Enter on the box runs the search
        // without the button, and the empty result shows s_noData.
        box.setText("无此昵称" + name);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.s_noData).getVisibility());
    }

    @Test
    public void citiesPickerKeepsAtMostThree() {
        Steps.signIn(Steps.member("1", Screens.nick("选")));
        EditPersonActivity edit = Screens.start(EditPersonActivity.class, null);
        // The picker's label starts from the registered city and reads 广州 once the profile loads.
        Backend.waitUntil(() -> "广州".equals(Screens.text(edit, R.id.tv_chiocecity)));
        edit.findViewById(R.id.tv_chiocecity).performClick();
        View picker = Steps.dialog();
        View cities = picker.findViewById(R.id.sa_rightList);
        // The first province's cities load asynchronously; 北京 is picked there before switching
        // province to 广东.
        Backend.waitUntil(() -> Screens.find(cities, "北京") != null);
        Steps.click(cities, "北京");
        Steps.click(picker.findViewById(R.id.sa_leftList), "广东");
        Backend.waitUntil(() -> Screens.find(cities, "东莞") != null);
        // After 北京, 广州 and 深圳 are chosen, a fourth city, 东莞, is refused with a toast.
        Steps.click(cities, "广州");
        Steps.click(cities, "深圳");
        Steps.click(cities, "东莞");
        assertEquals("最多只能选择三个城市", Steps.toast());
        // Tapping 北京 in the selected row removes it and frees a slot for 东莞; the label then lists
        // the three in the order they were chosen.
        Steps.click(picker.findViewById(R.id.sa_selAddressLl), "北京");
        Steps.click(cities, "东莞");
        picker.findViewById(R.id.sa_sure).performClick();
        assertEquals("广州/深圳/东莞", Screens.text(edit, R.id.tv_chiocecity));
    }

    /**
     * Idles so the pager has created its pages, takes the page at index from HomeFragment's pager,
     * and returns its list once it holds at least rows cards.
     */
    private static RecyclerView list(MainActivity main, int pagerId, int index, int rows) {
        Screens.idle();
        NearFragment page = Steps.page(main, HomeFragment.class, pagerId, index);
        RecyclerView list = page.getView().findViewById(R.id.swipe_target);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() >= rows);
        return list;
    }

    /**
     * Gathers the ids of the members that me likes from Mylike/likeList, so that contains can test
     * for one id.
     */
    private static JSONArray likes(JSONObject me) {
        JSONArray ids = new JSONArray();
        for (Object o : Backend.call("Mylike/likeList", "token", me.getString("token")).getJSONArray("data"))
            ids.add(((JSONObject) o).getString("id"));
        return ids;
    }
}
