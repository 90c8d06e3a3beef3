/*
 * Shows one post, identified by the order_id extra, above a list of its comments, and lets the
 * viewer like it, comment on it, reply to comments, delete it if it is their own, or report its
 * author. orderInfo fetches the post and adds up to three header views above the top-level
 * comments: the post card, an optional row of likers, and a comment-count label. The comment and
 * reply listeners in initEvent store a reply target in commentParentId, commentNickName and
 * commentPosition. addOrderComment reads that target to post the text and then updates the list in
 * place, without fetching again. Likes and comments on the post itself are broadcast through
 * EventBusUtils, and a successful delete returns result code 2 to the caller.
 */
package com.android.back.garden.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.android.back.garden.bean.DynamicBean;
import com.android.back.garden.bean.DynamicDetailBean;
import com.android.back.garden.bean.HeadPicGoodBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.AndroidBug5497Workaround;
import com.android.back.garden.commot.utils.CollectionUtils;
import com.android.back.garden.commot.utils.CommonUtils;
import com.android.back.garden.commot.utils.EventBusUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.TimeUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.adapter.DetailCommentAdapter;
import com.android.back.garden.ui.adapter.DetailLikeAdapter;
import com.android.back.garden.ui.adapter.DynamicPhotoAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DynamicDetailActivity extends ToolbarBaseActivity {
    String order_id;
    private RecyclerView sd_list;
    private DetailCommentAdapter detailCommentAdapter;
    private View dynamicLayout;
    private RecyclerView likeList;
    private View likeLayout;
    private DetailLikeAdapter detailLikeAdapter;
    /**
     * -1 means a comment on the post itself. A value of 0 or more is the data index, not counting
     * headers, of the top-level comment whose sec_comment list receives the new reply.
     */
    private int commentPosition;//操作的哪个一级评论portion

    private TextView d_status, d_name, d_real, d_time, d_content, d_comment;
    TextView d_like;
    private RecyclerView d_photo;
    private ImageView d_more, d_head, d_sex, d_vip;
    private EditText sd_content;
    private TextView sd_send;
    private TextView commentCountTv;
    RelativeLayout sd_commentRl;
    /**
     * Sent as parent_id. "0" marks a comment on the post; otherwise it holds the id of the comment
     * or reply being answered.
     */
    private String commentParentId = "0";//当前评论回复的父id
    /**
     * Null while commenting on the post itself; addOrderComment posts its EventBus comment event
     * only when this is still null.
     */
    private String commentNickName = null;
    private AndroidBug5497Workaround androidBug5497Workaround;
    /**
     * Null until orderInfo succeeds, which is why the head, more and like listeners check it
     * first.
     */
    DynamicDetailBean dynamicDetailBean;

    /**
     * Starts this screen with request code 17. The caller gets result code 2 if the post is
     * deleted here.
     */
    public static void startThis(Activity activity, String order_id) {
        Intent intent = new Intent(activity, DynamicDetailActivity.class);
        intent.putExtra("order_id", order_id);
        activity.startActivityForResult(intent, 17);
    }

    /**
     * Finds the list and input views and inflates the post card without attaching it, because
     * orderInfo later adds the card to the comment adapter as a header. initEvent dereferences
     * views found here, so it depends on this having run.
     */
    @Override
    protected void initView() {
        addTitleLayout("动态详情");
        // The callback set on this helper in initEvent hides the comment bar when the soft
        // keyboard closes.
        androidBug5497Workaround = AndroidBug5497Workaround.assistActivity(this);
        order_id = getIntent().getStringExtra("order_id");
        sd_list = findViewById(R.id.sd_list);
        sd_content = findViewById(R.id.sd_content);
        sd_send = findViewById(R.id.sd_send);
        sd_list.setLayoutManager(new LinearLayoutManager(getContext()));
        detailCommentAdapter = new DetailCommentAdapter(getContext(), new ArrayList<>());
        sd_list.setAdapter(detailCommentAdapter);
        // Passing sd_list with attachToRoot false gives the card list layout params without adding
        // it as a child of the RecyclerView.
        dynamicLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic, sd_list, false);
        d_more = dynamicLayout.findViewById(R.id.d_more);
        d_status = dynamicLayout.findViewById(R.id.d_status);
        d_head = dynamicLayout.findViewById(R.id.d_head);
        d_sex = dynamicLayout.findViewById(R.id.d_sex);
        d_name = dynamicLayout.findViewById(R.id.d_name);
        d_real = dynamicLayout.findViewById(R.id.d_real);
        d_vip = dynamicLayout.findViewById(R.id.d_vip);
        d_time = dynamicLayout.findViewById(R.id.d_time);
        d_content = dynamicLayout.findViewById(R.id.d_content);
        d_like = dynamicLayout.findViewById(R.id.d_like);
        d_comment = dynamicLayout.findViewById(R.id.d_comment);
        d_photo = dynamicLayout.findViewById(R.id.d_photo);

        // This is only an initial state; orderInfo shows d_status for the viewer's own post and
        // hides it otherwise.
        d_status.setVisibility(View.VISIBLE);
        initImageWatcher();
    }

    @Override
    protected void obtainData() {
        orderInfo();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_schedules_detail;
    }

    /**
     * Each way into the input bar sets the reply target before it focuses sd_content and opens the
     * keyboard. sd_send then calls addOrderComment with whatever target was set last.
     */
    @Override
    protected void initEvent() {
        d_head.setOnClickListener(v -> {
                    if (dynamicDetailBean != null)
                        UserDetailsActivity.startThis(getContext(), dynamicDetailBean.member_id, dynamicDetailBean.sex);
                }
        );
        d_more.setOnClickListener(v -> {
            if (dynamicDetailBean != null) {
                // myself "1" marks the viewer's own post, so the owner gets a delete confirmation.
                // Everyone else gets a report sheet for the author's member_id.
                if ("1".equals(dynamicDetailBean.myself)) {
                    new AlertDialog(getContext()).setMsg("是否删除动态").setTitle("删除")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", v1 -> delDynamic()).show();
                } else {
                    new ActionSheetDialog()
                            .addItem("匿名举报", view -> ReportActivity.startThis(getContext(), dynamicDetailBean.member_id))
                            .show(getSupportFragmentManager());
                }
            }
        });
        d_like.setOnClickListener(v -> {
            if (dynamicDetailBean == null) {
                return;
            }
            // Selected means the post is already liked (good is "2"), so a further tap only shows
            // a toast and sends no request.
            if (!d_like.isSelected()) {
                // The button stays disabled while the request is in flight so repeated taps cannot
                // send duplicate likes; both callbacks enable it again.
                d_like.setEnabled(false);
                LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
                paramsMap.put("order_id", order_id);
                OkHttpUtils.post(getContext(), true, Url.addOrderGood, paramsMap, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        d_like.setEnabled(true);
                        ToastUtils.show("点赞成功");
                        dynamicDetailBean.good = "2";
                        d_like.setSelected(true);
                        // The count is held as a string, so it is converted, incremented and
                        // written back; for example, "5" becomes "6".
                        int like = NumberUtils.toInt(dynamicDetailBean.good_count);
                        dynamicDetailBean.good_count = String.valueOf(like + 1);
                        d_like.setText(dynamicDetailBean.good_count);
                        // The event carries only order_id, good and good_count, which is enough
                        // for a subscriber to update the matching post.
                        DynamicBean dynamicBean = new DynamicBean();
                        dynamicBean.good = dynamicDetailBean.good;
                        dynamicBean.order_id = order_id;
                        dynamicBean.good_count = dynamicDetailBean.good_count;
                        EventBusUtils.postEvent(dynamicBean);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        d_like.setEnabled(true);
                    }
                });
            } else {
                ToastUtils.show("已经赞过了哦～");
            }
        });
        d_comment.setOnClickListener(v -> {
            // Commenting on the post itself: parent "0", a null nickname and position -1 tell
            // addOrderComment to insert a new top-level comment.
            commentParentId = "0";
            commentNickName = null;
            commentPosition = -1;
            sd_commentRl.setVisibility(View.VISIBLE);
            sd_content.requestFocus();
            sd_content.setHint("只有发布者能看到你的评论");

            // 开启软键盘
            CommonUtils.openSoftInput(getContext(), sd_content);
        });

        //回复评论人
        detailCommentAdapter.setOnReplyListener((childView, position) -> {
            // Replying to a top-level comment uses its id as the parent and keeps its data
            // position, so the reply can be added to that comment's sec_comment list.
            DetailCommentBean detailCommentBean = detailCommentAdapter.getItem(position);
            commentParentId = detailCommentBean.id;
            commentNickName = detailCommentBean.nickname;
            commentPosition = position;
            sd_commentRl.setVisibility(View.VISIBLE);
            sd_content.requestFocus();
            sd_content.setHint("回复 @" + commentNickName);

            // 开启软键盘
            CommonUtils.openSoftInput(getContext(), sd_content);
        });
        detailCommentAdapter.setOnItemSecondaryListener((position, secondaryPosition) -> {
            DetailCommentBean detailCommentBean = detailCommentAdapter.getItem(position);
            // Replying to a second-level reply uses that reply's id as the parent but keeps the
            // enclosing top-level position. The new reply therefore lands in the same comment's
            // sec_comment list.
            DetailCommentBean.SecCommentBean secCommentBean = detailCommentBean.sec_comment.get(secondaryPosition);
            commentParentId = secCommentBean.id;
            commentNickName = secCommentBean.pl_nickname;
            commentPosition = position;
            sd_commentRl.setVisibility(View.VISIBLE);
            sd_content.requestFocus();
            sd_content.setHint("回复 @" + commentNickName);
            // 开启软键盘
            CommonUtils.openSoftInput(getContext(), sd_content);
        });

        //监听键盘隐藏
        androidBug5497Workaround.setOnCallback(isKeyboardShow -> {
            // Only the bar is hidden; the reply target stays until one of the listeners above sets
            // a new one.
            if (!isKeyboardShow)
                sd_commentRl.setVisibility(View.GONE);
        });
        sd_send.setOnClickListener(v -> addOrderComment());
    }

    //获取动态详情
    private void orderInfo() {
        // On success this fills the post card and appends headers in a fixed order: the card, then
        // the liker row if there are likers, then the comment-count label. Each successful call
        // appends these headers again.
        showProgress("", false, true);
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("order_id", order_id);
        OkHttpUtils.post(getContext(), true, Url.orderInfo, paramsMap, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                dynamicDetailBean = JSON.parseObject(response, DynamicDetailBean.class);
                detailCommentAdapter.addHeaderView(dynamicLayout);
                GlideUtil.loadRound(getContext(), dynamicDetailBean.head_pic, R.dimen.dp50, d_head);
                d_name.setText(dynamicDetailBean.nickname);
                if (!"1".equals(dynamicDetailBean.sex)) {
                    d_sex.setImageResource(R.drawable.icon_nv);
                    d_real.setVisibility(View.VISIBLE);
                    d_vip.setVisibility(View.GONE);
                } else {
                    d_sex.setImageResource(R.drawable.icon_nan);
                    d_real.setVisibility(View.GONE);
                    d_vip.setVisibility(View.VISIBLE);
                }
                boolean isEditStatus = "1".equals(dynamicDetailBean.myself);
                d_status.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
                // This block sets the final badge state and overrides the visibility set just
                // above. A post with sex "1" shows the vip badge when vip is "2"; any other sex
                // shows the real-name badge when identification is "2".
                if ("1".equals(dynamicDetailBean.sex)) {
                    boolean isSama = "2".equals(dynamicDetailBean.vip);
                    d_vip.setVisibility(isSama ? View.VISIBLE : View.GONE);
                    d_real.setVisibility(View.GONE);
                } else {
                    boolean isSama = "2".equals(dynamicDetailBean.identification);
                    d_vip.setVisibility(View.GONE);
                    d_real.setVisibility(isSama ? View.VISIBLE : View.GONE);
                }
                // create_time is parsed with the pattern "yyyy/MM/dd HH:mm" and shown as a
                // relative time-ago label.
                long timeLong = TimeUtils.dateToStamp(dynamicDetailBean.create_time, "yyyy/MM/dd HH:mm");
                String string = TimeUtils.formatSomeAgo(getContext(), TimeUtils.longToYMDHMS(timeLong));
                d_time.setText(string);
                d_content.setText(dynamicDetailBean.remarks);
                // good "2" means the viewer has liked the post, the same value the like handler
                // writes.
                boolean isLike = "2".equals(dynamicDetailBean.good);
                d_like.setSelected(isLike);
                d_like.setText(dynamicDetailBean.good_count);
                List<String> pics = dynamicDetailBean.pics;
                if (CollectionUtils.isEmpty(pics)) {
                    d_photo.setVisibility(View.GONE);
                } else {
                    d_photo.setVisibility(View.VISIBLE);
                    // Nested scrolling is turned off so the three-column photo grid does not
                    // scroll by itself inside the comment list.
                    d_photo.setNestedScrollingEnabled(false);
                    d_photo.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    DynamicPhotoAdapter photoAdapter = new DynamicPhotoAdapter(getContext(), pics, 3);
                    d_photo.setAdapter(photoAdapter);
                    // Tapping a photo opens the image viewer at that index over all of the post's
                    // photos.
                    photoAdapter.setOnRecyclerItemListener((childView, position) -> {
                        iwHelper.show(position, dynamicDetailBean.getPhoto());
                        fitsSystemWindow(DynamicDetailActivity.this, layDecoration);
                    });
                }
                // can_comment "1" enables the comment button; any other value disables it and
                // changes its label.
                boolean canComment = "1".equals(dynamicDetailBean.can_comment);
                d_comment.setEnabled(canComment);
                d_comment.setText(canComment ? "评论" : "评论已关闭");

                List<HeadPicGoodBean> likePicLists = dynamicDetailBean.head_pic_good;
                // The liker row header is created only when there is at least one liker.
                if (!CollectionUtils.isEmpty(likePicLists)) {
                    likeLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_like, sd_list, false);
                    likeList = likeLayout.findViewById(R.id.l_likeList);
                    likeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    detailLikeAdapter = new DetailLikeAdapter(getContext(), new ArrayList<>());
                    likeList.setAdapter(detailLikeAdapter);
                    detailCommentAdapter.addHeaderView(likeLayout);
                    //点赞列表
                    detailLikeAdapter.replaceData(likePicLists);

                }
                //评论数
                commentCountTv = new TextView(getContext());
                commentCountTv.setText("评论（" + dynamicDetailBean.comment_count + "）");
                commentCountTv.setTextColor(0xff333333);
                commentCountTv.setPadding((int) getDimension(R.dimen.dp20), (int) getDimension(R.dimen.dp10), 0, 0);
                commentCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(R.dimen.sp14));
                detailCommentAdapter.addHeaderView(commentCountTv);
                // The label is hidden when the count is missing or "0"; addOrderComment shows it
                // again after a new comment is posted.
                if (TextUtils.isEmpty(dynamicDetailBean.comment_count) || dynamicDetailBean.comment_count.equals("0")) {
                    commentCountTv.setVisibility(View.GONE);
                } else {
                    commentCountTv.setVisibility(View.VISIBLE);
                }
                //评论列表
                detailCommentAdapter.replaceData(dynamicDetailBean.pingjia);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    //评论
    private void addOrderComment() {
        // Empty input sends nothing. Whitespace-only text is still sent, because TextUtils.isEmpty
        // checks only for null or zero length.
        String content = sd_content.getText().toString();
        if (TextUtils.isEmpty(content))
            return;
        showProgress("", false, true);

        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("order_id", order_id);
        paramsMap.put("content", content);
        paramsMap.put("parent_id", commentParentId);
        OkHttpUtils.post(getContext(), true, Url.addOrderComment, paramsMap, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                sd_content.setText("");
                ToastUtils.show("评论成功");
                dismissProgress();
                // Missing display fields in the response become empty strings, so the comment
                // built locally holds no null nickname, head picture, sex or member id.
                JSONObject jsonObject = JSON.parseObject(response);
                String comment_id = jsonObject.getString("id");
                String nickname = jsonObject.getString("nickname");
                if (nickname == null) nickname = "";
                String two_nickname = jsonObject.getString("two_nickname");
                if (two_nickname == null) two_nickname = "";
                String one_head_pic = jsonObject.getString("one_head_pic");
                if (one_head_pic == null) one_head_pic = "";
                String sex = jsonObject.getString("sex");
                if (sex == null) sex = "";
                String id = jsonObject.getString("member_id");
                if (id == null) id = "";

                // For example, a count of "3" becomes "4". The label is made visible because it
                // may have been hidden while the count was "0".
                dynamicDetailBean.comment_count = String.valueOf(NumberUtils.toInt(dynamicDetailBean.comment_count) + 1);
                commentCountTv.setVisibility(View.VISIBLE);
                commentCountTv.setText("评论（" + dynamicDetailBean.comment_count + "）");
                // A comment on the post goes in at data index 0, so it appears first below the
                // headers.
                if (commentPosition == -1) {
                    //主动评论
                    DetailCommentBean detailCommentBean = new DetailCommentBean();
                    detailCommentBean.nickname = nickname;
                    detailCommentBean.sex = sex;
                    detailCommentBean.m_id = id;
                    detailCommentBean.id = comment_id;
                    detailCommentBean.content = content;
                    detailCommentBean.head_pic = one_head_pic;
                    // This is the current time in whole seconds, i.e. milliseconds divided by
                    // 1000.
                    detailCommentBean.one_create_time = String.valueOf(System.currentTimeMillis() / 1000);
                    detailCommentAdapter.insertItem(detailCommentBean, 0);
                } else if (commentPosition >= 0) {
                    DetailCommentBean.SecCommentBean secCommentBean = new DetailCommentBean.SecCommentBean();
                    secCommentBean.pl_nickname = nickname;
                    secCommentBean.sex = sex;
                    secCommentBean.mb_nickname = two_nickname;
                    secCommentBean.id = comment_id;
                    secCommentBean.content = content;
                    secCommentBean.create_time = String.valueOf(System.currentTimeMillis() / 1000);

                    // getItem takes a data index, but notifyItemChanged needs an adapter position,
                    // so the header count is added: with three headers and commentPosition 2, row
                    // 5 changes. "comment2" is passed as a payload so the adapter can tell this
                    // update apart from a full rebind.
                    DetailCommentBean detailCommentBean = detailCommentAdapter.getItem(commentPosition);
                    List<DetailCommentBean.SecCommentBean> list = detailCommentBean.sec_comment;
                    // A comment with no replies may have a null sec_comment, so a new list is
                    // created and stored back on it.
                    if (list == null) list = new ArrayList<>();
                    list.add(0, secCommentBean);
                    detailCommentBean.sec_comment = list;
                    detailCommentAdapter.notifyItemChanged(detailCommentAdapter.getHeadersCount() + commentPosition, "comment2");
                }

                // Only comments on the post itself are broadcast; replies set commentNickName and
                // are skipped.
                if (commentNickName == null) {
                    DynamicBean.PingjiaBean pingjiaBean = new DynamicBean.PingjiaBean();
                    pingjiaBean.content = content;
                    pingjiaBean.nickname = nickname;
                    pingjiaBean.id = order_id;
                    EventBusUtils.postEvent(pingjiaBean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();

            }
        });
    }

    //删除动态
    private void delDynamic() {
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("order_id", order_id);
        showProgress("", false, true);
        OkHttpUtils.post(getContext(), true, Url.delDynamic, paramsMap, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                ToastUtils.show("删除成功");
                // Result code 2 tells the screen that opened this one with request code 17 that
                // the post is gone.
                setResult(2);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }
}
