/*
 * Lists the items the user has liked, fetched page by page from Url.likeList into a HomeAdapter
 * with pull-to-refresh and load-more. obtainData shows the refresh spinner, the listeners in
 * initEvent call getData, and getData posts the current page. On success or failure it stops the
 * matching spinner; on success it also replaces or appends the parsed HomeBean list. The page
 * field is shared state: a refresh resets it to 1, and each successful response moves it forward
 * by one.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.HomeBean;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.ui.adapter.HomeAdapter;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineLikeActivity extends ToolbarBaseActivity {

  @Override
  protected int setContentLayout() {
    return R.layout.activity_mine_like;
  }

  private RecyclerView swipeTarget;

  private HomeAdapter homeAdapter;

  private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Next page to request. A failed load does not advance it, so the next attempt asks for the
     * same page again.
     */
    private int page = 1;
    /**
     * Filled by MineLikeActivity_ViewBinding, not by initView.
     */
    TextView n_noData;

  @Override
  protected void initView() {
    addTitleLayout("我喜欢的");

    swipeTarget = findViewById(R.id.swipe_target);
    swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
    // Stays off until a response returns a full page.
    swipeToLoadLayout.setLoadMoreEnabled(false);

    swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
    homeAdapter = new HomeAdapter(getContext(), new ArrayList<>());
    swipeTarget.setAdapter(homeAdapter);

  }

  @Override
  protected void obtainData() {
    swipeToLoadLayout.setRefreshing(true);

  }

  @Override
  protected void initEvent() {

    swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // True only when the list cannot scroll further down, meaning the bottom has been reached.
        boolean state = !ViewCompat.canScrollVertically(recyclerView, 1);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && state) {
          swipeToLoadLayout.setLoadingMore(true);
        }
      }
    });

    swipeToLoadLayout.setOnRefreshListener(() -> getData(true));

    swipeToLoadLayout.setOnLoadMoreListener(() -> getData(false));

  }

  /**
   * Example: a refresh sets page to 1 and posts page=1, and success raises page to 2. The next
   * load-more then posts page=2 and appends the result.
   */
  private void getData(boolean isRefresh) {
      if (isRefresh)
          page = 1;
      LinkedHashMap<String, Object> params = new LinkedHashMap<>();
      params.put("page", page);
      OkHttpUtils.post(getContext(), true, Url.likeList, params, new OkHttpUtils.ResultCallback<String>() {
          @Override
          public void onSuccess(String response) {

              if (isRefresh) {
                  swipeToLoadLayout.setRefreshing(false);
              } else {
                  swipeToLoadLayout.setLoadingMore(false);
              }
              // The response body is parsed as a JSON array of HomeBean.
              List<HomeBean> homeBeans = FastJson.toJsonArr(response, HomeBean.class);

              if (isRefresh) {
                  homeAdapter.replaceData(homeBeans);
              } else {
                  homeAdapter.insertItems(homeBeans);
              }
              // Ten or more items count as a full page and keep load-more available. A response of
              // 7 items, for example, switches it off.
              swipeToLoadLayout.setLoadMoreEnabled(homeBeans.size() >= 10 ? true : false);
              page++;
          }

          @Override
          public void onFailure(int code, String msg) {
              // On failure only the spinner stops; the list and page stay as they were.
              if (isRefresh) {
                  swipeToLoadLayout.setRefreshing(false);
              } else {
                  swipeToLoadLayout.setLoadingMore(false);
              }
          }
      });
  }
}
