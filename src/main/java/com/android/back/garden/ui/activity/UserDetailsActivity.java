/*
 * Shows another member's profile, fetched by member id, and gates paid actions such as viewing
 * social accounts, private chat and a locked photo album. startThis validates the target and
 * launches the screen. initView binds views and builds dialogs, and obtainData posts to the
 * member-info endpoint and fills the page from the parsed UserDetailBean. initEvent wires clicks
 * that mostly require that bean to be loaded first. Unlocks go through unlockCount, which first
 * asks the server for remaining VIP uses (do_type 1) and either spends one (do_type 2) or falls
 * back to a coin payment; PayResultListener callbacks then use the shared payMode and isChat
 * fields to finish the action the user started.
 */
package com.android.back.garden.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.AddBlack;
import com.android.back.garden.bean.Like;
import com.android.back.garden.bean.LookedBlur;
import com.android.back.garden.bean.UserDetailBean;
import com.android.back.garden.commot.help.rong.RongUserSp;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.pay.PayListenerUtils;
import com.android.back.garden.commot.pay.PayResultListener;
import com.android.back.garden.commot.pay.PayUtils;
import com.android.back.garden.commot.utils.CollectionUtils;
import com.android.back.garden.commot.utils.EventBusUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.adapter.DetailsPhotoAdapter;
import com.android.back.garden.ui.dialog.AccountDialog;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.AlertDialog;
import com.android.back.garden.ui.dialog.CoinPayDialog;
import com.android.back.garden.ui.dialog.LookDataDialog;
import com.android.back.garden.ui.dialog.LookDataVipDialog;
import com.android.back.garden.ui.dialog.ShareDialog;
import com.android.back.garden.ui.dialog.UserEvaluationDialog;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class UserDetailsActivity extends ToolbarBaseActivity implements PayResultListener {

    private AccountDialog accountDialog;
    private ShareDialog shareDialog;
    /**
     * isChat records whether the last gated tap was private chat (true) or social accounts
     * (false), so the step after an unlock or payment knows which to open; isPayChat is true once
     * the viewer may see accounts or chat without paying.
     */
    private boolean isChat, isHiddenAccount, isBoy, isPayChat;
    /**
     * Set just before each PayUtils.pay call (1 for profile data, 4 for the album lock) and read
     * in onPaySuccess to decide what to unlock, so only the most recently started payment is
     * honoured.
     */
    private int payMode;
    /**
     * qq and wx hold the raw account strings from the profile; an empty value hides its row and
     * leaves it out of accountDialog.
     */
    private String member_id, qq, wx;
    private UserDetailBean userDetailBean;
    private ImageView udBack, udShare, udMore, udHead;
    private TextView udTitle, udLike, udAddress, udYear, udJob, udDistance, udOnline, udNewPeople, udLaunchingProgram, udDynamic,
            udHeight, udWeight, udOftenCity, udDatingShows, udExpectObject, udPersonalIntroduction, udPrivateChat, udSocialAccount,
            udEvaluation;
    private RecyclerView udPhotoList;
    private DetailsPhotoAdapter detailsPhotoAdapter;
    private LinearLayout udRealPeople, udPhotoLock, udWeChatAccount, udQqAccount;
    ConstraintLayout constraint;
    NestedScrollView scrollView;
    LinearLayout udPhotoLl;
    View view, view2;
    private ActionSheetDialog moreDialog;
    private LookDataDialog lookDataDialog;
    private CoinPayDialog photoPayDialog;
    private LookDataVipDialog lookDataVipDialog;
    private UserEvaluationDialog userEvaluationDialog;
    /**
     * A one-element list holding the avatar Uri for the image viewer; it stays null until
     * obtainData succeeds, so tapping the avatar before then does nothing.
     */
    private List<Uri> headPic = null;

    /**
     * Convenience overload that never opens the evaluation dialog on arrival.
     */
    public static void startThis(Context context, String member_id, String sex) {
        startThis(context, member_id, sex, false);
    }

    public static void startThis(Context context, String member_id, String sex, boolean isEvaluation) {
        // Returns without starting anything when member_id is empty, when sex equals the signed-in
        // user's own sex (a toast explains why), or when member_id is the signed-in user's own id.
        if (!TextUtils.isEmpty(member_id)) {
            if (Const.UserSex.equals(sex)) {
                ToastUtils.show("不可以查看同性信息");
                return;
            }
            if (member_id.equals(Const.UserId)) {
                return;
            }
            Intent intent = new Intent(context, UserDetailsActivity.class);
            intent.putExtra("member_id", member_id);
            intent.putExtra("isShowEvaluation", isEvaluation);
            context.startActivity(intent);
        }
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so the LookedBlur subscriber only
        // receives events while the screen exists.
        EventBusUtils.register(this);
        setStatusBar(R.id.ud_status);
        member_id = getIntent().getStringExtra("member_id");
        boolean isShowEvaluation = getIntent().getBooleanExtra("isShowEvaluation", false);
        udBack = findViewById(R.id.ud_back);
        udShare = findViewById(R.id.ud_share);
        udMore = findViewById(R.id.ud_more);
        udHead = findViewById(R.id.ud_head);
        udTitle = findViewById(R.id.ud_title);
        udLike = findViewById(R.id.ud_like);
        udAddress = findViewById(R.id.ud_address);
        udYear = findViewById(R.id.ud_year);
        udJob = findViewById(R.id.ud_job);
        udDistance = findViewById(R.id.ud_distance);
        udOnline = findViewById(R.id.ud_online);
        udNewPeople = findViewById(R.id.ud_newPeople);
        udLaunchingProgram = findViewById(R.id.ud_launchingProgram);
        udDynamic = findViewById(R.id.ud_dynamic);
        udRealPeople = findViewById(R.id.ud_realPeople);
        udPhotoList = findViewById(R.id.ud_photoList);
        udPhotoLock = findViewById(R.id.ud_photoLock);
        udHeight = findViewById(R.id.ud_height);
        udWeight = findViewById(R.id.ud_weight);
        udOftenCity = findViewById(R.id.ud_oftenCity);
        udDatingShows = findViewById(R.id.ud_datingShows);
        udExpectObject = findViewById(R.id.ud_expectObject);
        udWeChatAccount = findViewById(R.id.ud_weChatAccount);
        udQqAccount = findViewById(R.id.ud_qqAccount);
        udPersonalIntroduction = findViewById(R.id.ud_personalIntroduction);
        udEvaluation = findViewById(R.id.ud_evaluation);
        udPrivateChat = findViewById(R.id.ud_privateChat);
        udSocialAccount = findViewById(R.id.ud_socialAccount);
        moreDialog = new ActionSheetDialog();
        shareDialog = new ShareDialog(getContext());
        // The evaluation dialog is bound to member_id up front, so it can be shown immediately
        // when the launcher passed isShowEvaluation, even before profile data arrives.
        userEvaluationDialog = new UserEvaluationDialog(getContext()).setMember_id(member_id);
        if (isShowEvaluation) {
            userEvaluationDialog.show();
        }
        lookDataVipDialog = new LookDataVipDialog(getContext());
        // The main content stays hidden until obtainData succeeds and makes it visible again.
        constraint.setVisibility(View.GONE);
        initImageWatcher();
    }

    /**
     * 获取网络数据
     */
    @Override
    protected void obtainData() {
        // The progress indicator is dismissed in both callbacks, so a failed request only removes
        // the spinner and leaves the content hidden.
        showProgress("", false, true);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("member_id", member_id);
        // Coordinates are sent only when both are nonzero; for example longitude 0 with any
        // latitude omits both keys, and the server gets no position at all.
        if (Const.LONGITUDE != 0 && Const.LATITUDE != 0) {
            map.put("lon", Const.LONGITUDE);
            map.put("lat", Const.LATITUDE);
        }
        OkHttpUtils.post(getContext(), true, Url.memberInfo, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                // Throughout this callback the profile flags are strings: "2" turns on most
                // switches (pay chat, online, new, VIP, verified, activity, posts, hidden
                // distance, hidden account), while "1" marks is_like and the male sex that selects
                // the "he/his" wording.
                userDetailBean = JSON.parseObject(response, UserDetailBean.class);
                isBoy = "1".equals(userDetailBean.sex);
                isPayChat = "2".equals(userDetailBean.is_pay_chat);
                // Built per gender: for sex "1" it becomes "1" when vip is "2"; otherwise it
                // becomes "2" when identification is "2"; in every other case it stays empty.
                String vip_order_id = "";
                headPic = new ArrayList<>();
                headPic.add(Uri.parse(userDetailBean.head_pic));
                udTitle.setText(userDetailBean.nickname);
                boolean is_like = "1".equals(userDetailBean.is_like);
                udLike.setSelected(is_like);
                udLike.setText(is_like ? "取消喜欢" : "加入喜欢");
                GlideUtil.loadRound(getContext(), userDetailBean.head_pic, R.dimen.dp100, udHead);
                String now_city = userDetailBean.now_city;
                udAddress.setText(now_city);
                udAddress.setVisibility(TextUtils.isEmpty(now_city) ? View.GONE : View.VISIBLE);
                String age = userDetailBean.age;
                udYear.setText(age);
                udYear.setVisibility(TextUtils.isEmpty(age) ? View.GONE : View.VISIBLE);
                String job = userDetailBean.job;
                udJob.setText(job);
                udJob.setVisibility(TextUtils.isEmpty(job) ? View.GONE : View.VISIBLE);
                if ("2".equals(userDetailBean.set_hidden_distance)) {
                    udDistance.setText("保密");
                } else {
                    udDistance.setText(userDetailBean.distance);
                }
                String online = userDetailBean.online;
                udOnline.setVisibility("2".equals(online) ? View.VISIBLE : View.GONE);
                boolean is_new = "2".equals(userDetailBean.is_new);
                udNewPeople.setVisibility(is_new ? View.VISIBLE : View.GONE);
                // The badge row is reused: child 0 is the verification icon, child 1 the VIP icon
                // and child 2 the label, so each branch toggles the icon it does not need off.
                if ("1".equals(userDetailBean.sex)) {
                    boolean isVip = "2".equals(userDetailBean.vip);
                    udRealPeople.setVisibility(View.VISIBLE);
                    udRealPeople.getChildAt(0).setVisibility(View.GONE);
                    udRealPeople.getChildAt(1).setVisibility(isVip ? View.VISIBLE : View.GONE);
                    ((TextView) udRealPeople.getChildAt(2)).setText(isVip ? "VIP" : "");
                    vip_order_id = isVip ? "1" : "";
                } else {
                    boolean isReal = "2".equals(userDetailBean.identification);
                    if (isReal) {
                        udRealPeople.setVisibility(View.VISIBLE);
                        udRealPeople.getChildAt(1).setVisibility(View.GONE);
                        udRealPeople.getChildAt(0).setVisibility(View.VISIBLE);
                        ((TextView) udRealPeople.getChildAt(2)).setText(userDetailBean.identification_text);
                    } else {
                        udRealPeople.setVisibility(View.GONE);
                    }
                    vip_order_id = isReal ? "2" : "";
                }
                // Caches id, nickname, avatar and the badge code in RongUserSp right after the
                // badge is resolved, so vip_order_id must be final before this call.
                RongUserSp.getSingleton().putAll(userDetailBean.id, userDetailBean.nickname, userDetailBean.head_pic, vip_order_id);
                boolean have_act = "2".equals(userDetailBean.have_act);
                if (have_act) {
                    view.setVisibility(View.VISIBLE);
                    udLaunchingProgram.setVisibility(View.VISIBLE);
                    udLaunchingProgram.setText(isBoy ? "他正在发起节目哦～" : "她正在发起节目哦～");
                } else {
                    udLaunchingProgram.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
                boolean have_dt = "2".equals(userDetailBean.have_dt);
                if (have_dt) {
                    view2.setVisibility(View.VISIBLE);
                    udDynamic.setVisibility(View.VISIBLE);
                    udDynamic.setText(isBoy ? "他的动态" : "她的动态");
                } else {
                    view2.setVisibility(View.GONE);
                    udDynamic.setVisibility(View.GONE);
                }
                setPhotoLayout();
                String height = userDetailBean.height;
                height = TextUtils.isEmpty(height) ? "无" : height;
                udHeight.setText(height);
                String weight = userDetailBean.weight;
                weight = TextUtils.isEmpty(weight) ? "无" : weight;
                udWeight.setText(weight);
                String city = userDetailBean.city;
                city = TextUtils.isEmpty(city) ? "无" : city;
                udOftenCity.setText(city);
                String friend_all = userDetailBean.friend_all;
                friend_all = TextUtils.isEmpty(friend_all) ? "无" : friend_all;
                udDatingShows.setText(friend_all);
                String expect_ids = userDetailBean.expect_ids;
                expect_ids = TextUtils.isEmpty(expect_ids) ? "无" : expect_ids;
                udExpectObject.setText(expect_ids);
                // isHiddenAccount only changes the row label to an ask-me prompt; the dialog still
                // receives the qq and wx values set below.
                isHiddenAccount = "2".equals(userDetailBean.set_hidden_account);
                qq = userDetailBean.qq;
                if (TextUtils.isEmpty(qq)) {
                    udQqAccount.setVisibility(View.GONE);
                } else {
                    // accountDialog is created lazily by whichever of qq or wx is present first
                    // and shared by both; when both are empty it stays null and showAccount shows
                    // a toast instead.
                    if (accountDialog == null) {
                        accountDialog = new AccountDialog(getContext());
                    }
                    accountDialog.setQq(qq);
                    udQqAccount.setVisibility(View.VISIBLE);
                    ((TextView) udQqAccount.getChildAt(1)).setText(isHiddenAccount ? "请向我索取" : "已填写，点击查看");
                }
                wx = userDetailBean.wx;
                if (TextUtils.isEmpty(wx)) {
                    udWeChatAccount.setVisibility(View.GONE);
                } else {
                    if (accountDialog == null) {
                        accountDialog = new AccountDialog(getContext());
                    }
                    accountDialog.setWx(wx);
                    udWeChatAccount.setVisibility(View.VISIBLE);
                    ((TextView) udWeChatAccount.getChildAt(1)).setText(isHiddenAccount ? "请向我索取" : "已填写，点击查看");
                }
                // Set last, once both account branches have run, because either branch might be
                // the one that created the dialog.
                if (accountDialog != null) {
                    accountDialog.setHeadPic(userDetailBean.head_pic);
                }
                String description = userDetailBean.description;
                description = !TextUtils.isEmpty(description) ? description : "无";
                udPersonalIntroduction.setText(description);
                constraint.setVisibility(View.VISIBLE);
                // The paid-data dialog exists only when the member charges for viewing, matching
                // checkIsCanLookAccount, which calls unlockCount(1, 1) only in that case and whose
                // no-quota path shows this dialog.
                if (!isPayChat) {
                    lookDataDialog = new LookDataDialog(getContext());
                    lookDataDialog.setOnPayListener(v -> {
                        // Paying through the coin dialog sets payMode to 1 before starting, so
                        // onPaySuccess grants chat/account access rather than the album.
                        new CoinPayDialog(getContext()).setMoney(userDetailBean.account_money).setOnPayListener((pay_id) -> {
                            payMode = 1;
                            PayUtils.getInstance(UserDetailsActivity.this).pay(pay_id, payMode, member_id,
                                    userDetailBean.account_money);
                        }).show();
                    });
                    lookDataDialog.setData(userDetailBean.nickname, userDetailBean.head_pic, userDetailBean.account_money);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        // Paired with removeListener in onDestroy, so this activity receives pay results only
        // while alive.
        PayListenerUtils.getInstance().addListener(this);
        udBack.setOnClickListener(v -> finish());
        udShare.setOnClickListener(v -> {
            if (userDetailBean != null) {
                shareDialog.show();
            }
        });
        // The more menu and share sheet open only after the profile has loaded, because their
        // actions rely on member data.
        udMore.setOnClickListener(v -> {
            if (userDetailBean != null) {
                moreDialog.show(getSupportFragmentManager());
            }
        });
        // Menu items are added here, once per activity, so each appears a single time; blocking
        // asks for confirmation before calling addBlack.
        moreDialog.addItem("分享用户资料", v -> shareDialog.show())
                .addItem("屏蔽用户资料", v -> {
                    new AlertDialog(getContext()).setTitle("温馨提示").setMsg("确定屏蔽该用户信息吗？").setNegativeButton("取消", null)
                            .setPositiveButton("确定", v1 -> addBlack()).show();
                }).addItem("匿名举报", v -> {
            ReportActivity.startThis(getContext(), member_id);
        });
        // Opens the image viewer at index 0 of the single-avatar list and then adjusts the
        // decoration layout for system window insets.
        udHead.setOnClickListener(v -> {
            if (headPic != null) {
                iwHelper.show(0, headPic);
                fitsSystemWindow(this, layDecoration);
            }
        });
        udLaunchingProgram.setOnClickListener(v -> {
            if (userDetailBean != null) {
                SchedulesActivity.startThis(getContext(), member_id, userDetailBean.sex);
            }
        });
        udDynamic.setOnClickListener(v -> {
            if (userDetailBean != null) {
                DynamicActivity.startThis(getContext(), member_id, userDetailBean.sex);
            }
        });
        udLike.setOnClickListener(v -> addMylike());
        // photoPayDialog is non-null only after setPhotoLayout has run its locked branch, so this
        // tap queries VIP quota for the album (type 3) only when a lock is actually shown.
        udPhotoLock.setOnClickListener(v -> {
            if (userDetailBean != null && photoPayDialog != null) {
                unlockCount(3, 1);
            }
        });
        // All three account rows set isChat to false, while private chat sets it to true;
        // checkIsCanLookAccount then branches on that flag.
        udWeChatAccount.setOnClickListener(v -> {
            isChat = false;
            checkIsCanLookAccount();
        });
        udQqAccount.setOnClickListener(v -> {
            isChat = false;
            checkIsCanLookAccount();
        });
        udEvaluation.setOnClickListener(v -> {
            if (userDetailBean != null) {
                userEvaluationDialog.show();
            }
        });
        udPrivateChat.setOnClickListener(v -> {
            isChat = true;
            checkIsCanLookAccount();
        });
        udSocialAccount.setOnClickListener(v -> {
            isChat = false;
            checkIsCanLookAccount();
        });
        // The VIP dialog carries the unlock type in its view tag, set via setCount in unlockCount,
        // and confirming spends a VIP use (do_type 2) for that same type.
        lookDataVipDialog.setOnSureListener(v -> {
            unlockCount(NumberUtils.toInt(v.getTag()), 2);
        });
    }

    /**
     * 相册的布局
     */
    private void setPhotoLayout() {
        // Rebuilds the album section from scratch each call; it runs after the profile loads and
        // again after an album unlock once is_pay_sock has been set to "2".
        List<UserDetailBean.PicsBean> pics = userDetailBean.pics;
        if (CollectionUtils.isEmpty(pics)) {
            udPhotoLl.setVisibility(View.GONE);
        } else {
            udPhotoLl.setVisibility(View.VISIBLE);
            boolean is_set_info = "2".equals(userDetailBean.set_info);
            boolean is_pay = "2".equals(userDetailBean.is_pay_sock);
            ((TextView) udPhotoLl.getChildAt(0)).setText(isBoy ? "他的相册" : "她的相册");
            // Locked only when the album lock is on (set_info "2") and this viewer has not paid
            // (is_pay_sock not "2"); either condition failing shows the grid.
            if (is_set_info && !is_pay) {
                //设置了相册锁 && 没支付
                String set_info_money = userDetailBean.set_info_money;
                udPhotoLock.setVisibility(View.VISIBLE);
                udPhotoList.setVisibility(View.GONE);
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("money", set_info_money);
                // Converts set_info_money through the changeRmb endpoint to fill the unlock label
                // asynchronously; on failure the label keeps its previous text, while the pay
                // dialog below still uses the unconverted amount.
                OkHttpUtils.post(null, true, com.android.back.garden.app.Url.changeRmb, map, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String money = jsonObject.getString("money");
                        ((TextView) udPhotoLock.getChildAt(2)).setText(String.format(isBoy ? "解锁他的相册（%s金币），会员免费" : "解锁她的相册（%s金币），会员免费", money));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
                ((TextView) udPhotoLock.getChildAt(1)).setText(isBoy ? "他设置了相册锁" : "她设置了相册锁");
                // Setting payMode to 4 routes a successful payment to the album branch of
                // onPaySuccess.
                photoPayDialog = new CoinPayDialog(getContext()).setMoney(set_info_money).setOnPayListener((pay_id) -> {
                    payMode = 4;
                    PayUtils.getInstance(UserDetailsActivity.this).pay(pay_id, payMode, member_id, set_info_money);
                });
            } else {
                //未设置相册锁，或设置了支付了
                udPhotoLock.setVisibility(View.GONE);
                udPhotoList.setVisibility(View.VISIBLE);
                // A four-column grid with nested scrolling off, so the list scrolls with the outer
                // NestedScrollView instead of by itself.
                udPhotoList.setLayoutManager(new GridLayoutManager(getContext(), 4));
                udPhotoList.setNestedScrollingEnabled(false);
                detailsPhotoAdapter = new DetailsPhotoAdapter(getContext(), pics, false);
                udPhotoList.setAdapter(detailsPhotoAdapter);
                // Items whose imgeType is "1" are videos and open the video player; every other
                // item is treated as a photo.
                detailsPhotoAdapter.setOnRecyclerItemListener((v, position) -> {
                    UserDetailBean.PicsBean picsBean = pics.get(position);
                    if ("1".equals(picsBean.imgeType)) {
                        //视频
                        VideoActivity.startThis(getContext(), picsBean.url);
                    } else {
                        //照片
                        int size = pics.size();
                        // Tapping position 7 (the eighth cell) opens the full album only when
                        // there are more than eight items; for example, with ten items it opens
                        // the album, while with exactly eight it opens the photo pager on that
                        // photo.
                        if (position == 7 && size > 8) {
                            PhotoAlbumActivity.startThis(getContext(), member_id,
                                    (ArrayList<UserDetailBean.PicsBean>) pics, userDetailBean.sex, userDetailBean.head_pic);
                        } else {
                            // Builds a photos-only list and maps the tapped item to its index
                            // within it by id; for example, with [video, photoA, photoB] a tap on
                            // photoB gives picList [photoA, photoB] and currentIndex 1.
                            ArrayList<UserDetailBean.PicsBean> picList = new ArrayList<>();
                            int index = 0, currentIndex = 0;
                            for (UserDetailBean.PicsBean pic : pics) {
                                if (!"1".equals(pic.imgeType)) {
                                    //只有照片
                                    picList.add(pic);
                                    if (picsBean.id.equals(pic.id)) {
                                        currentIndex = index;
                                    }
                                    index++;
                                }
                            }
                            PhotoPageActivity.startThis(getContext(), member_id, picList, currentIndex, userDetailBean.head_pic);
                        }
                    }
                });
            }
        }
    }

    /**
     * 权限判断后解锁
     */
    private void unlockCount(final int type, int do_type) {
        // type picks what is unlocked (1 means profile accounts/chat, any other value here means
        // the album, which callers pass as 3); do_type 1 queries the remaining VIP count and
        // do_type 2 spends one and unlocks.
        showProgress("", false, true);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("do_type", do_type);
        map.put("cover_member_id", member_id);
        OkHttpUtils.post(getContext(), true, com.android.back.garden.app.Url.lookAccount, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                // In query mode a count of 0 or below, or an unparseable value, falls back to the
                // paid dialog for that type; a positive count offers the VIP dialog, which later
                // calls back with do_type 2.
                if (do_type == 1) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String vip_count = jsonObject.getString("vip_count");
                    int count = NumberUtils.toInt(vip_count);
                    if (count <= 0) {
                        if (type == 1) {
                            lookDataDialog.show();
                        } else {
                            photoPayDialog.show();
                        }
                    } else {
                        lookDataVipDialog.setCount(String.valueOf(count), type);
                        lookDataVipDialog.show();
                    }
                } else {
                    // After spending a VIP use on type 1, isPayChat is set and
                    // checkIsCanLookAccount is rerun, so the chat or account view the user
                    // originally tapped opens without another request.
                    if (type == 1) {
                        isPayChat = true;
                        checkIsCanLookAccount();
                    } else {
                        userDetailBean.is_pay_sock = "2";
                        setPhotoLayout();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    /**
     * 查看用户信息方式  类型：false查看社交帐号  true私聊
     */
    private void checkIsCanLookAccount() {
        // Taps before the profile loads are ignored, because payment state and the chat id both
        // come from userDetailBean.
        if (userDetailBean == null) {
            return;
        }
        // Without paid access the VIP quota is queried first; with it, isChat chooses between the
        // account dialog and a RongIM private chat with the member's id and nickname.
        if (!isPayChat) {
            unlockCount(1, 1);
        } else {
            if (!isChat) {
                showAccount();
            } else {
                RongIM.getInstance().startPrivateChat(this, userDetailBean.id, userDetailBean.nickname);
            }
        }
    }

    /**
     * Falls back to a toast when neither qq nor wx was present, because accountDialog is created
     * only for a non-empty account.
     */
    private void showAccount() {
        if (accountDialog != null) {
            accountDialog.show();
        } else {
            ToastUtils.show("该用户暂未设置社交账号");
        }
    }

    /**
     * 加入喜欢
     */
    private void addMylike() {
        if (userDetailBean == null) {
            return;
        }
        // The button is disabled while the request is in flight to stop a double tap from sending
        // a second toggle; both callbacks re-enable it.
        udLike.setEnabled(false);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("cover_member_id", member_id);
        OkHttpUtils.post(getContext(), true, Url.addMylike, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                udLike.setEnabled(true);
                // The new state is the local opposite of the current one, since the response body
                // is not read; a failure leaves the selection unchanged.
                boolean isLike = udLike.isSelected();
                udLike.setSelected(!isLike);
                udLike.setText(udLike.isSelected() ? "取消喜欢" : "加入喜欢");
                // Broadcasts the new state, 1 when now liked and 2 when no longer liked, so other
                // screens can update that member.
                EventBusUtils.postEvent(new Like(member_id, !udLike.isSelected() ? 2 : 1));
            }

            @Override
            public void onFailure(int code, String msg) {
                udLike.setEnabled(true);
            }
        });
    }

    /**
     * Blocking posts the member id, and on success shows a toast, broadcasts AddBlack so other
     * screens can drop the member, and closes this screen.
     */
    private void addBlack() {
        showProgress("", false, true);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("user_id", member_id);
        OkHttpUtils.post(getContext(), true, Url.addBlack, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.show("成功屏蔽 " + userDetailBean.nickname);
                dismissProgress();
                EventBusUtils.postEvent(new AddBlack(member_id));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    /**
     * Blocks the UI with a non-cancelable progress indicator until onPaySuccess or onPayError
     * dismisses it.
     */
    @Override
    public void onPayStart() {
        showProgress("", false, true);
    }

    @Override
    public void onPaySuccess() {
        dismissProgress();
        // Mirrors the VIP unlock path in unlockCount: mode 4 marks the album paid and rebuilds it,
        // mode 1 grants access and then opens whichever of chat or accounts isChat selected.
        if (payMode == 4) {
            //相册锁
            userDetailBean.is_pay_sock = "2";
            setPhotoLayout();
        } else if (payMode == 1) {
            //是否支付查看用户信息
            isPayChat = true;
            if (isChat) {
                RongIM.getInstance().startPrivateChat(getContext(), userDetailBean.id, userDetailBean.nickname);
            } else {
                showAccount();
            }
        }
    }

    @Override
    public void onPayError() {
        dismissProgress();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both the EventBus subscriber and the pay listener so the finished activity
        // no longer receives callbacks.
        EventBusUtils.unregister(this);
        PayListenerUtils.getInstance().removeListener(this);
    }

    @Subscribe
    public void event(LookedBlur lookedBlur) {
        // Events for other members are ignored; for a match, only the first picture with the same
        // id is updated, and the loop stops there.
        if (lookedBlur.member_id.equals(member_id)) {
            List<UserDetailBean.PicsBean> pics = userDetailBean.pics;
            int size = pics.size();
            String img_id = lookedBlur.img_id;
            for (int i = 0; i < size; i++) {
                UserDetailBean.PicsBean picsBean = pics.get(i);
                if (img_id.equals(picsBean.id)) {
                    //更改个人信息图
                    if (lookedBlur.type == 0) {
                        picsBean.have_see = "1";
                    } else if (lookedBlur.type == 1) {
                        picsBean.isPayRedEnvelope = "2";
                    }
                    int current = i;
                    // The refresh is posted to the UI thread because EventBus by default delivers
                    // on the posting thread, which may be a background thread.
                    runOnUiThread(() -> detailsPhotoAdapter.notifyItemChanged(current));
                    break;
                }
            }
        }
    }

    //----------基类必写----------

    @Override
    protected int setContentLayout() {
        return R.layout.activity_user_details;
    }
}
