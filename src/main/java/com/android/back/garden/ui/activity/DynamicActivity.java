/*
 * Shows one member's posts with pull-to-refresh and paged load-more, and lets the user delete,
 * report, like and comment in place. getData loads pages from the memberOList endpoint into
 * DynamicAdapter, and the scroll listener starts load-more when the list can scroll no further. A
 * comment bar (dCommentRl, dContent, dSend, bound by DynamicActivity_ViewBinding) is opened or
 * closed per post or reply by onComment, and addOrderComment sends its text and updates the post
 * locally. The EventBus handlers like and comment patch matching rows. Registration happens in
 * initView and ends in onDestroy.
 */
package com.android.back.garden.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.DynamicBean;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.AndroidBug5497Workaround;
import com.android.back.garden.commot.utils.CommonUtils;
import com.android.back.garden.commot.utils.EventBusUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.adapter.DynamicAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.AlertDialog;
import com.android.back.garden.widget.MyDecoration;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicActivity extends ToolbarBaseActivity {

    /**
     * Member whose posts are listed. It stays empty if the extra is absent, and is sent as user_id
     * and used for reports.
     */
    private String member_id = "";
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipeTarget;
    /**
     * Next page to request. A refresh resets it to 1 and each successful load adds one.
     */
    private int page = 1;
    private DynamicAdapter dynamicAdapter;
    /**
     * Row last opened in detail, -1 until one is opened; onActivityResult removes this row.
     */
    private int itemPos = -1;
    private AndroidBug5497Workaround androidBug5497Workaround;

    /**
     * The sex extra picks the title: "3" gives the own-posts title, "1" the male form, and any
     * other value the female form.
     */
    public static void startThis(Context context, String member_id, String sex) {
        Intent intent = new Intent(context, DynamicActivity.class);
        intent.putExtra("sex", sex);
        intent.putExtra("member_id", member_id);
        context.startActivity(intent);
    }

    /**
     * Target of the open comment bar. It is only changed when onComment opens the bar for a new
     * target.
     */
    private int commentPosition;
    private String commentOrderId = "";
    private String commentParentId = "0";
    /**
     * Null means the comment is on the post itself rather than a reply; this decides the hint and
     * whether the post is updated locally.
     */
    private String commentNickName = null;
    RelativeLayout dCommentRl;
    EditText dContent;
    TextView dSend;
    /**
     * orderId plus parentId of the open comment target, or empty while the bar is closed.
     */
    private String commentTag = "";

    @Override
    protected void initView() {
        EventBusUtils.register(this);
        androidBug5497Workaround = AndroidBug5497Workaround.assistActivity(this);

        if (getIntent().getStringExtra("member_id") != null) {
            member_id = getIntent().getStringExtra("member_id");

        }
        String sex = getIntent().getStringExtra("sex");
        // The sex extra is dereferenced directly, so every launch must pass it, as startThis does.
        if (sex.equals("3")) {
            addTitleLayout("我的动态");

        } else {
            addTitleLayout(("1".equals(sex) ? "他的" : "她的") + "动态");
        }
        swipeTarget = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        // Load-more stays off until a page comes back with at least 10 items.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
        dynamicAdapter = new DynamicAdapter(getContext(), new ArrayList<>());
        swipeTarget.setAdapter(dynamicAdapter);
        swipeTarget.addItemDecoration(new MyDecoration(getContext(), 1, R.drawable.line_gray_f5_h10));
        initImageWatcher();
    }

    @Override
    protected void obtainData() {
        //开始刷新
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void initEvent() {
        // When scrolling stops and the list cannot move further down, the layout is asked to start
        // loading more, which reaches getData(false).
        swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (!ViewCompat.canScrollVertically(recyclerView, 1))) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

        swipeToLoadLayout.setOnRefreshListener(() -> {
            getData(true);
        });
        swipeToLoadLayout.setOnLoadMoreListener(() -> {
            getData(false);
        });

        // The clicked position is kept so that a removal result from the detail screen can delete
        // that row.
        dynamicAdapter.setOnRecyclerItemListener((view, position) -> {
            itemPos = position;
            DynamicDetailActivity.startThis(DynamicActivity.this, dynamicAdapter.getItem(position).order_id);
        });
        dynamicAdapter.setOnPhotoClickListener((position, tag) -> {
            DynamicBean bean = dynamicAdapter.getItem(position);
            iwHelper.show(tag, bean.getPhoto());
            fitsSystemWindow(this, layDecoration);
        });
        dynamicAdapter.setOnDynamicListener(new DynamicAdapter.OnDynamicListener() {
            @Override
            public void onMore(int position) {
                // myself "1" marks the viewer's own post, which can be deleted after confirmation.
                // Other posts can be reported, and the report names member_id.
                if ("1".equals(dynamicAdapter.getItem(position).myself)) {
                    new AlertDialog(getContext()).setMsg("是否删除动态").setTitle("删除").setNegativeButton("取消", null).setPositiveButton("确定", v -> delDynamic(position)).show();
                } else {
                    new ActionSheetDialog().addItem("匿名举报", v -> ReportActivity.startThis(getContext(), member_id)).show(getSupportFragmentManager());
                }
            }

            @Override
            public void onComment(int position, String orderId, String parentId, String name) {
                // The tag identifies the target: orderId "12" and parentId "0" give "120". Tapping
                // the same target again closes the bar and hides the keyboard, while a different
                // target switches the bar to it.
                String tag = orderId + parentId;
                if (!commentTag.equals(tag)) {
                    commentTag = tag;
                    commentPosition = position;
                    commentOrderId = orderId;
                    commentParentId = parentId;
                    commentNickName = name;
                    dCommentRl.setVisibility(View.VISIBLE);
                    dContent.requestFocus();
                    // A null name means a comment on the post, with a hint that only the publisher
                    // sees it; otherwise the hint names the person replied to.
                    if (name == null)
                        dContent.setHint("只有发布者能看到你的评论");
                    else
                        dContent.setHint("回复 @" + name);
                    CommonUtils.openSoftInput(getContext(), dContent);
                } else {
                    commentTag = "";
                    dCommentRl.setVisibility(View.GONE);
                    CommonUtils.hideSoftInput(getContext(), dContent);
                }
            }
        });
        // When the keyboard hides, the bar closes and the tag clears, so the next tap on the same
        // target opens it again.
        androidBug5497Workaround.setOnCallback(show -> {
            if (!show) {
                commentTag = "";
                dCommentRl.setVisibility(View.GONE);
            }
        });
        dSend.setOnClickListener(v -> addOrderComment());
    }

    /**
     * 获取列表数据
     *
     * @param isRefresh 是否是刷新
     */
    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        // The request always sends type 1, the member id and the current page.
        LinkedHashMap<String, Object> fmParams = new LinkedHashMap<>();
        fmParams.put("type", 1);
        fmParams.put("user_id", member_id);
        fmParams.put("page", page);
        OkHttpUtils.post(getContext(), true, Url.memberOList, fmParams,
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (isRefresh) {
                            swipeToLoadLayout.setRefreshing(false);
                        } else {
                            swipeToLoadLayout.setLoadingMore(false);
                        }
                        List<DynamicBean> list = FastJson.toJsonArr(result, DynamicBean.class);
                        if (isRefresh)
                            dynamicAdapter.replaceData(list);
                        else dynamicAdapter.insertItems(list);
                        // A page shorter than 10 is treated as the last one. For example, 7 items
                        // turn load-more off, and 10 keep it on.
                        swipeToLoadLayout.setLoadMoreEnabled(list.size() >= 10);
                        // This also runs after a refresh, so a refresh loads page 1 and the next
                        // load-more asks for page 2.
                        page++;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure only the indicator stops; page is unchanged, so a retry asks
                        // for the same page.
                        if (isRefresh) {
                            swipeToLoadLayout.setRefreshing(false);
                        } else {
                            swipeToLoadLayout.setLoadingMore(false);
                        }
                    }
                });
    }

    /**
     * 添加评论
     */
    private void addOrderComment() {
        String content = dContent.getText().toString();
        // Empty text shows a toast and sends no request.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入评论的内容");
            return;
        }
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("order_id", commentOrderId);
        params.put("content", content);
        params.put("parent_id", commentParentId);
        OkHttpUtils.post(getContext(), true, Url.addOrderComment, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dContent.setText("");
                ToastUtils.show("评论成功");
                dismissProgress();
                // Only comments on the post itself are added to the list, using the id and
                // nickname from the response, with a null nickname becoming "". Replies only clear
                // the text box.
                if (commentNickName == null) {//评论动态信息
                    JSONObject object = JSON.parseObject(result);
                    String id = object.getString("id");
                    String nickname = object.getString("nickname");
                    nickname = nickname != null ? nickname : "";
                    DynamicBean bean = dynamicAdapter.getItem(commentPosition);
                    List<DynamicBean.PingjiaBean> pingjias = bean.pingjia;
                    if (pingjias == null) {
                        pingjias = new ArrayList<>();
                        bean.pingjia = pingjias;
                    }
                    // comment_count is kept as a string, so "4" becomes "5". The new comment goes
                    // in at index 0, and the row is refreshed with the "comment" payload.
                    bean.comment_count = String.valueOf(NumberUtils.toInt(bean.comment_count) + 1);
                    DynamicBean.PingjiaBean pingjiaBean = new DynamicBean.PingjiaBean();
                    pingjiaBean.content = content;
                    pingjiaBean.nickname = nickname;
                    pingjiaBean.id = id;
                    pingjias.add(0, pingjiaBean);
                    dynamicAdapter.notifyItemChanged(commentPosition, "comment");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });

    }

    /**
     * 删除动态
     */
    private void delDynamic(final int position) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The order id is read before the request, and on success the row at the same position is
        // removed.
        params.put("order_id", dynamicAdapter.getItem(position).order_id);
        showProgress("", false, true);
        OkHttpUtils.post(getContext(), true, Url.delDynamic, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();
                ToastUtils.show("删除成功");
                if (dynamicAdapter != null) dynamicAdapter.removeItem(position);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When the activity started with request code 17 returns result code 2, the row remembered
        // in itemPos is removed.
        if (requestCode == 17 && resultCode == 2) {
            if (dynamicAdapter != null) dynamicAdapter.removeItem(itemPos);
        }

    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initView.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }


    /**
     * Index of the matching row, kept in a field so the lambda below can read it.
     */
    private int likePosition = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void like(final DynamicBean bean) {
        List<DynamicBean> mList = dynamicAdapter.getDataList();
        likePosition = 0;
        for (DynamicBean dynamic : mList) {
            if (dynamic.order_id.equals(bean.order_id)) {
                dynamic.good = bean.good;
                dynamic.good_count = bean.good_count;
                runOnUiThread(() -> {
                    if (dynamicAdapter != null) {
                        dynamicAdapter.notifyItemChanged(likePosition, "like");
                    }
                });
                break;
            }
            ++likePosition;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void comment(DynamicBean.PingjiaBean bean) {
        int size = dynamicAdapter.getItemCount();
        for (int position = 0; position < size; position++) {
            DynamicBean item = dynamicAdapter.getItem(position);
            if (item.order_id.equals(bean.id)) {
                item.comment_count = String.valueOf(NumberUtils.toInt(item.comment_count) + 1);
                List<DynamicBean.PingjiaBean> pingjias = item.pingjia;
                if (pingjias == null) {
                    pingjias = new ArrayList<>();
                    item.pingjia = pingjias;
                }
                pingjias.add(0, bean);
                int changedPosition = position;
                runOnUiThread(() -> dynamicAdapter.notifyItemChanged(changedPosition, "comment"));
                break;
            }
        }
    }


    @Override
    protected int setContentLayout() {
        return R.layout.activity_dynamic;
    }
}
