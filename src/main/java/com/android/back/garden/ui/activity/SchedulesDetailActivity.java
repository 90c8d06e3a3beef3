/*
 * Shows one program (节目) fetched by the order id it is started with, and lets the viewer like it,
 * comment or reply, sign up, delete or report it, and open a private chat with people who signed
 * up. initView inflates the program header and the sign-up footer into the comment list;
 * obtainData calls orderInfo, which fills dynamicDetailBean and all the views; the click handlers
 * wired in initView's views and initEvent read dynamicDetailBean and return early while it is
 * still null. Comment and reply taps set commentParentId, commentNickName and commentPosition,
 * which addOrderComment then reads. Like, comment and sign-up changes are posted through
 * EventBusUtils for other screens, and the sign-up avatar goes through permission keys 3 then 2,
 * then the picker, onActivityResult, Luban compression and finally signUpDialog.
 */
package com.android.back.garden.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.DetailCommentBean;
import com.android.back.garden.bean.DynamicDetailBean;
import com.android.back.garden.bean.HeadPicGoodBean;
import com.android.back.garden.bean.SchedulesBean;
import com.android.back.garden.bean.SignUp;
import com.android.back.garden.commot.help.MatisseHelp;
import com.android.back.garden.commot.help.rong.RongUserSp;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.pay.PayListenerUtils;
import com.android.back.garden.commot.pay.PayResultListener;
import com.android.back.garden.commot.pay.PayUtils;
import com.android.back.garden.commot.utils.AndroidBug5497Workaround;
import com.android.back.garden.commot.utils.CollectionUtils;
import com.android.back.garden.commot.utils.CommonUtils;
import com.android.back.garden.commot.utils.EventBusUtils;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.TimeUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.adapter.DetailCommentAdapter;
import com.android.back.garden.ui.adapter.DetailLikeAdapter;
import com.android.back.garden.ui.adapter.DynamicPhotoAdapter;
import com.android.back.garden.ui.adapter.SchedulesSignUpAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.AlertDialog;
import com.android.back.garden.ui.dialog.CoinPayDialog;
import com.android.back.garden.ui.dialog.LookDataDialog;
import com.android.back.garden.ui.dialog.LookDataVipDialog;
import com.android.back.garden.ui.dialog.SignUpDialog;
import com.zhihu.matisse.Matisse;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 节目详情
 */
public class SchedulesDetailActivity extends ToolbarBaseActivity {
    /**
     * Comment list; its adapter also carries the program header, the optional like strip, the
     * comment count header and the sign-up footer.
     */
    private RecyclerView sd_list;
    private EditText sd_content;

    /**
     * Inflated once in initView and attached as the first header only when orderInfo succeeds, so
     * its child views exist before any data is loaded.
     */
    private View schedulesLayout;

    /**
     * Created in orderInfo's success callback; addOrderComment updates it, so a comment is only
     * sent after the details have loaded.
     */
    private TextView commentCountTv;

    private ImageView s_more;
    private TextView s_status;
    private ImageView s_head, s_sex, s_vip;
    private TextView s_name, s_real;
    private TextView s_show, s_time, s_address, s_address2, s_expectObject;
    private TextView s_content;
    private TextView s_comment, s_signUp;
    private RecyclerView s_photo;
    /**
     * Returned by assistActivity in initView; initEvent registers a keyboard callback on it to
     * hide the comment bar.
     */
    private AndroidBug5497Workaround androidBug5497Workaround;
    /**
     * Created lazily on the first sign-up tap and reused afterwards; onActivityResult passes the
     * compressed avatar path into it.
     */
    private SignUpDialog signUpDialog;
    private View footer;
    private AppCompatTextView ssu_num;
    private RecyclerView ssu_list;
    /**
     * Stays null when the loaded program has no sign-ups, so the first successful sign-up in
     * showSignUp builds it instead of inserting into it.
     */
    private SchedulesSignUpAdapter schedulesSignUpAdapter;
    TextView s_like;
    RelativeLayout sd_commentRl;
    private TextView sd_send;
    private View likeLayout;
    private RecyclerView likeList;
    private DetailLikeAdapter detailLikeAdapter;

    /**
     * Target of the next comment: -1 means a top-level comment on the program, while 0 or more is
     * the data index of the comment being replied to, not its adapter position.
     */
    private int commentPosition;
    /**
     * Parent id sent with a comment; "0" means the comment is on the program itself, otherwise it
     * is the id of the comment or reply being answered.
     */
    private String commentParentId = "0";
    /**
     * Null for a top-level comment and the replied-to nickname for a reply; addOrderComment uses
     * null to decide whether to notify the program list.
     */
    private String commentNickName = null;
    /**
     * Read from the launch intent in initView and sent as the order_id parameter of every request
     * on this screen.
     */
    String order_id;
    private DetailCommentAdapter detailCommentAdapter;

    /**
     * Launches with request code 17, so the calling activity receives the result; endOrder sets
     * result code 2 before finishing after a deletion.
     */
    public static void startThis(Activity context, String order_id) {
        Intent intent = new Intent(context, SchedulesDetailActivity.class);
        intent.putExtra("order_id", order_id);
        context.startActivityForResult(intent, 17);
    }

    @Override
    protected void initView() {
        addTitleLayout("节目详情");
        // The returned helper reports keyboard show and hide, which initEvent uses to collapse the
        // comment input bar.
        androidBug5497Workaround = AndroidBug5497Workaround.assistActivity(this);
        order_id = getIntent().getStringExtra("order_id");
        sd_list = findViewById(R.id.sd_list);
        sd_content = findViewById(R.id.sd_content);
        sd_send = findViewById(R.id.sd_send);

        // 加载布局
        sd_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; orderInfo later adds headers and a footer and replaces the data with the
        // loaded comments.
        detailCommentAdapter = new DetailCommentAdapter(getContext(), new ArrayList<>());
        sd_list.setAdapter(detailCommentAdapter);

        // 顶部
        schedulesLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_schedules, sd_list, false);

        s_more = schedulesLayout.findViewById(R.id.s_more);
        s_status = schedulesLayout.findViewById(R.id.s_status);
        s_show = schedulesLayout.findViewById(R.id.s_show);
        s_address = schedulesLayout.findViewById(R.id.s_address);
        s_address2 = schedulesLayout.findViewById(R.id.s_address2);
        s_expectObject = schedulesLayout.findViewById(R.id.s_expectObject);
        s_head = schedulesLayout.findViewById(R.id.s_head);
        s_sex = schedulesLayout.findViewById(R.id.s_sex);
        s_name = schedulesLayout.findViewById(R.id.s_name);
        s_real = schedulesLayout.findViewById(R.id.s_real);
        s_vip = schedulesLayout.findViewById(R.id.s_vip);
        s_time = schedulesLayout.findViewById(R.id.s_time);
        s_content = schedulesLayout.findViewById(R.id.s_content);
        s_like = schedulesLayout.findViewById(R.id.s_like);
        s_comment = schedulesLayout.findViewById(R.id.s_comment);
        s_signUp = schedulesLayout.findViewById(R.id.s_signUp);
        s_photo = schedulesLayout.findViewById(R.id.s_photo);
        // Made visible here, but orderInfo later shows it only when the viewer published the
        // program.
        s_status.setVisibility(View.VISIBLE);
        // 底部——报名列表
        footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_scheules_sign_up, sd_list, false);
        // Count label and list of people who signed up; orderInfo hides both when the program has
        // no sign-ups.
        ssu_num = footer.findViewById(R.id.ssu_num);
        ssu_list = footer.findViewById(R.id.ssu_list);


        // Run last in initView, after every view has been found.
        initImageWatcher();
    }

    @Override
    protected void obtainData() {
        // The only data load; everything the event handlers need, held in dynamicDetailBean,
        // arrives through this request's callback.
        orderInfo();

    }
    

    @Override
    protected void initEvent() {
        // Opens the publisher's profile with the member id and sex from the loaded details; taps
        // before loading do nothing.
        s_head.setOnClickListener(view -> {
            if (dynamicDetailBean != null) {
                UserDetailsActivity.startThis(getContext(), dynamicDetailBean.member_id, dynamicDetailBean.sex);
            }
        });
        // The publisher ("1" in myself) is asked to confirm and then endOrder deletes the program;
        // anyone else gets an action sheet with a single anonymous report entry.
        s_more.setOnClickListener(view -> {
            if (dynamicDetailBean == null) {
                return;
            }
            // 删除操作
            if ("1".equals(dynamicDetailBean.myself)) {
                // The dialog only closes on cancel; confirming runs endOrder, which finishes the
                // activity on success.
                new AlertDialog(getContext())
                        .setMsg("是否删除动态")
                        .setTitle("删除")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", view1 -> endOrder()).show();
            } else {
                // Reports the publisher's member id, not the program's order id.
                new ActionSheetDialog()
                        .addItem("匿名举报", view1 -> ReportActivity.startThis(getContext(), dynamicDetailBean.member_id))
                        .show(getSupportFragmentManager());
            }
        });
        // Likes can only be added: a selected button means the viewer already liked it ("2" in
        // good), and a second tap only shows a toast.
        s_like.setOnClickListener(view -> {
            if (dynamicDetailBean == null) {
                return;
            }
            if (!s_like.isSelected()) {
                // Disabled while the request runs so repeated taps send no second like; both
                // callbacks enable it again.
                s_like.setEnabled(false);
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("order_id", order_id);
                OkHttpUtils.post(getContext(), true, Url.addOrderGood, params, new OkHttpUtils.ResultCallback<String>() {
                    public void onSuccess(String response) {
                        s_like.setEnabled(true);
                        ToastUtils.show("点赞成功");
                        // Updated locally instead of reloading: good becomes "2" and the count
                        // goes up by one, e.g. "7" becomes 8 and is shown as "8".
                        dynamicDetailBean.good = "2";
                        s_like.setSelected(true);
                        dynamicDetailBean.good_count = String.valueOf(NumberUtils.toInt(dynamicDetailBean.good_count) + 1);
                        s_like.setText(dynamicDetailBean.good_count);
                        // 给列表一个通知
                        SchedulesBean bean = new SchedulesBean();
                        // A fresh SchedulesBean carries only order_id, good and good_count, so
                        // receivers match the program by order_id and copy those two values.
                        bean.good = dynamicDetailBean.good;
                        bean.order_id = order_id;
                        bean.good_count = dynamicDetailBean.good_count;
                        EventBusUtils.postEvent(bean);
                    }

                    // On failure the like state and count stay unchanged; only the button is
                    // enabled again.
                    public void onFailure(int code, String msg) {
                        s_like.setEnabled(true);
                    }
                });
            } else {
                ToastUtils.show("已经赞过了哦～");
            }
        });
        // Resets the comment target to the program itself (parent "0", position -1, no nickname),
        // so an earlier reply target is cleared.
        s_comment.setOnClickListener(view -> {
            commentParentId = "0";
            commentNickName = null;
            commentPosition = -1;
            sd_commentRl.setVisibility(View.VISIBLE);
            sd_content.requestFocus();
            // The hint shows that a comment on the program is only visible to the publisher.
            sd_content.setHint("只有发布者能看到你的评论");
            CommonUtils.openSoftInput(getContext(), sd_content);
        });
        // Nothing happens before the details load; the button is already disabled in orderInfo for
        // the publisher and for viewers who signed up.
        s_signUp.setOnClickListener(view -> {
            if (dynamicDetailBean == null) {
                return;
            }
            showSignUp();
        });
        // Replying to a top-level comment: its id becomes the parent and its position in the data
        // list is kept so the reply can be added under it.
        detailCommentAdapter.setOnReplyListener((view, position) -> {
            DetailCommentBean bui = detailCommentAdapter.getItem(position);
            commentParentId = bui.id;
            commentNickName = bui.nickname;
            commentPosition = position;

            sd_commentRl.setVisibility(View.VISIBLE);
            sd_content.requestFocus();
            sd_content.setHint("回复 @" + commentNickName);
            CommonUtils.openSoftInput(getContext(), sd_content);
        });
        // Replying to a second-level reply: the parent id is the reply's own id, but
        // commentPosition stays on the top-level comment so the new reply is shown under that same
        // comment.
        detailCommentAdapter.setOnItemSecondaryListener((position, itemPosition) -> {
            DetailCommentBean item = detailCommentAdapter.getItem(position);
            // itemPosition indexes the comment's sec_comment list, which must be non-null for a
            // reply row to have been tapped.
            DetailCommentBean.SecCommentBean bui = item.sec_comment.get(itemPosition);
            commentParentId = bui.id;
            commentNickName = bui.pl_nickname;
            commentPosition = position;

            sd_commentRl.setVisibility(View.VISIBLE);
            sd_content.requestFocus();
            sd_content.setHint("回复 @" + commentNickName);
            CommonUtils.openSoftInput(getContext(), sd_content);
        });
        // Closing the keyboard hides the comment bar; the typed text and the reply target stay set
        // until the next send or target change.
        androidBug5497Workaround.setOnCallback(isShowKeyboard -> {
            if (!isShowKeyboard) {
                sd_commentRl.setVisibility(View.GONE);
            }
        });
        // Sends to whatever target the last comment or reply tap selected.
        sd_send.setOnClickListener(view -> addOrderComment());
    }

    /**
     * Shows the sign-up dialog and, on success, updates the button, the count and the sign-up list
     * in place without reloading the details.
     */
    private void showSignUp() {
        if (signUpDialog == null) {
            signUpDialog = new SignUpDialog(getContext());
            // Tapping the avatar in the dialog starts the permission chain: key 3 for storage,
            // then key 2 for the camera in authorizationSuccess.
            signUpDialog.setOnHeadClickListener(view -> requestPermissions(3, externals));
        }
        // The success callback is set again on every call, replacing the previous one, so it
        // always refers to the current state.
        signUpDialog.setOrder_id(order_id);
        signUpDialog.setOnSuccessCallback(bean -> {
            dynamicDetailBean.baoming = "1";
            // 并且报名人数+1
            dynamicDetailBean.baoming_count = String.valueOf(NumberUtils.toInt(dynamicDetailBean.baoming_count) + 1);
            // After signing up the button stays selected and disabled, matching what orderInfo
            // shows for baoming "1".
            s_signUp.setSelected(true);
            s_signUp.setEnabled(false);
            s_signUp.setText("已报名");
            String baoming_count = dynamicDetailBean.baoming_count;
            // The count is appended only when non-empty and not "0", e.g. "已报名" with count "3"
            // becomes "已报名(3)".
            if (!TextUtils.isEmpty(baoming_count) && !"0".equals(baoming_count)) {
                s_signUp.append("(" + baoming_count + ")");
            }
            // 报名状态给会订单列表
            EventBusUtils.postEvent(new SignUp(order_id, baoming_count));

            // 显示报名的人
            if (bean != null) {
                // The footer may have been hidden by orderInfo when there were no sign-ups, so it
                // is shown again here.
                ssu_num.setVisibility(View.VISIBLE);
                ssu_list.setVisibility(View.VISIBLE);

                // Null when the program had no sign-ups on load: a new adapter is built with this
                // one entry and both listeners are attached, matching the setup in orderInfo.
                if (schedulesSignUpAdapter == null) {
                    List<DynamicDetailBean.OrderEnlistBean> orderEnlistList = new ArrayList<>();
                    orderEnlistList.add(bean);
                    ssu_list.setLayoutManager(new LinearLayoutManager(getContext()));
                    schedulesSignUpAdapter = new SchedulesSignUpAdapter(getContext(), orderEnlistList);
                    ssu_list.setAdapter(schedulesSignUpAdapter);
                    schedulesSignUpAdapter.setOnLookBigPhotoListener((view, position) -> {
                        // Opens the tapped person's single picture; index 0 is the only item in
                        // the one-element list.
                        List<Uri> imageList = Collections.singletonList(Uri.parse(schedulesSignUpAdapter.getItem(position).pic));
                        // 显示动画
                        iwHelper.show(0, imageList);
                        fitsSystemWindow(this, layDecoration);
                    });
                    schedulesSignUpAdapter.setOnSignUpListener((view, position) -> {
                        DynamicDetailBean.OrderEnlistBean nt = schedulesSignUpAdapter.getItem(position);
                        // An is_chat of "2" means chat is already unlocked, so the chat opens
                        // directly; otherwise lookAccount asks the server with do_type 1.
                        if ("2".equals(nt.is_chat)) {
                            chat(nt);
                        } else {
                            // 查看帐号查询是否有支付过
                            lookAccount(nt, 1);
                        }
                    });
                } else {
                    // With an existing adapter the new sign-up goes to the top of the list.
                    schedulesSignUpAdapter.insertItem(bean, 0);
                }

                // The count comes from the adapter after the insert, e.g. 2 earlier sign-ups plus
                // this one shows 3.
                ssu_num.setText("查看报名（" + schedulesSignUpAdapter.getItemCount() + "）");
            }
        });
        // Avoids calling show on a dialog that is already open.
        if (!signUpDialog.isShowing()) {
            signUpDialog.show();
        }
    }

    /**
     * Null until orderInfo succeeds; every handler that reads it checks for null or can only be
     * reached after the load.
     */
    DynamicDetailBean dynamicDetailBean;

    /**
     * Loads the program and builds the list: the footer and program header are added first, then
     * the optional like strip and the comment count header, then the comments; the sign-up footer
     * is filled last.
     */
    private void orderInfo() {
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("order_id", order_id);
        OkHttpUtils.post(getContext(), true, Url.orderInfo, params, new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                dismissProgress();
                // Fields such as myself, good, baoming and can_comment are string flags compared
                // with "1" or "2" below.
                dynamicDetailBean = JSONObject.parseObject(response, DynamicDetailBean.class);
                // 加载列表尾
                detailCommentAdapter.addFootView(footer);
                // 节目
                detailCommentAdapter.addHeaderView(schedulesLayout);
                // 加载图片
                GlideUtil.loadRound(getContext(), dynamicDetailBean.head_pic, R.dimen.dp50, s_head);
                // 名字
                s_name.setText(dynamicDetailBean.nickname);
                // Sets the sex icon: "1" uses icon_nan, any other value icon_nv.
                if ("1".equals(dynamicDetailBean.sex)) {
                    s_sex.setImageResource(R.drawable.icon_nan);
                    s_real.setVisibility(View.GONE);
                    s_vip.setVisibility(View.VISIBLE);
                }else {
                    s_sex.setImageResource(R.drawable.icon_nv);
                    s_real.setVisibility(View.VISIBLE);
                    s_vip.setVisibility(View.GONE);
                }
                // 发布者是自己吗？
                boolean myself = "1".equals(dynamicDetailBean.myself);
                // The status label is shown only to the publisher.
                s_status.setVisibility(myself ? View.VISIBLE : View.GONE);
                // Decides the final badge: for sex "1" only the VIP badge can show (vip "2"), for
                // any other sex only the real-name badge (identification "2").
                if ("1".equals(dynamicDetailBean.sex)) {
                    boolean vip = "2".equals(dynamicDetailBean.vip);
                    s_vip.setVisibility(vip ? View.VISIBLE : View.GONE);
                    s_real.setVisibility(View.GONE);
                } else {
                    // 是否实名
                    boolean auth = "2".equals(dynamicDetailBean.identification);
                    s_vip.setVisibility(View.GONE);
                    s_real.setVisibility(auth ? View.VISIBLE : View.GONE);
                }
                // 时间
                long createTimeLong = TimeUtils.dateToStamp(dynamicDetailBean.create_time, "yyyy/MM/dd HH:mm");
                // create_time is parsed with the pattern yyyy/MM/dd HH:mm, turned back into a full
                // date-time string and then shown as a relative time.
                String someHoursAgo = TimeUtils.formatSomeAgo(getContext(), TimeUtils.longToYMDHMS(createTimeLong));
                s_time.setText(someHoursAgo);
                s_show.setText(dynamicDetailBean.order_type);
                // Shows the appointment time and city with a trailing separator; s_address2 always
                // shows "待定" after it.
                s_address.setText(dynamicDetailBean.appointment_time + "·" + dynamicDetailBean.city + "·");
                s_address2.setText("待定");
                s_expectObject.setText("期望对象：" + dynamicDetailBean.expect_ids);
                String content = dynamicDetailBean.remarks;
                s_content.setText(content);
                s_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                // 是否已点赞
                boolean isLike = "2".equals(dynamicDetailBean.good);
                // A selected like button means "2" in good; the like handler relies on this
                // selected state to refuse a second like.
                s_like.setSelected(isLike);
                s_like.setText(dynamicDetailBean.good_count);
                // 显示图片
                List<String> pics = dynamicDetailBean.pics;
                // Without pictures the grid is hidden; otherwise a three-column grid with nested
                // scrolling disabled lets the outer list do the scrolling.
                if (CollectionUtils.isEmpty(pics)) {
                    s_photo.setVisibility(View.GONE);
                } else {
                    s_photo.setVisibility(View.VISIBLE);
                    s_photo.setNestedScrollingEnabled(false);
                    s_photo.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    DynamicPhotoAdapter photoAdapter = new DynamicPhotoAdapter(getContext(), pics, 3);
                    s_photo.setAdapter(photoAdapter);
                    photoAdapter.setOnRecyclerItemListener((view, position) -> {
                        // Opens the viewer at the tapped picture's position, using the photo list
                        // taken from the loaded details.
                        iwHelper.show(position, dynamicDetailBean.getPhoto());
                        fitsSystemWindow(SchedulesDetailActivity.this, layDecoration);
                    });
                }
                // 是否可以评论
                boolean canComment = "1".equals(dynamicDetailBean.can_comment);
                // When can_comment is not "1" the comment button is disabled and reads "评论已关闭".
                s_comment.setEnabled(canComment);
                s_comment.setText(canComment ? "评论" : "评论已关闭");
                // 是否可以报名
                boolean baoming = "1".equals(dynamicDetailBean.baoming);
                s_signUp.setSelected(baoming);
                // Enabled only for a viewer who is not the publisher and has not signed up; the
                // publisher sees "查看报名" on a disabled button.
                s_signUp.setEnabled(!baoming && !myself);
                if (baoming) {
                    s_signUp.setText("已报名");
                } else {
                    s_signUp.setText(myself ? "查看报名" : "我要报名");
                }
                String baoming_count = dynamicDetailBean.baoming_count;
                // Same count rule as in showSignUp: nothing is appended for an empty or "0" count.
                if (!TextUtils.isEmpty(baoming_count) && !"0".equals(baoming_count)) {
                    s_signUp.append("(" + baoming_count + ")");
                }


                // 点赞列表
                List<HeadPicGoodBean> head_pic_good = dynamicDetailBean.head_pic_good;
                // The like strip is added as a header only when someone liked the program, which
                // changes the header count used when replies are added.
                if (!CollectionUtils.isEmpty(head_pic_good)) {
                    likeLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_like, sd_list, false);
                    likeList = likeLayout.findViewById(R.id.l_likeList);
                    likeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    detailLikeAdapter = new DetailLikeAdapter(getContext(), new ArrayList<>());
                    likeList.setAdapter(detailLikeAdapter);
                    detailCommentAdapter.addHeaderView(likeLayout);
                    detailLikeAdapter.replaceData(head_pic_good);
                }

                // 评论
                commentCountTv = new TextView(getContext());
                // Built in code and added as the last header; addOrderComment updates its text and
                // shows it after each comment.
                commentCountTv.setText("评论（" + dynamicDetailBean.comment_count + "）");
                commentCountTv.setTextColor(0xff333333);
                commentCountTv.setPadding((int) getDimension(R.dimen.dp20), (int) getDimension(R.dimen.dp10), 0, 0);
                commentCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(R.dimen.sp14));
                detailCommentAdapter.addHeaderView(commentCountTv);

                // Hidden for an empty or "0" count, e.g. "0" hides it and "4" shows "评论（4）".
                if (!TextUtils.isEmpty(dynamicDetailBean.comment_count) && !dynamicDetailBean.comment_count.equals("0")) {
                    commentCountTv.setVisibility(View.VISIBLE);
                } else {
                    commentCountTv.setVisibility(View.GONE);
                }
                // Comment rows follow the headers, so a row's adapter position is its data index
                // plus getHeadersCount().
                detailCommentAdapter.replaceData(dynamicDetailBean.pingjia);

                List<DynamicDetailBean.OrderEnlistBean> order_enlist = dynamicDetailBean.order_enlist;
                // A null sign-up list counts as zero; the footer parts are hidden and the method
                // returns, so schedulesSignUpAdapter stays null.
                int size = order_enlist == null ? 0 : order_enlist.size();
                if (size == 0) {
                    ssu_num.setVisibility(View.GONE);
                    ssu_list.setVisibility(View.GONE);
                    return;
                }
                ssu_num.setVisibility(View.VISIBLE);
                ssu_list.setVisibility(View.VISIBLE);
                ssu_num.setText("查看报名（" + size + "）");

                ssu_list.setLayoutManager(new LinearLayoutManager(getContext()));
                // Uses the loaded list directly; later sign-ups from showSignUp are inserted at
                // index 0 of this adapter.
                schedulesSignUpAdapter = new SchedulesSignUpAdapter(getContext(), order_enlist);
                ssu_list.setAdapter(schedulesSignUpAdapter);
                schedulesSignUpAdapter.setOnLookBigPhotoListener((view, position) -> {
                    List<Uri> imageList = Collections.singletonList(Uri.parse(schedulesSignUpAdapter.getItem(position).pic));
                    // 显示动画
                    iwHelper.show(0, imageList);
                    fitsSystemWindow(SchedulesDetailActivity.this, layDecoration);
                });
                // Same rule as in showSignUp: "2" in is_chat opens the chat, anything else goes
                // through lookAccount with do_type 1.
                schedulesSignUpAdapter.setOnSignUpListener((view, position) -> {
                    DynamicDetailBean.OrderEnlistBean nt = schedulesSignUpAdapter.getItem(position);
                    if ("2".equals(nt.is_chat)) {
                        chat(nt);
                    } else {
                        // 查看帐号查询是否有支付过
                        lookAccount(nt, 1);
                    }
                });
            }

            // On failure only the progress indicator is removed; the header and footer are not
            // attached and dynamicDetailBean stays null.
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    /**
     * 私聊
     */
    final void chat(DynamicDetailBean.OrderEnlistBean nt) {
        // Badge passed to the chat user cache: for sexX "1" it is "1" when vip is "2", otherwise
        // "2" when identification is "2"; for any other sex it is "2" when identification is "2";
        // in every other case it is empty.
        String identification = "";
        if ("1".equals(nt.sexX)) {
            // 判断是否是vip，否则看是否实名
            identification = "2".equals(nt.vip) ? "1" : "2".equals(nt.identification) ? "2" : "";
        } else {
            // 是否实名
            identification = "2".equals(nt.identification) ? "2" : "";
        }
        // The person's id, nickname, avatar and badge are stored in RongUserSp before the chat
        // opens.
        RongUserSp.getSingleton().putAll(nt.idX, nt.nicknameX, nt.head_picX, identification);
        // Opens a RongIM private chat with the person's id as target and the nickname as title.
        RongIM.getInstance().startPrivateChat(getContext(), nt.idX, nt.nicknameX);
    }

    /**
     * 查看帐号是否可以聊天
     */
    final void lookAccount(DynamicDetailBean.OrderEnlistBean nt, int doType) {
        // do_type 1 asks whether chatting is allowed and how many VIP views remain; do_type 2
        // confirms using one, after which the chat opens.
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // type is always 1 here, and cover_member_id names the person being looked up.
        params.put("type", 1);
        params.put("do_type", doType);
        // 是查看给谁的
        params.put("cover_member_id", nt.idX);
        OkHttpUtils.post(getContext(), true, com.android.back.garden.app.Url.lookAccount, params, new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                dismissProgress();
                // The same callback covers both steps; doType, captured from the call, decides
                // which response is expected.
                if (doType == 1) {
                    // vip数量
                    int vip_count = NumberUtils.toInt(JSONObject.parseObject(response).getString("vip_count"));
                    // A positive vip_count offers the VIP dialog with that count; zero or a value
                    // that does not parse to a positive number leads to the diamond payment path.
                    if (vip_count > 0) {
                        // VIP
                        LookDataVipDialog vipDialog = new LookDataVipDialog(getContext());
                        vipDialog.setCount(String.valueOf(vip_count), 1);
                        // Confirming runs the second step, lookAccount with do_type 2, which opens
                        // the chat on success.
                        vipDialog.setOnSureListener((view1) -> lookAccount(nt, 2));
                        vipDialog.show();
                    } else {
                        // 给钻石弹框
                        LookDataDialog lookDataDialog = new LookDataDialog(getContext());
                        // Chain of dialogs: the look dialog's pay button opens CoinPayDialog with
                        // the person's price, and picking a pay type starts the payment.
                        lookDataDialog.setOnPayListener(view -> {
                            // 钻石支付弹框
                            new CoinPayDialog(getContext())
                                    .setMoney(nt.account_money)
                                    .setOnPayListener(type -> {
                                        // 支付
                                        PayListenerUtils.getInstance().addListener(new PayResultListener() {
                                            @Override
                                            public void onPayStart() {
                                                // 支付开始
                                                showProgress("", false, true);
                                            }

                                            @Override
                                            public void onPaySuccess() {
                                                // Each listener removes itself on success or error,
                                                // so a later payment does not trigger this chat
                                                // again.
                                                PayListenerUtils.getInstance().removeListener(this);
                                                dismissProgress();
                                                nt.is_chat = "2";
                                                // 进入私聊
                                                chat(nt);
                                            }

                                            @Override
                                            public void onPayError() {
                                                PayListenerUtils.getInstance().removeListener(this);
                                                dismissProgress();
                                            }
                                        });
                                        // The listener is registered before pay is called so
                                        // onPayStart and later callbacks are received; the
                                        // arguments are the chosen type, 1, the person's id and
                                        // their price.
                                        PayUtils.getInstance(SchedulesDetailActivity.this).pay(type, 1, nt.idX, nt.account_money);
                                    })
                                    .show();
                        });
                        lookDataDialog.setData(nt.nicknameX, nt.head_picX, nt.account_money);
                        lookDataDialog.show();
                    }
                } else {
                    // Second step succeeded: chat is marked unlocked on this entry so later taps
                    // skip lookAccount.
                    nt.is_chat = "2";
                    // 进入私聊
                    chat(nt);
                }
            }

            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    /**
     * 添加节目评论
     */
    private void addOrderComment() {
        // Empty input sends nothing and shows no message.
        String content = sd_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("order_id", order_id);
        params.put("content", content);
        // 如果评论回复是节目的话，父类为0
        params.put("parent_id", commentParentId);
        // Sends order_id, the text and commentParentId; the response supplies the new id,
        // nicknames, avatar, sex and member id, and each missing string becomes "".
        OkHttpUtils.post(getContext(), true, Url.addOrderComment, params, new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                sd_content.setText("");
                ToastUtils.show("评论成功");
                dismissProgress();
                JSONObject jsonObject = JSON.parseObject(response);
                String id = jsonObject.getString("id");
                String nickname = jsonObject.getString("nickname");
                // Null values are replaced with "" so the locally built comment never holds null
                // text.
                if (nickname == null) {
                    nickname = "";
                }
                String two_nickname = jsonObject.getString("two_nickname");
                if (two_nickname == null) {
                    two_nickname = "";
                }
                String one_head_pic = jsonObject.getString("one_head_pic");
                if (one_head_pic == null) {
                    one_head_pic = "";
                }
                String sex = jsonObject.getString("sex");
                if (sex == null) {
                    sex = "";
                }
                String member_id = jsonObject.getString("member_id");
                if (member_id == null) {
                    member_id = "";
                }
                // 当前评论数+1
                dynamicDetailBean.comment_count = String.valueOf(NumberUtils.toInt(dynamicDetailBean.comment_count) + 1);
                // The count goes up by one locally, e.g. "3" becomes "评论（4）", and the header is
                // shown even if it was hidden at zero.
                commentCountTv.setVisibility(View.VISIBLE);
                commentCountTv.setText("评论（" + dynamicDetailBean.comment_count + "）");
                // -1 adds a new top-level comment at the top of the list; 0 or more adds a reply
                // under the comment at that data index.
                if (commentPosition == -1) {
                    DetailCommentBean comment = new DetailCommentBean();
                    comment.nickname = nickname;
                    comment.sex = sex;
                    comment.m_id = member_id;
                    comment.id = id;
                    comment.content = content;
                    comment.head_pic = one_head_pic;
                    // Creation time is stored in seconds, e.g. 5,500 ms becomes "5".
                    comment.one_create_time = String.valueOf(System.currentTimeMillis() / 1000L);
                    detailCommentAdapter.insertItem(comment, 0);
                } else {
                    // Keeps a position below -1 from being used as an index.
                    if (commentPosition >= 0) {
                        DetailCommentBean.SecCommentBean bean = new DetailCommentBean.SecCommentBean();
                        bean.pl_nickname = nickname;
                        bean.sex = sex;
                        bean.mb_nickname = two_nickname;
                        bean.id = id;
                        bean.content = content;
                        bean.create_time = String.valueOf(System.currentTimeMillis() / 1000L);

                        // getItem takes the data index; a null reply list is replaced with a new
                        // list before the reply is added at its front.
                        DetailCommentBean item = detailCommentAdapter.getItem(commentPosition);
                        List<DetailCommentBean.SecCommentBean> secComment = item.sec_comment;
                        if (secComment == null) {
                            secComment = new ArrayList<>();
                        }
                        secComment.add(0, bean);
                        item.sec_comment = secComment;
                        // The adapter position adds the header count to the data index, e.g. 3
                        // headers and index 2 refreshes position 5, with a "comment2" payload.
                        detailCommentAdapter.notifyItemChanged(detailCommentAdapter.getHeadersCount() + commentPosition, "comment2");
                    }
                }

                // 给节目列表一个通知
                if (commentNickName == null) {
                    // Sent only for top-level comments, that is when commentNickName is null; id
                    // carries the order id so the program list can find the entry.
                    SchedulesBean.PingjiaBean pingjiaBean = new SchedulesBean.PingjiaBean();
                    pingjiaBean.content = content;
                    pingjiaBean.nickname = nickname;
                    pingjiaBean.id = order_id;
                    EventBusUtils.postEvent(pingjiaBean);
                }
            }

            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    /**
     * 删除节目
     */
    private void endOrder() {
        // Deletes the program; on success the result code 2 lets the caller of startThis react to
        // the deletion, and the screen closes.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("order_id", order_id);
        showProgress("", false, true);
        OkHttpUtils.post(getContext(), true, Url.endOrder, params, new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                dismissProgress();
                ToastUtils.show("删除成功");
                // The result reaches the caller through request code 17 from startThis.
                setResult(2);
                finish();
            }

            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    /**
     * Permission chain for the sign-up avatar: after key 3 succeeds, key 2 is requested with
     * cameras; after key 2 succeeds, the JPG or PNG picker opens for one image.
     */
    @Override
    protected void authorizationSuccess(int keys) {
        super.authorizationSuccess(keys);
        if (3 == keys) {
            requestPermissions(2, cameras);
        } else {
            if (2 == keys) {
                MatisseHelp.openJPGorPNG(this, 1);
            }
        }
    }

    /**
     * Handles only request code 12 with RESULT_OK; other results are left to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts progress that one of the Luban callbacks removes.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            showProgress("", false, true);
            List<String> path = Matisse.obtainPathResult(data);
            // Only the first selected path is used, matching the single-image picker.
            String filePath = path.get(0);
            // Luban leaves images under 100 KB uncompressed, writes output to the app image
            // folder, and the filter skips empty paths and .gif files; success hands the resulting
            // file path to signUpDialog as the avatar.
            Luban.with(this)
                    .load(filePath)                                 // 传入要压缩的图片
                    .ignoreBy(100)                                  // 忽略不压缩图片的大小
                    .setTargetDir(FileUtils.getImgFiles().getPath())                        // 设置压缩后文件存储位置
                    .filter(path1 -> !(TextUtils.isEmpty(path1) || path1.toLowerCase().endsWith(".gif")))// 设置压缩规则
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Progress is removed on both success and error so the screen never
                            // stays blocked.
                            dismissProgress();
                            Log.i("LuBan", "图片：" + file);
                            // 压缩成功
                            signUpDialog.setHeadPath(file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgress();
                            Log.e("LuBan", "图片：" + e.getMessage());
                        }
                    })
                    .launch();
        }
    }

    /**
     * Layout of the comment list and the comment input bar used in initView.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.activity_schedules_detail;
    }

}
