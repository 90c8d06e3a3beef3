/*
 * Covers the wallet, withdrawal, bill, gold top-up and VIP screens, with money set up over Backend
 * calls and balances checked on the server profile. PayListenerUtils and PayUtils each keep a
 * static instance, and the @Before step clears both so that no test sees screens held from an
 * earlier one. WeChat payment runs on the device: Mine.installWeChat registers the package,
 * Mine.weChatRequest reads the PayReq the app sent, and Mine.weChatAnswers delivers the reply to
 * WXPayEntryActivity. To make Alipay resolvable, a test registers an activity that has an alipays
 * scheme filter. progressShown takes the latest dialog to be the payment progress.
 */
package com.android.back.garden.mine;

import static com.android.back.garden.Screens.text;
import static com.android.back.garden.mine.Mine.click;
import static com.android.back.garden.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.commot.pay.PayListenerUtils;
import com.android.back.garden.commot.pay.PayUtils;
import com.android.back.garden.ui.activity.mine.MemberCenterActivity;
import com.android.back.garden.ui.activity.mine.MingListActivity;
import com.android.back.garden.ui.activity.mine.TopupGoldActivity;
import com.android.back.garden.ui.activity.mine.WalletActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import java.util.Arrays;

/** Wallet, withdrawal, bill, gold top-up, VIP plans and the payment paths under them. */
@RunWith(GardenTestRunner.class)
public class WalletTest {

    /** Payment results go to the screens registered now, paid through the screen that pays now. */
    @Before
    public void forgetEarlierScreens() {
        // With both static fields cleared, the next payment creates its instances around the
        // screen that is paying; aPaymentRunsOnTheScreenThatStartsIt checks mActivity on the
        // PayUtils instance.
        ReflectionHelpers.setStaticField(PayListenerUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(PayUtils.class, "instance", null);
    }

    /** A woman whom a man has paid 20 yuan (200 gold) to unlock: 16 yuan of it can be withdrawn. */
    private static String earner() {
        // The buyer is made with member and the woman with signIn last, so Const holds the woman's
        // token.
        String buyer = Mine.member("1");
        String me = Mine.signIn("2");
        Backend.gold(buyer, "2");
        // The buyer pays 200 gold with type "1" and meal_id set to the woman's id; per the comment
        // above, 16 yuan of it becomes withdrawable.
        Backend.ok("Pay/balancePay", "token", buyer, "type", "1", "meal_id", Mine.id(me), "money", "200");
        return me;
    }

    private static boolean progressShown() {
        // Mine.dialog may return null when no dialog has been shown, hence the null check before
        // isShowing.
        return Mine.dialog() != null && Mine.dialog().isShowing();
    }

    @Test
    public void earningsAreWithdrawnToAlipay() {
        earner();
        WalletActivity wallet = Mine.fromMe(R.id.ll_wallet, WalletActivity.class);
        View root = wallet.getWindow().getDecorView();
        // The withdrawable amount loads asynchronously; "16" is the 16 yuan set up by earner.
        Backend.waitUntil(() -> "16".equals(text(root, R.id.tv_ktx)));
        click(root, R.id.as_withdraw);
        View dialog = Mine.dialog().getWindow().getDecorView();
        type(dialog, R.id.ed_zh, "pay@example.com");
        type(dialog, R.id.ed_name, "张三");
        // typed key by key: the amount takes whole numbers only, so "." is refused and "1.0" gives 10
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_0})
            dialog.findViewById(R.id.ed_money).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        click(dialog, R.id.tv_withdraw);
        Mine.toast("提现成功");
        // Withdrawing 10 of 16 leaves "6" once the wallet reloads.
        Backend.waitUntil(() -> "6".equals(text(root, R.id.tv_ktx)));
    }

    @Test
    public void withdrawalChecksItsFieldsAndTheWithdrawableSum() {
        earner();
        WalletActivity wallet = Mine.open(WalletActivity.class);
        View root = wallet.getWindow().getDecorView();
        Backend.waitUntil(() -> "16".equals(text(root, R.id.tv_ktx)));
        click(root, R.id.as_withdraw);
        View dialog = Mine.dialog().getWindow().getDecorView();
        // Each step gives account, name, amount and the toast expected. The account is checked
        // first; with every field filled, "12345678901" exceeds 16; then the name, then an empty
        // amount; and 17, one more than 16, is still refused.
        String[][] steps = {{"", "", "", "请填写支付宝账号"}, {"a@b.c", "李四", "12345678901", "大于可提现余额"}, {"a@b.c", "", "", "请填写姓名"},
                {"a@b.c", "李四", "", "请填写提现余额"}, {"a@b.c", "李四", "17", "大于可提现余额"}};
        for (String[] s : steps) {
            type(dialog, R.id.ed_zh, s[0]);
            type(dialog, R.id.ed_name, s[1]);
            type(dialog, R.id.ed_money, s[2]);
            click(dialog, R.id.tv_withdraw);
            Mine.toast(s[3]);
        }
        // No step was accepted, so the withdrawable amount stays at 16.
        assertEquals("16", text(root, R.id.tv_ktx));
    }

    @Test
    public void billListsIncomeAndWithdrawals() {
        String me = earner();
        // The 10-yuan withdrawal is made on the server before the wallet opens, so the bill holds
        // both entries.
        Backend.ok("MemberWithdraw/addWithdraw", "token", me, "ali_account", "a@b.c", "ali_name", "李四", "org_money", "10");
        WalletActivity wallet = Mine.open(WalletActivity.class);
        click(wallet.getWindow().getDecorView(), R.id.t_save);
        RecyclerView bill = Mine.next(MingListActivity.class, wallet).findViewById(R.id.swipe_target);
        // The bill lists the withdrawal first and the income second, with "-10" and "+16" as their
        // amounts.
        assertEquals(Arrays.asList("提现到支付宝", "解锁联系方式收益"), Mine.rows(bill, 2, R.id.tv_name));
        assertEquals(Arrays.asList("-10", "+16"), Mine.rows(bill, 2, R.id.tv_num));
    }

    @Test
    public void goldTopUpShowsUnpaidWithoutPayment() {
        String me = Mine.signIn("1");
        WalletActivity wallet = Mine.open(WalletActivity.class);
        click(wallet.getWindow().getDecorView(), R.id.as_cz);
        TopupGoldActivity topUp = Mine.next(TopupGoldActivity.class, wallet);
        View root = topUp.getWindow().getDecorView();
        RecyclerView packages = root.findViewById(R.id.gold_recy);
        // Three packages load, and the first is selected from the start, so its price, "6元", is
        // shown.
        assertEquals(Arrays.asList("60金币", "300金币", "1080金币"), Mine.rows(packages, 3, R.id.tv_time));
        assertEquals("6元", text(root, R.id.tv_price));
        Mine.row(packages, 1).performClick();
        // Tapping package 1 changes the shown price to "30元".
        assertEquals("30元", text(root, R.id.tv_price));
        click(root, R.id.tv_pay);
        // WeChat is the method at the start, and with WeChat not installed, paying only shows a
        // toast.
        Mine.toast("您还未安装微信客户端");
        click(root, R.id.p_zfbLl);
        click(root, R.id.tv_pay);
        // After switching to Alipay, paying checks that Alipay is installed.
        Mine.toast("请安装支付宝");

        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.SchemeLauncherActivity");
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addCategory(Intent.CATEGORY_DEFAULT);
        scheme.addDataScheme("alipays");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        // An activity with a VIEW filter for the alipays scheme makes Alipay resolvable, so the
        // next tap goes past the install check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, scheme);
        click(root, R.id.tv_pay);
        Mine.toast("支付失败");
        Backend.waitUntil(() -> !progressShown());
        // The attempt ends with the failure toast and the progress closed, and no gold is added.
        assertEquals("0", Mine.profile(me).getString("balance"));
    }

    @Test
    public void aPaymentRunsOnTheScreenThatStartsIt() {
        Mine.signIn("1");
        ActivityController<TopupGoldActivity> first = Robolectric.buildActivity(TopupGoldActivity.class).setup();
        View root = first.get().getWindow().getDecorView();
        Mine.rows(root.findViewById(R.id.gold_recy), 3, R.id.tv_time);
        click(root, R.id.tv_pay);
        Mine.toast("您还未安装微信客户端");
        // The first screen starts a payment and is then destroyed.
        first.pause().stop().destroy();
        TopupGoldActivity second = Mine.open(TopupGoldActivity.class);
        Mine.rows(second.findViewById(R.id.gold_recy), 3, R.id.tv_time);
        click(second.getWindow().getDecorView(), R.id.tv_pay);
        // The PayUtils instance must hold the second screen as mActivity, not the destroyed first
        // one.
        assertSame(second, ReflectionHelpers.getField(ReflectionHelpers.getStaticField(PayUtils.class, "instance"), "mActivity"));
    }

    @Test
    public void weChatPaymentIsDeliveredAndReported() {
        String me = Mine.signIn("1");
        // WeChat is installed before the screen opens, so the pay tap hands the request to WeChat
        // instead of showing the not-installed toast.
        Mine.installWeChat();
        TopupGoldActivity topUp = Mine.open(TopupGoldActivity.class);
        View root = topUp.getWindow().getDecorView();
        Mine.rows(root.findViewById(R.id.gold_recy), 3, R.id.tv_time);
        click(root, R.id.tv_pay);
        // weChatRequest waits until the app starts WeChat and rebuilds the PayReq from that
        // intent's extras; the progress stays up meanwhile.
        PayReq req = Mine.weChatRequest();
        assertTrue(progressShown());
        // The order key is the prepay id without its "prepay-" prefix; it is marked paid on the
        // server before WeChat's reply arrives.
        Backend.paid(req.prepayId.substring("prepay-".length()));
        Mine.weChatAnswers(0);
        Mine.toast("支付成功");
        assertFalse(progressShown());
        // errCode 0 gives the success toast, closes the progress and leaves the first package, 60
        // gold, on the balance.
        assertEquals("60", Mine.profile(me).getString("balance"));

        click(root, R.id.tv_pay);
        Mine.weChatRequest();
        // The second order is never marked paid, and WeChat answers -1.
        Mine.weChatAnswers(-1);
        Backend.waitUntil(() -> !progressShown());
        // The progress still closes, and the balance stays at 60.
        assertEquals("60", Mine.profile(me).getString("balance"));
    }

    @Test
    public void vipPlanIsPaidFromTheBalance() {
        String me = Mine.signIn("1");
        // The balance is "0" after the 300-gold plan, so Backend.gold here gives exactly that
        // plan's price.
        Backend.gold(me, "2");
        MemberCenterActivity centre = Mine.fromMe(R.id.ll_membercenter, MemberCenterActivity.class);
        View root = centre.getWindow().getDecorView();
        RecyclerView plans = root.findViewById(R.id.cy_member);
        assertEquals(Arrays.asList("1个月", "3个月", "12个月"), Mine.rows(plans, 3, R.id.tv_time));
        assertEquals("支付300金币进入社区", text(root, R.id.as_cancel));
        assertEquals("微信客服编号：garden_service", text(root, R.id.tv_wx));
        Mine.row(plans, 1).performClick();
        // Selecting plan 1 changes the button to 780 gold.
        assertEquals("支付780金币进入社区", text(root, R.id.as_cancel));
        Mine.row(plans, 0).performClick();
        click(root, R.id.as_cancel);
        View pay = Mine.dialog().getWindow().getDecorView();
        // Plan 0 is selected again before paying; the pay dialog shows its price once it has
        // loaded.
        Backend.waitUntil(() -> "金币 300".equals(text(pay, R.id.p_price)));
        click(pay, R.id.p_pay);
        Mine.toast("支付成功");
        assertEquals("2", Mine.profile(me).getString("vip"));
        // Paying from the balance sets vip to "2" and uses up all 300 gold.
        assertEquals("0", Mine.profile(me).getString("balance"));
    }

    /** Tapped before their lists have come, the VIP and gold pay buttons do nothing; the lists then load. */
    @Test
    public void payButtonsWaitForTheirLists() {
        Mine.signIn("1");
        MemberCenterActivity centre;
        TopupGoldActivity topUp;
        // Both screens are opened and their pay buttons tapped inside the block, before any list
        // can arrive, and no dialog is shown.
        synchronized (ReflectionHelpers.getField(BackendServer.current(), "api")) { // the replacement answers nothing meanwhile
            centre = Mine.open(MemberCenterActivity.class);
            click(centre.getWindow().getDecorView(), R.id.as_cancel);
            topUp = Mine.open(TopupGoldActivity.class);
            click(topUp.getWindow().getDecorView(), R.id.tv_pay);
            assertNull(Mine.dialog());
        }
        // Once the lock is released, the lists load and the defaults appear: 300 gold for the
        // first plan and 6元 for the first package.
        Backend.waitUntil(() -> "支付300金币进入社区".equals(text(centre.getWindow().getDecorView(), R.id.as_cancel)));
        Backend.waitUntil(() -> "6元".equals(text(topUp.getWindow().getDecorView(), R.id.tv_price)));
    }

    @Test
    public void vipPlanIsRefusedWithoutEnoughGold() {
        String me = Mine.signIn("1");
        // The screen is built with a head extra taken from the member's head_pic.
        MemberCenterActivity centre = Robolectric.buildActivity(MemberCenterActivity.class,
                new Intent().putExtra("head", Mine.profile(me).getString("head_pic"))).setup().get();
        View root = centre.getWindow().getDecorView();
        Backend.waitUntil(() -> "支付300金币进入社区".equals(text(root, R.id.as_cancel)));
        click(root, R.id.as_cancel);
        View pay = Mine.dialog().getWindow().getDecorView();
        Backend.waitUntil(() -> "金币 300".equals(text(pay, R.id.p_price)));
        click(pay, R.id.p_pay);
        // A new member has no gold, so the pay step is refused with a toast.
        Mine.toast("金币不足，请先充值");
        Backend.waitUntil(() -> !progressShown());
        // The refusal closes the progress, and vip stays at "1".
        assertEquals("1", Mine.profile(me).getString("vip"));
    }
}
