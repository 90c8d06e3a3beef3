/*
 * Loads a paged list from Url.blackList into a RecyclerView, with pull-to-refresh starting again
 * from page 1 and load-more appending the next page. obtainData only turns on the refreshing
 * state, and the network request is sent only from the refresh and load-more listeners registered
 * in initEvent. Both paths run through getData, which shares the page counter and the adapter.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.BlackListBean;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.ui.adapter.mine.BlackListAdapter;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 黑名单
 */
public class BlackListActivity extends ToolbarBaseActivity {

    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a successful
     * response, so a failed load-more retries the same page.
     */
    private int page = 1;

    private RecyclerView swipeTarget;         //页面列表
    private SwipeToLoadLayout swipeToLoadLayout;   //上下拉刷新控件

    private BlackListAdapter blackListAdapter;

    TextView n_noData;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initView() {
        addTitleLayout("黑名单");

        swipeTarget = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        // Load-more stays off until a response shows a full page (see onSuccess).
        swipeToLoadLayout.setLoadMoreEnabled(false);

        swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts empty; getData later replaces or appends its items.
        blackListAdapter = new BlackListAdapter(getContext(), new ArrayList<>());
        swipeTarget.setAdapter(blackListAdapter);
    }

    @Override
    protected void obtainData() {
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void initEvent() {

        // Once scrolling stops and the list can no longer scroll downward (direction 1), the
        // load-more state is switched on, which leads to getData(false) through the listener
        // below.
        swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 滑到底部
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

        swipeToLoadLayout.setOnRefreshListener(() -> getData(true));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getData(false));
    }

    /**
     * Posts the current page number. isRefresh decides which indicator to stop and whether the
     * items replace the list or are appended.
     */
    private void getData(boolean isRefresh) {
        if (isRefresh)
            page = 1;

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", page);

        OkHttpUtils.post(getContext(), true, Url.blackList, map, new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Stops whichever indicator started this request.
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                List<BlackListBean> slist;
                slist = FastJson.toJsonArr(response, BlackListBean.class);
                if (isRefresh)
                    blackListAdapter.replaceData(slist);
                else
                    blackListAdapter.insertItems(slist);

                // A page of at least 10 items keeps load-more on. For example, 10 items leaves it
                // enabled, while 7 items is taken as the last page and disables it.
                swipeToLoadLayout.setLoadMoreEnabled(slist.size() >= 10);
                // After the first refresh page becomes 2, so the next load-more asks for page 2.
                page++;

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure only clears the indicator and leaves the list and page unchanged.
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }
}
