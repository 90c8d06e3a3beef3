/*
 * Shows a paged community feed of programmes and posts, filtered by sex, city and time order, with
 * an inline comment box, delete or report actions and a sign-up dialog. Every filter change,
 * pull-to-refresh and scroll-to-bottom goes through getData, which posts the current filters with
 * the page number, then replaces or appends the adapter rows and rebuilds the banner. The comment
 * target fields are shared between the adapter's onComment callbacks, the keyboard callback and
 * addOrderComment. The sign-up dialog's head click starts a permission chain, and onActivityResult
 * compresses a picked image and hands its path back to that dialog.
 */
package com.android.back.garden.ui.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.fragment.BaseFragment;
import com.android.back.garden.bean.CityBean;
import com.android.back.garden.bean.CommunityBean;
import com.android.back.garden.commot.help.MatisseHelp;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.AndroidBug5497Workaround;
import com.android.back.garden.commot.utils.CommonUtils;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.activity.ReportActivity;
import com.android.back.garden.ui.activity.community.ChioceProgammeActivity;
import com.android.back.garden.ui.activity.community.SendTrendsActivity;
import com.android.back.garden.ui.adapter.CommunityAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.AlertDialog;
import com.android.back.garden.ui.dialog.ChioceProDialog;
import com.android.back.garden.ui.dialog.SelectAddressDialog;
import com.android.back.garden.ui.dialog.SignUpDialog;
import com.android.back.garden.widget.MyDecoration;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CommunityFragment extends BaseFragment {
    /**
     * These view fields are assigned by CommunityFragment_ViewBinding in onCreateView and set back
     * to null in onDestroyView, so they are only usable while the view exists.
     */
    TextView tvTime;
    TextView tvSex;
    TextView tvCity;
    XBanner xBanner;
    RelativeLayout dCommentRl;
    EditText dContent;
    TextView dSend;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipeTarget;
    CommunityBean communityBean;
    /**
     * Page number sent with the next request; getData resets it to 1 on refresh and increments it
     * after every successful load.
     */
    private int page = 1;
    private ActionSheetDialog sexDialog;
    private ActionSheetDialog timeDialog;
    private SignUpDialog signUpDialog;

    /**
     * Sent as "sex": 1 shows only men, 2 only women, 3 applies no filter.
     */
    int sex = 3; // 默认不限性别
    /**
     * Sent as "city"; empty when "附近" is chosen.
     */
    String city_id = "";
    /**
     * Sent as "times_select": "1" orders by publish time, "2" by activity time, and "" keeps the
     * default order.
     */
    String time = "";
    CommunityAdapter communityAdapter;
    Unbinder unbinder;

    // 点击评论
    private int itemPos = -1;
    /**
     * Order that addOrderComment posts to; set by whichever onComment callback opened the comment
     * box.
     */
    private String commentOrderId = "";
    /**
     * Parent comment id sent with the new comment, starting as "0".
     */
    private String commentParentId = "0";
    /**
     * Adapter row of the comment target, used after a successful comment to update that row.
     */
    private int commentPosition;
    /**
     * Null for a comment addressed to the publisher; only in that case is the new comment inserted
     * into the row after it is posted.
     */
    private String commentNickName = null;
    /**
     * orderId plus parentId of the target whose box is open, or "" when it is closed; for example
     * orderId "15" and parentId "0" give "150", so a second tap on that same target closes the
     * box.
     */
    private String commentTag = "";
    /**
     * Reports keyboard show and hide through the callback set in initEvent.
     */
    private AndroidBug5497Workaround androidBug5497Workaround;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_community;
    }

    private ChioceProDialog chioceProDialog;

    private TextView tvSend;

    @Override
    protected void initView() {
        setStatusBar(R.id.c_status);

        // initEvent registers the city listener on this instance only when it is non-null.
        selectAddressDialog = new SelectAddressDialog(getContext());

        sexDialog = new ActionSheetDialog();
        timeDialog = new ActionSheetDialog();
        tvSend = findViewById(R.id.tv_send);
        swipeTarget = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        // Keeps the helper so initEvent can close the comment box when the keyboard hides.
        androidBug5497Workaround = AndroidBug5497Workaround.assistActivity(getActivity());

        chioceProDialog = new ChioceProDialog(getActivity());


        // Load-more stays off until a response returns at least 10 rows.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; the first getData(true) fills it through replaceData.
        communityAdapter = new CommunityAdapter(getContext(), new ArrayList<CommunityBean.IndexListBean>());
        swipeTarget.setAdapter(communityAdapter);
        swipeTarget.addItemDecoration(new MyDecoration(getContext(), 1, R.drawable.line_gray_f5_h10));
    }

    @Override
    protected void obtainData() {
        // Only the refresh indicator is shown here; the refresh listener set in initEvent performs
        // the load through getData(true).
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void initEvent() {
        tvSex.setOnClickListener(view -> {
            if (sexDialog != null)
                sexDialog.show(getFragmentManager());
        });
        // Each option stores its sex code, reloads from page 1 with the new filter and updates the
        // label.
        sexDialog.addItem("男", view -> {
            sex = 1;
            getData(true);
            tvSex.setText("只看男性");
        }).addItem("女", view -> {
            sex = 2;
            getData(true);
            tvSex.setText("只看女性");
        }).addItem("不限性别", view -> {
            sex = 3;
            getData(true);
            tvSex.setText("不限性别");
        });
        // The city dialog reports back through the OnCityListener registered just below.
        tvCity.setOnClickListener(view -> {
            selectAddressDialog.show();
        });
        if (selectAddressDialog != null) {
            selectAddressDialog.setOnCityListener(new SelectAddressDialog.OnCityListener() {
                @Override
                public void onCity(CityBean cityBean) {
                    // null: "附近", which filters by no city
                    city_id = cityBean == null ? "" : cityBean.getCity_id();
                    // Reloads from page 1 with the new city filter; the label shows the region
                    // name, or "附近" for a null city.
                    getData(true);
                    tvCity.setText(cityBean == null ? "附近" : cityBean.getRegion_name());
                }
            });
        }

        tvTime.setOnClickListener(view -> {
            if (timeDialog != null) {
                timeDialog.show(getFragmentManager());
            }

        });
        // Each option stores its times_select value and reloads from page 1 with it.
        timeDialog.addItem("发布时间", view -> {
            time = "1";
            getData(true);
            tvTime.setText("发布时间");
        }).addItem("活动时间", view -> {
            time = "2";
            getData(true);
            tvTime.setText("活动时间");
        }).addItem("默认", view -> {
            time = "";
            getData(true);
            tvTime.setText("默认");
        });


        // 报名按钮或更多按钮的点击
        communityAdapter.setOnSchedulesListener(new CommunityAdapter.OnSchedulesListener() {
            @Override
            public void onMore(final int position) {

                if ("1".equals(communityAdapter.getItem(position).getMyself())) {
                    // 删除
                    new AlertDialog(getContext()).setMsg("是否删除节目")
                            .setTitle("删除").setNegativeButton("取消", null)
                            .setPositiveButton("确定", view -> endOrder(position))
                            .show();

                } else {
                    // 举报
                    new ActionSheetDialog()
                            .addItem("匿名举报", view -> ReportActivity.startThis(getContext(), communityAdapter.getItem(position).getMember_id()))
                            .show(getFragmentManager());
                }
            }

            @Override
            public void onComment(int position, String orderId, String parentId, String nickname) {

                // A tap on a different target stores it and opens the box; a tap on the target
                // already stored closes the box instead.
                if (!commentTag.equals(orderId + parentId)) {
                    commentTag = orderId + parentId;
                    commentPosition = position;
                    commentOrderId = orderId;
                    commentParentId = parentId;
                    commentNickName = nickname;

                    dCommentRl.setVisibility(View.VISIBLE);
                    dContent.requestFocus();
                    // A null nickname marks a comment to the publisher, so the hint says only the
                    // publisher can see it; otherwise the hint names the user being replied to.
                    if (nickname == null) {
                        dContent.setHint("只有发布者能看到你的评论");
                    } else {
                        dContent.setHint("回复 @" + nickname);
                    }
                    CommonUtils.openSoftInput(getContext(), dContent);

                } else {

                    // Clearing the tag lets the next tap on any target open the box again.
                    commentTag = "";
                    dCommentRl.setVisibility(View.GONE);
                    CommonUtils.hideSoftInput(getContext(), dContent);
                }
            }

            @Override
            public void onSignUp(int position) {
                // Sign-up is only offered on programme rows; post rows have no such callback.
                showSignUp(position);
            }
        });

        // 监听键盘弹出，关闭
        androidBug5497Workaround.setOnCallback((isKeyboardShown) -> {
            // Hiding the keyboard also closes the box and clears the tag, so the next tap on the
            // same target reopens it rather than toggling it shut.
            if (!isKeyboardShown) {
                commentTag = "";
                dCommentRl.setVisibility(View.GONE);
            }
        });

        // Post rows behave like programme rows, except that deleting one's own post goes through
        // delDynamic.
        communityAdapter.setOnDynamicListener(new CommunityAdapter.OnDynamicListener() {
            @Override
            public void onMore(int position) {
                if ("1".equals(communityAdapter.getItem(position).getMyself())) {

                    // 删除我的
                    new AlertDialog(getContext()).setMsg("是否删除动态")
                            .setTitle("删除").setNegativeButton("取消", null)
                            .setPositiveButton("确定", view -> delDynamic(position))
                            .show();

                } else {
                    // 举报
                    new ActionSheetDialog()
                            .addItem("匿名举报", view -> ReportActivity.startThis(getContext(), communityAdapter.getItem(position).getMember_id()))
                            .show(getFragmentManager());
                }
            }

            @Override
            public void onComment(int position, String orderId, String parentId, String nickname) {
                // Same toggle as the programme callback: a new target opens the box, and the
                // stored one closes it.
                if (!commentTag.equals(orderId + parentId)) {
                    commentTag = orderId + parentId;
                    commentPosition = position;
                    commentOrderId = orderId;
                    commentParentId = parentId;
                    commentNickName = nickname;

                    dCommentRl.setVisibility(View.VISIBLE);
                    dContent.requestFocus();
                    if (nickname == null) {
                        dContent.setHint("只有发布者能看到你的评论");
                    } else {
                        dContent.setHint("回复 @" + nickname);
                    }
                    CommonUtils.openSoftInput(getContext(), dContent);

                } else {

                    commentTag = "";
                    dCommentRl.setVisibility(View.GONE);
                    CommonUtils.hideSoftInput(getContext(), dContent);
                }
            }
        });


        dSend.setOnClickListener(view -> {
            // 评论
            addOrderComment();
        });

        // Builds a small popup near the top-right corner that offers publishing a programme or a
        // post.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext(), R.style.ScaleDialogStyle1);
                LayoutInflater inflater = getLayoutInflater();
                View dialog_Layout = inflater.inflate(R.layout.send_chioce, null);
                dialog.setContentView(dialog_Layout);

                TextView tv_sendtrends = dialog_Layout.findViewById(R.id.tv_sendtrends);
                TextView tv_sendpro = dialog_Layout.findViewById(R.id.tv_sendpro);

                //获取Dialog所在的窗体
                Window window = dialog.getWindow();
                //设置Dialog的gravity属性
                window.setGravity(Gravity.RIGHT | Gravity.TOP);
                //获得窗体的属性
                WindowManager.LayoutParams lp = window.getAttributes();
                // With RIGHT and TOP gravity, x and y are offsets from the right and top edges in
                // pixels, placing the popup just below the send button.
                lp.x = tvSend.getWidth() / 4;
                lp.y = tvSend.getHeight() + 70;
                // Fixed popup width of 300 pixels.
                lp.width = 300;
                //将属性设置给窗体
                window.setAttributes(lp);
                dialog.show();

                tv_sendpro.setOnClickListener(v -> {
                    // 选择发布节目
                    dialog.dismiss();
                    startActivity(ChioceProgammeActivity.class);

                });

                tv_sendtrends.setOnClickListener(v -> {
                    // 选择发布动态
                    dialog.dismiss();
                    startActivity(SendTrendsActivity.class);
                });
            }
        });

        swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops and the list cannot scroll further down, the load-more
                // indicator is shown, which leads to getData(false).
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);//滑到底部时开始加载更多
                }
            }
        });

        swipeToLoadLayout.setOnRefreshListener(() -> {
            // 刷新事件
            getData(true);
        });

        swipeToLoadLayout.setOnLoadMoreListener(() -> {
            // 更多事件
            getData(false);
        });
    }

    /**
     * Loads one page with the current filters; isRefresh picks between replacing the list from
     * page 1 and appending the next page.
     */
    private void getData(final boolean isRefresh) {

        if (isRefresh) {
            // Refresh always asks for page 1; for example after two loads page is 3, but a refresh
            // sends 1.
            page = 1;
        }

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        map.put("page", page);
        map.put("sex", sex);
        map.put("city", city_id);
        map.put("times_select", time);

        // The response is handled on success and failure alike by stopping whichever indicator
        // started this load.
        OkHttpUtils.post(getContext(), true, Url.oList, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

                // The parsed response is kept in a field because the banner adapter reads its ad
                // list later.
                communityBean = JSON.parseObject(response, CommunityBean.class);

                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }

                if (isRefresh) {
                    // Refresh replaces all rows, while load-more appends the new page after the
                    // existing ones.
                    communityAdapter.replaceData(communityBean.getIndex_list());
                } else {
                    communityAdapter.insertItems(communityBean.getIndex_list());
                }

                // A page shorter than 10 rows disables load-more; for example 7 rows turn it off
                // and 10 leave it on.
                swipeToLoadLayout.setLoadMoreEnabled(communityBean.getIndex_list().size() < 10 ? false : true);

                // Also runs after a refresh, so loading page 1 leaves page at 2 for the next
                // load-more.
                page++;

                // 轮播图加载
                xBanner.removeAllViews();
                // The banner is rebuilt from this response's ad list on every successful load,
                // including load-more.
                xBanner.setData(communityBean.getAd_list(), null);
                xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                    @Override
                    public void loadBanner(XBanner banner, View view, int position) {
                        // Reads the image URL from the communityBean field, which always holds the
                        // latest response.
                        Glide.with(getContext()).load(communityBean.getAd_list().get(position).getImg_url()).into((ImageView) view);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure page is not incremented, so the next load-more asks for the same page
                // again.
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    /**
     * Posts the typed text to the stored comment target and, for a comment to the publisher,
     * inserts it at the top of that row's comment list.
     */
    private void addOrderComment() {
        final String content = dContent.getText().toString();

        // Empty input only shows a toast and sends nothing.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入评论的内容");
            return;
        }

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("order_id", commentOrderId);
        map.put("content", content);
        map.put("parent_id", commentParentId);

        OkHttpUtils.post(getContext(), true, Url.addOrderComment, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The input is cleared, but the box stays open until it is tapped again or the
                // keyboard hides.
                dContent.setText("");
                ToastUtils.show("评论成功");

                // Replies only get the toast; only comments to the publisher are added to the row
                // here.
                if (commentNickName == null) {

                    // Takes the new comment's id and nickname from the response; a missing
                    // nickname becomes "".
                    JSONObject object = JSON.parseObject(response);
                    String commentId = object.getString("id");
                    String nickName = object.getString("nickname");


                    nickName = nickName == null ? "" : nickName;

                    // Uses the row position stored when the box was opened.
                    CommunityBean.IndexListBean indexListBean = communityAdapter.getItem(commentPosition);
                    List<CommunityBean.IndexListBean.PingjiaBean> pingjiaBeans = indexListBean.getPingjia();
                    // A row with no comments yet gets a new list, which is stored back into the
                    // row so that the insert below is kept.
                    pingjiaBeans = pingjiaBeans == null ? new ArrayList<CommunityBean.IndexListBean.PingjiaBean>() : pingjiaBeans;
                    indexListBean.setPingjia(pingjiaBeans);

                    // The count is kept as a string; for example "3" becomes "4".
                    indexListBean.setComment_count(String.valueOf(NumberUtils.toInt(indexListBean.getComment_count()) + 1));
                    CommunityBean.IndexListBean.PingjiaBean data = new CommunityBean.IndexListBean.PingjiaBean();
                    data.setContent(content);
                    data.setNickname(nickName);
                    data.setId(commentId);

                    // Inserted at index 0, so the new comment shows first.
                    pingjiaBeans.add(0, data);

                    // Redraws only that row to show the new comment and count.
                    communityAdapter.notifyItemChanged(commentPosition);
                }


            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Deletes one of the user's own posts on the server, then removes the row at the position
     * captured when the confirm dialog was opened.
     */
    private void delDynamic(final int position) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("order_id", communityAdapter.getItem(position).getOrder_id());

        OkHttpUtils.post(getContext(), true, Url.delDynamic, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.show("删除成功");
                if (communityAdapter != null)
                    communityAdapter.removeItem(position);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected void authorizationSuccess(int requestCode) {
        super.authorizationSuccess(requestCode);

        if (3 == requestCode) {
            // 获取到了存储权限，继续申请拍照权限
            requestPermissions(2, cameras);

        } else if (2 == requestCode) {
            // 获取到了拍照权限，打开相册
            MatisseHelp.openJPGorPNG(this, 1);
        }

    }

    /**
     * Same flow as delDynamic, but for one of the user's own programme rows, through the endOrder
     * URL.
     */
    private void endOrder(final int position) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("order_id", communityAdapter.getItem(position).getOrder_id());

        OkHttpUtils.post(getContext(), true, Url.endOrder, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.show("删除成功");
                if (communityAdapter != null)
                    communityAdapter.removeItem(position);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated view fields to the view built by the base class; the Unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null; calling unbind a second time throws.
        unbinder.unbind();
    }

    /**
     * Opens the sign-up dialog for one programme row; the dialog is created once and reused, but
     * its order id and success callback are replaced on each call so they point at the current
     * row.
     */
    private void showSignUp(int position) {
        final CommunityBean.IndexListBean indexListBean = communityAdapter.getItem(position);

        if (signUpDialog == null) {
            signUpDialog = new SignUpDialog(getContext());
            // The head click starts the storage then camera permission chain handled in
            // authorizationSuccess.
            signUpDialog.setOnHeadClickListener((view) -> {
                requestPermissions(3, externals);
            });
        }

        final String order_id = indexListBean.getOrder_id();

        signUpDialog.setOrder_id(order_id);
        signUpDialog.setOnSuccessCallback((bean) -> {
            // On success the row is marked as signed up and its count goes up by one, for example
            // "5" to "6", then that row is redrawn.
            indexListBean.setBaoming("1");
            indexListBean.setBaoming_count(String.valueOf(NumberUtils.toInt(indexListBean.getBaoming_count()) + 1));
            communityAdapter.notifyItemChanged(position);
        });

        // If the dialog is already showing it is left open, with its new order id and callback.
        if (!signUpDialog.isShowing())
            signUpDialog.show();
    }


    private void setBannerView() {

    }

    private SelectAddressDialog selectAddressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 12 with an OK result; other results are ignored.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {

            // The progress indicator stays up until compression succeeds or fails.
            showProgress("", false, true);

            List<String> imgPath = Matisse.obtainPathResult(data);
            // Only the first picked path is used.
            String path = imgPath.get(0);
            Luban.with(getActivity())
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(FileUtils.getImgFiles().getPath())
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIF files are excluded from compression.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            dismissProgress();
                            Log.i("LuBan", "图片：" + file);
                            // The compressed file's path becomes the head image in the sign-up
                            // dialog.
                            signUpDialog.setHeadPath(file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error only the progress indicator is dismissed; the dialog gets
                            // no image.
                            dismissProgress();
                            Log.e("LuBan", "图片：" + e.getMessage());


                        }
                    }).launch();      //启动压缩

        }
    }


}
