/*
 * Shows one member's schedule posts in a pull-to-refresh list and lets the viewer open, delete or
 * report a post, comment on it, sign up for it and view its photos. getData posts the page number
 * to Url.memberOList, then replaces or appends the adapter's rows, and leaves load-more on only
 * when a page holds at least 10 items. Comments, sign-ups and likes are written into the in-memory
 * SchedulesBean rows, and the adapter is notified with a payload ("comment", "signUp", "like") so
 * only that row redraws. The same kinds of change also arrive as EventBus events, and their
 * handlers match rows by order_id. onComment stores the comment target in the comment* fields, and
 * addOrderComment reads them when Send is tapped.
 */
package com.android.back.garden.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.SchedulesBean;
import com.android.back.garden.bean.SignUp;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.help.MatisseHelp;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.AndroidBug5497Workaround;
import com.android.back.garden.commot.utils.CommonUtils;
import com.android.back.garden.commot.utils.EventBusUtils;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.adapter.SchedulesAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.AlertDialog;
import com.android.back.garden.ui.dialog.SignUpDialog;
import com.android.back.garden.widget.MyDecoration;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 用户(我/他/她的)节目列表
 */
public class SchedulesActivity extends ToolbarBaseActivity {
    private RecyclerView swipeTarget;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SchedulesAdapter schedulesAdapter;
    @BindView(R.id.d_commentRl)            //评论布局
    RelativeLayout dCommentRl;
    @BindView(R.id.d_content)
    EditText dContent;
    @BindView(R.id.d_send)
    TextView dSend;
    /**
     * Id of the member whose posts are listed; sent as user_id and to the report screen, and it
     * stays "" when the intent has no member_id extra.
     */
    private String member_id = "";
    /**
     * Next page to request: set to 1 by a refresh and raised by one after each successful load, so
     * a refresh loads page 1 and the next load-more asks for page 2.
     */
    private int page;
    /**
     * commentTag holds orderId + parentId of the open comment bar and is "" when the bar is
     * closed; a null commentNickName means a comment on the post itself, and a non-null one means
     * a reply.
     */
    private String commentOrderId = "", commentParentId = "0", commentNickName = null, commentTag = "";
    /**
     * Row last opened in the detail screen, -1 until a row is tapped; onActivityResult removes
     * this row.
     */
    private int itemPos = -1;
    private int commentPosition;
    private AndroidBug5497Workaround androidBug5497Workaround;
    /**
     * Index of the row matched in like(); the posted notify reads it.
     */
    private int likeIndex = 0;
    /**
     * Created on the first sign-up and reused, so onActivityResult can pass the compressed head
     * photo to the open dialog.
     */
    private SignUpDialog signUpDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_schedules;
    }

    @Override
    protected void initView() {
        EventBusUtils.register(this);
        androidBug5497Workaround = AndroidBug5497Workaround.assistActivity(this);

        // The field is only overwritten when the extra exists, so member_id is never null.
        if (getIntent().getStringExtra("member_id") != null) {
            member_id = getIntent().getStringExtra("member_id");
        }
        String sex = getIntent().getStringExtra("sex");
        // "3" picks the "my posts" title; otherwise "1" gives the male title and any other value
        // the female one.
        if (sex.equals("3")) {
            addTitleLayout("我的节目");
        } else {
            addTitleLayout("1".equals(sex) ? "他的节目" : "她的节目");
        }
        swipeTarget = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        // Load-more stays off until a page comes back with at least 10 items.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
        schedulesAdapter = new SchedulesAdapter(getContext(), new ArrayList<>());
        swipeTarget.setAdapter(schedulesAdapter);
        swipeTarget.addItemDecoration(new MyDecoration(getContext(), 1, R.drawable.line_gray_f5_h10));
        initImageWatcher();
    }

    @Override
    protected void obtainData() {
        // The first load runs through the refresh state; the refresh listener set in initEvent
        // maps it to getData(true).
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void initEvent() {
        swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 means downward, so this fires once the list has stopped at its
                    // bottom edge and starts a load-more, which is getData(false).
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        swipeToLoadLayout.setOnRefreshListener(() -> getData(true));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getData(false));

        schedulesAdapter.setOnRecyclerItemListener((holder, itemPos) -> {
            // Remembered so that a result from the detail screen can remove this row.
            this.itemPos = itemPos;
            SchedulesDetailActivity.startThis(this, schedulesAdapter.getItem(itemPos).order_id);
        });
        schedulesAdapter.setOnPhotoClickListener((position, numberPos) -> {
            SchedulesBean data = schedulesAdapter.getItem(position);
            iwHelper.show(numberPos, data.getPhoto());
            fitsSystemWindow(this, layDecoration);
        });
        schedulesAdapter.setOnSchedulesListener(new SchedulesAdapter.OnSchedulesListener() {
            @Override
            public void onMore(int position) {
                // myself "1" marks the viewer's own post, which gets a delete prompt; any other
                // post gets the anonymous report sheet instead.
                if ("1".equals(schedulesAdapter.getItem(position).myself)) {
                    new AlertDialog(getContext()).setMsg("是否删除节目")
                            .setTitle("删除").setNegativeButton("取消", null)
                            .setPositiveButton("确定", v -> endOrder(position)).show();
                } else {
                    new ActionSheetDialog()
                            .addItem("匿名举报", v -> {
                                ReportActivity.startThis(getContext(), member_id);
                            }).show(getSupportFragmentManager());
                }
            }

            @Override
            public void onComment(int position, String orderId, String parentId, String nickName) {
                // Tapping the same target twice toggles the bar: for example orderId "5" and
                // parentId "0" give tag "50", so a second tap with the same pair closes the bar
                // and clears the tag, while any other pair retargets it and opens it.
                if (!commentTag.equals(orderId + parentId)) {
                    commentTag = orderId + parentId;
                    commentPosition = position;
                    commentOrderId = orderId;
                    commentParentId = parentId;
                    commentNickName = nickName;
                    dCommentRl.setVisibility(View.VISIBLE);
                    dContent.requestFocus();
                    // A null nickname means a top-level comment, which only the poster can see;
                    // otherwise the hint names the user being replied to.
                    if (nickName == null) {
                        dContent.setHint("只有发布者能看到你的评论");
                    } else {
                        dContent.setHint("回复 @" + nickName);
                    }
                    CommonUtils.openSoftInput(getContext(), dContent);
                } else {
                    commentTag = "";
                    dCommentRl.setVisibility(View.GONE);
                    CommonUtils.hideSoftInput(getContext(), dContent);
                }
            }

            @Override
            public void onSignUp(int position) {
                showSignUp(position);
            }
        });
        androidBug5497Workaround.setOnCallback(isShowKeyBoard -> {
            // When the keyboard closes, the bar hides and the tag resets, so the next tap on any
            // target opens the bar again.
            if (!isShowKeyBoard) {
                commentTag = "";
                dCommentRl.setVisibility(View.GONE);
            }
        });
        dSend.setOnClickListener(v -> {
            addOrderComment();
        });
    }

    //报名提示
    private void showSignUp(int position) {
        SchedulesBean itemEntity = schedulesAdapter.getItem(position);
        if (signUpDialog == null) {
            signUpDialog = new SignUpDialog(getContext());
            // A tap on the head image asks for storage permission (request 3);
            // authorizationSuccess then asks for camera permission and opens the image picker.
            signUpDialog.setOnHeadClickListener(view -> requestPermissions(3, externals));
        }
        String order_id = itemEntity.order_id;
        signUpDialog.setOrder_id(order_id);
        // The callback is replaced on every call so that it changes the row being shown now: it
        // marks the row signed up and adds one to the count, for example "4" becomes "5".
        signUpDialog.setOnSuccessCallback(data -> {
            itemEntity.baoming = "1";
            itemEntity.baoming_count = String.valueOf(NumberUtils.toInt(itemEntity.baoming_count) + 1);
            schedulesAdapter.notifyItemChanged(position, "signUp");
        });
        if (!signUpDialog.isShowing()) {
            signUpDialog.show();
        }
    }

    //获取数据
    private void getData(boolean isRefresh) {
        // A load-more keeps the current page, which the last success already advanced.
        if (isRefresh) {
            page = 1;
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("type", 2);
        params.put("user_id", member_id);
        params.put("page", page);
        OkHttpUtils.post(getContext(), true, Url.memberOList, params,
                new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                // Stops whichever indicator this request started.
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                List<SchedulesBean> jsons = FastJson.toJsonArr(body, SchedulesBean.class);
                if (isRefresh) {
                    schedulesAdapter.replaceData(jsons);
                } else {
                    schedulesAdapter.insertItems(jsons);
                }
                // A page shorter than 10 is taken as the last one: 10 items keep load-more on, and
                // 7 turn it off.
                swipeToLoadLayout.setLoadMoreEnabled(jsons.size() >= 10);
                page++;
            }

            @Override
            public void onFailure(int code, String msg) {
                // page is not advanced on failure, so a retry asks for the same page again.
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    //添加评论
    private void addOrderComment() {
        String content = dContent.getText().toString();
        // Only empty text is rejected; text made of whitespace is still sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入评论的内容");
            return;
        }
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("order_id", commentOrderId);
        params.put("content", content);
        params.put("parent_id", commentParentId);
        OkHttpUtils.post(getContext(), true, Url.addOrderComment,
                params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                dContent.setText("");
                ToastUtils.show("评论成功");
                dismissProgress();

                //手动向列表插入一条数据
                if (commentNickName == null) {
                    JSONObject jsonObject = JSON.parseObject(body);
                    String id = jsonObject.getString("id");
                    String nickname = jsonObject.getString("nickname");
                    if (nickname == null) {
                        nickname = "";
                    }
                    // commentPosition was set by onComment; the comment count goes up by one and
                    // the new comment is put first.
                    SchedulesBean item = schedulesAdapter.getItem(commentPosition);
                    List<SchedulesBean.PingjiaBean> pingjia = item.pingjia;
                    if (pingjia == null) {
                        pingjia = new ArrayList<>();
                        item.pingjia = pingjia;
                    }
                    item.comment_count = String.valueOf(NumberUtils.toInt(item.comment_count) + 1);
                    SchedulesBean.PingjiaBean bean = new SchedulesBean.PingjiaBean();
                    bean.content = content;
                    bean.nickname = nickname;
                    bean.id = id;
                    pingjia.add(0, bean);
                    schedulesAdapter.notifyItemChanged(commentPosition, "comment");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    //删除我的节目
    private void endOrder(int position) {
        // The order id is read before the request, and on success the row at the same position is
        // removed.
        String order_id = schedulesAdapter.getItem(position).order_id;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("order_id", order_id);
        showProgress("", false, true);
        OkHttpUtils.post(getContext(), true, Url.endOrder, params,
                new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                dismissProgress();
                ToastUtils.show("删除成功");
                if (schedulesAdapter != null) {
                    schedulesAdapter.removeItem(position);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    @Override
    protected void authorizationSuccess(int requestCode) {
        super.authorizationSuccess(requestCode);
        if (3 == requestCode) {
            //存储权限获取成功后再请求相机权限
            requestPermissions(2, cameras);
        } else if (2 == requestCode) {
            // Both permissions are granted at this point, so the picker opens for a single image.
            MatisseHelp.openJPGorPNG(this, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 with result code 2 removes the row last opened, itemPos.
        if (requestCode == 17 && resultCode == 2) {
            if (schedulesAdapter != null) {
                schedulesAdapter.removeItem(itemPos);
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            //从相册中获取到图片后
            // 压缩图片
            showProgress("", false, true);
            // The first picked path is compressed by Luban into the app's image folder; files
            // under 100 KB are left as they are (ignoreBy is in KB), and the filter keeps empty
            // paths and GIFs out of compression.
            String path = Matisse.obtainPathResult(data).get(0);
            Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(FileUtils.getImgFiles().getPath())
                    .filter(path1 -> !(TextUtils.isEmpty(path1) || path1.toLowerCase().endsWith(".gif")))
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            dismissProgress();
                            Log.i("LuBan", "图片：" + file);
                            // The compressed file becomes the head photo of the sign-up dialog
                            // that started the pick.
                            signUpDialog.setHeadPath(file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgress();
                            Log.e("LuBan", "图片：" + e.getMessage());
                        }
                    }).launch();
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in initView, so no events reach this activity after it is
        // destroyed.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN runs on the UI thread, so the row is changed and likeIndex read there, one event at a
     * time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void like(SchedulesBean like) {
        List<SchedulesBean> dataList = schedulesAdapter.getDataList();
        // Reset so that the count starts at row 0. The search stops at the first row with the same
        // order_id, copies good and good_count into it, and notifies nothing if no row matches.
        likeIndex = 0;
        for (SchedulesBean item : dataList) {
            if (item.order_id.equals(like.order_id)) {
                item.good = like.good;
                item.good_count = like.good_count;
                runOnUiThread(() -> {
                    if (schedulesAdapter != null) {
                        schedulesAdapter.notifyItemChanged(likeIndex, "like");
                    }
                });
                break;
            }
            likeIndex++;
        }
    }

    /**
     * Finds the first row whose order_id matches, adds one to its comment_count, puts the comment
     * first in pingjia (creating the list if it is null) and redraws that row; with no match
     * nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void comment(SchedulesBean.PingjiaBean comment) {
        SchedulesBean item;
        int i = 0;
        int itemCount = schedulesAdapter.getItemCount();
        while (i < itemCount) {
            item = schedulesAdapter.getItem(i);
            if (item.order_id.equals(comment.id)) {     //此处 id 为被评论节目的 order_id
                item.comment_count = String.valueOf(NumberUtils.toInt(item.comment_count) + 1);
                List<SchedulesBean.PingjiaBean> pingjia = item.pingjia;
                if (pingjia == null) {
                    pingjia = new ArrayList<>();
                    item.pingjia = pingjia;
                }
                pingjia.add(0, comment);
                // The lambda needs an effectively final copy of the loop index.
                int finalI = i;
                runOnUiThread(() -> {
                    if (schedulesAdapter != null) {
                        schedulesAdapter.notifyItemChanged(finalI, "comment");
                    }
                });
                break;
            }
            i++;
        }
    }

    /**
     * Unlike the dialog callback, the count comes from the event as it is rather than being raised
     * by one, and the row is marked signed up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signUp(SignUp signUp) {
        SchedulesBean item;
        int i = 0;
        int itemCount = schedulesAdapter.getItemCount();
        while (i < itemCount) {
            item = schedulesAdapter.getItem(i);
            if (item.order_id.equals(signUp.order_id)) {
                item.baoming_count = signUp.baoming_count;
                item.baoming = "1";
                int finalI = i;
                runOnUiThread(() -> {
                    if (schedulesAdapter != null) {
                        schedulesAdapter.notifyItemChanged(finalI, "signUp");
                    }
                });
                break;
            }
            i++;
        }
    }

    /**
     * sex must not be null, because initView calls equals on it; "3" selects the viewer's own
     * title.
     */
    public static void startThis(Context context, String member_id, String sex) {
        Intent intent = new Intent(context, SchedulesActivity.class);
        intent.putExtra("sex", sex);
        intent.putExtra("member_id", member_id);
        context.startActivity(intent);
    }
}
