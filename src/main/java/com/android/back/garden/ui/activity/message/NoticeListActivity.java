/*
 * Shows a pull-to-refresh list of notices for the id passed to startThis, loads pages from the
 * msgInfo endpoint and opens a screen chosen by notice type when an item is tapped. A refresh
 * resets page to 1 and replaces the adapter data, while a load-more appends to it; each successful
 * response moves page forward. Load-more starts disabled and is switched on only when the last
 * response held at least ten items. n_noData is shown whenever the adapter is empty after a
 * response.
 */
package com.android.back.garden.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.NoticeBean;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.ui.activity.DynamicActivity;
import com.android.back.garden.ui.activity.DynamicDetailActivity;
import com.android.back.garden.ui.activity.SchedulesActivity;
import com.android.back.garden.ui.activity.SchedulesDetailActivity;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.adapter.NoticeDetailsListAdapter;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NoticeListActivity extends ToolbarBaseActivity {
  private SwipeToLoadLayout swipeToLoadLayout;
  private RecyclerView swipeTarget;
  private NoticeDetailsListAdapter noticeAdapter;
  /**
   * Next page to request; only msgList reads or changes it.
   */
  private int page;
  private String id;
  TextView n_noData;

  @Override protected int setContentLayout() {
    return R.layout.activity_notice_list;
  }

  /**
   * Callers pass the notice-list id and the toolbar title as intent extras.
   */
  public static void startThis(Context context, String id, String title) {
    context.startActivity(
        new Intent(context, NoticeListActivity.class).putExtra("id", id).putExtra("title", title));
  }

  @Override protected void initView() {
    id = getIntent().getStringExtra("id");
    addTitleLayout(getIntent().getStringExtra("title"));
    swipeTarget = findViewById(R.id.swipe_target);
    swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
    swipeToLoadLayout.setLoadMoreEnabled(false);
    swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
    noticeAdapter = new NoticeDetailsListAdapter(getContext(), new ArrayList<>());
    swipeTarget.setAdapter(noticeAdapter);
  }

  @Override protected void obtainData() {
    // Puts the layout into its refreshing state; SwipeToLoadLayout then calls the refresh
    // listener, which runs msgList(true) for the first page.
    swipeToLoadLayout.setRefreshing(true);
  }

  @Override protected void initEvent() {
    swipeToLoadLayout.setOnRefreshListener(() -> {
      msgList(true);
    });
    swipeToLoadLayout.setOnLoadMoreListener(() -> {
      msgList(false);
    });
    // open the page matching the notice type
    noticeAdapter.setOnRecyclerItemListener((view, position) -> {
      NoticeBean noticeBean = noticeAdapter.getItem(position);
      // "1" and "2" open user details (the second with an extra true flag), "3" and "4" open the
      // dynamic list and a single dynamic, and "5" and "6" open the schedule list and a single
      // schedule; any other value does nothing.
      switch (noticeBean.tz_type) {
        case "1":
          UserDetailsActivity.startThis(getContext(), noticeBean.id, noticeBean.sex);
          break;
        case "2":
          UserDetailsActivity.startThis(getContext(), noticeBean.id, noticeBean.sex, true);
          break;
        case "3":
          DynamicActivity.startThis(getContext(), noticeBean.id, noticeBean.sex);
          break;
        case "4":
          DynamicDetailActivity.startThis(this, noticeBean.id);
          break;
        case "5":
          SchedulesActivity.startThis(getContext(), noticeBean.id, noticeBean.sex);
          break;
        case "6":
          SchedulesDetailActivity.startThis(this, noticeBean.id);
          break;
      }
    });
  }

  private void msgList(final boolean isRefresh) {
    if (isRefresh) page = 1;
    LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
    paramsMap.put("page", page);
    paramsMap.put("id", id);

    OkHttpUtils.post(getContext(), true, Url.msgInfo, paramsMap,
        new OkHttpUtils.ResultCallback<String>() {

          @Override public void onSuccess(String response) {
            // Stops the indicator that started this request: the refresh header for a refresh, the
            // load-more footer otherwise.
            if (isRefresh) {
              swipeToLoadLayout.setRefreshing(false);
            } else {
              swipeToLoadLayout.setLoadingMore(false);
            }

            List<NoticeBean> noticelist = FastJson.toJsonArr(response, NoticeBean.class);
            if (isRefresh) {
              noticeAdapter.replaceData(noticelist);
            } else {
              noticeAdapter.insertItems(noticelist);
            }
            // Ten items count as a full page: for example, 10 results keep load-more on for the
            // next page, while 7 turn it off.
            swipeToLoadLayout.setLoadMoreEnabled(noticelist.size() >= 10);
            n_noData.setVisibility(
                noticeAdapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);

            // page moves forward only on success, so a failed load-more asks for the same page the
            // next time.
            page++;
          }

          @Override public void onFailure(int code, String msg) {
            if (isRefresh) {
              swipeToLoadLayout.setRefreshing(false);
            } else {
              swipeToLoadLayout.setLoadingMore(false);
            }
            n_noData.setVisibility(
                noticeAdapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
          }
        });
  }
}
