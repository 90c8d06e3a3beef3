/*
 * Shows the user's programmes in a pull-to-refresh list that is filled locally after a half-second
 * delay, not from a request. obtainData shows the refresh spinner, and initEvent sends refresh and
 * load-more to getData, which stops the matching spinner and replaces or extends the
 * SchedulesAdapter data. Each item's callbacks offer a report entry that opens ReportActivity and
 * a sign-up entry that shows SignUpDialog; comment taps do nothing.
 */
package com.android.back.garden.ui.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.SchedulesBean;
import com.android.back.garden.ui.activity.ReportActivity;
import com.android.back.garden.ui.adapter.SchedulesAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.SignUpDialog;
import com.android.back.garden.widget.MyDecoration;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class MineProgrammeActivity extends ToolbarBaseActivity {

  @Override
  protected int setContentLayout() {
    return R.layout.activity_mine_programme;
  }

  private RecyclerView swipeTarget;
  private SchedulesAdapter schedulesAdapter;
  private SwipeToLoadLayout swipeToLoadLayout;

  @Override
  protected void initView() {
    addTitleLayout("我的节目");

    swipeTarget = findViewById(R.id.swipe_target);
    swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
    // Load-more starts disabled, and no code in this class enables it.
    swipeToLoadLayout.setLoadMoreEnabled(false);

    swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
    schedulesAdapter = new SchedulesAdapter(getContext(), new ArrayList<>());
    swipeTarget.setAdapter(schedulesAdapter);
    swipeTarget.addItemDecoration(new MyDecoration(getContext(), 1, R.drawable.line_gray_f5_h10));

  }

  @Override
  protected void obtainData() {
    // Showing the spinner triggers the first load through the refresh listener set up in
    // initEvent.
    swipeToLoadLayout.setRefreshing(true);

  }

  @Override
  protected void initEvent() {

    swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Direction 1 means downward, so state is true only when the list is at its bottom.
        boolean state = !ViewCompat.canScrollVertically(recyclerView, 1);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && state) {
          swipeToLoadLayout.setLoadingMore(true);
        }
      }

    });

    swipeToLoadLayout.setOnRefreshListener(() -> getData(true));

    swipeToLoadLayout.setOnLoadMoreListener(() -> getData(false));

    // pos is passed to each callback, but none of the handlers below uses it.
    schedulesAdapter.setOnSchedulesListener(new SchedulesAdapter.OnSchedulesListener() {
      @Override
      public void onMore(int position) {
        // One-entry action sheet; choosing its item opens the report screen.
        new ActionSheetDialog()
            .addItem("匿名举报", v -> {
              Intent intent = new Intent(getContext(), ReportActivity.class);
              startActivity(intent);
            })
            .show(getSupportFragmentManager());
      }

      @Override
      public void onSignUp(int pos) {
        // 报名参加
        new SignUpDialog(getContext()).show();
      }

      @Override
      public void onComment(int pos, String orderId, String parentId, String nickName) {

      }
    });
  }

  /**
   * After 500 ms on a Handler bound to the calling thread, stops the spinner that matches
   * isRefresh. A refresh replaces the list and a load-more appends to it, each time with ten null
   * SchedulesBean entries: a refresh then one load-more leaves 20.
   */
  private void getData(boolean isRefresh) {

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isRefresh) {
          swipeToLoadLayout.setRefreshing(false);
        } else {
          swipeToLoadLayout.setLoadingMore(false);
        }

        if (isRefresh) {
          schedulesAdapter.replaceData(Arrays.asList(new SchedulesBean[10]));
        } else {
          schedulesAdapter.insertItems(Arrays.asList(new SchedulesBean[10]));
        }
      }
    }, 500);

  }
}
