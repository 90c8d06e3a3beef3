/*
 * Searches users by nickname within the gender passed at launch, and lists results with
 * pull-to-refresh and load-more paging. startThis puts the gender in the intent, and obtainData
 * reads it, sets the hint and opens the keyboard. The search button and the Enter key only start a
 * refresh on the swipe layout, and its refresh listener calls getData(true). Reaching the bottom
 * of the list starts load-more, which calls getData(false). getData posts gender, location, page
 * and nickname, then replaces or appends the adapter data and advances page.
 */
package com.android.back.garden.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.HomeBean;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.CommonUtils;
import com.android.back.garden.ui.adapter.HomeAdapter;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchActivity extends ToolbarBaseActivity {


    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipeTarget;
    private HomeAdapter homeAdapter;
    private ImageView sBack, sSearchBtn;
    private EditText sSearchMsg;
    /**
     * Next page to request: reset to 1 on refresh and incremented only after a successful
     * response.
     */
    private int page = 1;
    private String sex = "";
    /**
     * Assigned by SearchActivity_ViewBinding rather than in initView; shown only when the adapter
     * holds no items after a successful load.
     */
    TextView s_noData;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_search;
    }

    public static void startThis(Context context, String sex) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setStatusBar(R.id.s_status);
        sBack = findViewById(R.id.s_back);
        sSearchMsg = findViewById(R.id.s_searchMsg);
        sSearchBtn = findViewById(R.id.s_searchBtn);
        swipeTarget = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        // Load-more stays off until a response brings back at least 10 items.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
        homeAdapter = new HomeAdapter(getContext(), new ArrayList<>());
        swipeTarget.setAdapter(homeAdapter);
    }

    @Override
    protected void obtainData() {
        sex = getIntent().getStringExtra("sex");
        String hint = "";
        // Only "1" picks the first hint; any other value, null included, gets the second.
        if ("1".equals(sex)) {
            hint = "请输入男用户昵称搜索";
        } else {
            hint = "请输入女用户昵称搜索";
        }
        sSearchMsg.setHint(hint);
        sSearchMsg.requestFocus();
        CommonUtils.openSoftInput(SearchActivity.this, sSearchMsg);
    }

    @Override
    protected void initEvent() {
        sBack.setOnClickListener(o -> finish());
        sSearchBtn.setOnClickListener(o -> search());
        // Only key-up triggers, so one Enter press searches once rather than on both down and up;
        // returning false lets the EditText still handle the key.
        sSearchMsg.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                search();
            }
            return false;
        });
        swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With direction 1, false means the list cannot scroll further down, so the
                    // bottom is reached and load-more starts.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        swipeToLoadLayout.setOnRefreshListener(() -> getData(true));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getData(false));

    }

    private void search() {
        // Starting the refresh indicator makes the layout call its refresh listener, so every
        // search runs getData(true) and restarts at page 1.
        swipeToLoadLayout.setRefreshing(true);
    }

    private void getData(final boolean isRefresh) {
        if (isRefresh) page = 1;
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("sex", sex);
        // Location is sent only when both coordinates are non-zero; if either is 0, lon and lat
        // are both left out.
        if (Const.LONGITUDE != 0 && Const.LATITUDE != 0) {
            param.put("lon", Const.LONGITUDE);
            param.put("lat", Const.LATITUDE);
        }
        param.put("page", page);
        // The nickname is read at request time, so load-more uses whatever is in the box now, even
        // if it was edited after the last search.
        param.put("nickname", sSearchMsg.getText().toString());

        OkHttpUtils.post(getContext(), true, Url.userList, param, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Stops whichever indicator this request started.
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                List<HomeBean> list = FastJson.toJsonArr(response, HomeBean.class);

                if (isRefresh) {
                    homeAdapter.replaceData(list);
                } else {
                    homeAdapter.insertItems(list);
                }
                // A page with fewer than 10 items counts as the last: 7 results turns load-more
                // off, 10 keeps it on.
                swipeToLoadLayout.setLoadMoreEnabled(list.size() >= 10);
                s_noData.setVisibility(homeAdapter.getItemCount() == 0?View.VISIBLE:View.GONE);
                // Advanced only on success, so after a failure the next load-more asks for the
                // same page again.
                page++;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure only clears the indicator; the list and page are left unchanged.
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

}
