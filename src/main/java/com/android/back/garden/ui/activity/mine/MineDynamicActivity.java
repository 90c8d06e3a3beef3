/*
 * Shows the user's own posts in a pull-to-refresh list that is filled locally after a half-second
 * delay, not from a network request. initView builds the list and the image viewer, and obtainData
 * starts a refresh. initEvent routes refresh and load-more to getData, which stops the matching
 * spinner and then replaces or extends the adapter's data. Photo taps open the image viewer, and
 * each item's more-button offers a report entry that opens ReportActivity.
 */
package com.android.back.garden.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.DynamicBean;
import com.android.back.garden.ui.activity.ReportActivity;
import com.android.back.garden.ui.adapter.DynamicAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.widget.MyDecoration;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineDynamicActivity extends ToolbarBaseActivity {

  @Override
  protected int setContentLayout() {
    return R.layout.activity_mine_dynamic;
  }

  private RecyclerView swipeTarget;
  private DynamicAdapter dynamicAdapter;
  private SwipeToLoadLayout swipeToLoadLayout;

  @Override
  protected void initView() {
    addTitleLayout("我的动态");

    swipeTarget = findViewById(R.id.swipe_target);
    swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
    // Load-more starts disabled, and nothing in this class turns it back on.
    swipeToLoadLayout.setLoadMoreEnabled(false);

    swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
    dynamicAdapter = new DynamicAdapter(getContext(), new ArrayList<>());
    swipeTarget.setAdapter(dynamicAdapter);
    swipeTarget.addItemDecoration(new MyDecoration(getContext(), 1, R.drawable.line_gray_f5_h10));

    // Prepares iwHelper, which the photo-click handler below uses, so it has to run before any
    // photo can be tapped.
    initImageWatcher();
  }

  @Override
  protected void obtainData() {
    // Showing the refresh spinner is what starts the first load, through the refresh listener that
    // initEvent registers.
    swipeToLoadLayout.setRefreshing(true);
  }

  @Override
  protected void initEvent() {

    swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // canScrollVertically with direction 1 checks whether the list can still move down, so
        // state is true only when the last row is fully shown.
        boolean state = !ViewCompat.canScrollVertically(recyclerView, 1);
        // Acting only when scrolling has settled asks for more once per stop at the bottom, not on
        // every scroll frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && state) {
          swipeToLoadLayout.setLoadingMore(true);
        }
      }
    });

    swipeToLoadLayout.setOnRefreshListener(() -> getData(true));

    swipeToLoadLayout.setOnLoadMoreListener(() -> getData(false));

    dynamicAdapter.setOnPhotoClickListener((pos, index) -> {

      // The tapped item's position is not used; the viewer always gets the same three fixed
      // addresses and opens at the tapped index.
      List<Uri> mList =  Arrays.asList(
          Uri.parse("https://dss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/" +
              "u=3675415932,4054970339&fm=26&gp=0.jpg"),
          Uri.parse("https://dss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/" +
              "u=3675415932,4054970339&fm=26&gp=0.jpg"),
          Uri.parse("https://dss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/" +
              "u=3675415932,4054970339&fm=26&gp=0.jpg"));
      iwHelper.show(index, mList);
      fitsSystemWindow(MineDynamicActivity.this, layDecoration);
    });

    dynamicAdapter.setOnDynamicListener(new DynamicAdapter.OnDynamicListener() {
      @Override
      public void onMore(int pos) {

        // A one-item action sheet whose only entry opens the report screen; the item position is
        // not passed along.
        new ActionSheetDialog()
            .addItem("匿名举报", v -> {
              Intent intent = new Intent(getContext(), ReportActivity.class);
              startActivity(intent);
            })
            .show(getSupportFragmentManager());
      }

      @Override
      public void onComment(int pos, String orderId, String parentId, String name) {

      }
    });
  }

  /**
   * Waits 500 ms on a Handler tied to the calling thread's looper, then stops whichever spinner
   * isRefresh names. A refresh replaces the list and a load-more appends to it, each time with ten
   * null DynamicBean entries, so one refresh followed by two load-mores leaves 30 entries.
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
          dynamicAdapter.replaceData(Arrays.asList(new DynamicBean[10]));
        } else {
          dynamicAdapter.insertItems(Arrays.asList(new DynamicBean[10]));
        }
      }
    }, 500);

  }
}
