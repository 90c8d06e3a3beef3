package com.android.back.garden.ui.fragment.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.fragment.BaseFragment;
import com.android.back.garden.bean.NoticeBean;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.ui.activity.message.NoticeListActivity;
import com.android.back.garden.ui.adapter.NoticeAdapter;
import com.android.back.garden.ui.listener.NoticeUnReadListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Notice tab with a paged list of notice groups. The msg_num values are summed and sent to every
 * NoticeUnReadListener, which drives the dot on MessageFragment's tab 1.
 */
public class NoticeFragment extends BaseFragment {

    private RecyclerView swipeTarget;

    private NoticeAdapter noticeAdapter;

    private int unReadCount = 0;
    private int page;
    private SwipeToLoadLayout swipeToLoadLayout;
    TextView n_noData;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_notice;
    }

    @Override
    protected void initView() {
        swipeTarget = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        // Load more stays off until a page returns at least 10 items.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));

        noticeAdapter = new NoticeAdapter(getContext(), new ArrayList<>());
        swipeTarget.setAdapter(noticeAdapter);
    }

    @Override
    protected void obtainData() {
        // Shows the refreshing state when the tab opens.
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void initEvent() {
        swipeToLoadLayout.setOnRefreshListener(() -> msgList(true));
        swipeToLoadLayout.setOnLoadMoreListener(() -> msgList(false));

        noticeAdapter.setOnRecyclerItemListener((view, position) -> {
            NoticeBean noticeBean = noticeAdapter.getItem(position);
            NoticeListActivity.startThis(getContext(), noticeBean.id, noticeBean.title);
        });
    }

    private void msgList(boolean isRefresh) {
        // A refresh restarts at page 1 and resets the unread total. A load more keeps adding to
        // it, so the total covers every page loaded so far.
        if (isRefresh) {
            unReadCount = 0;
            page = 1;
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("page", page);
        OkHttpUtils.post(getContext(), Url.msgList, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else swipeToLoadLayout.setLoadingMore(false);

                List<NoticeBean> list = FastJson.toJsonArr(response, NoticeBean.class);
                for (NoticeBean noticeBean : list) {
                    // Example: items with msg_num "2" and "3" add 5 to the running total.
                    unReadCount += NumberUtils.toInt(noticeBean.msg_num);
                }

                for (NoticeUnReadListener.OnNoticeUnReadListener listener : NoticeUnReadListener.getListeners()) {
                    listener.onUnRead(unReadCount);
                }

                if (isRefresh) noticeAdapter.replaceData(list);
                else noticeAdapter.insertItems(list);
                // Fewer than 10 items is taken as the last page.
                swipeToLoadLayout.setLoadMoreEnabled(list.size() >= 10);

                // n_noData is assigned by NoticeFragment_ViewBinding, not in initView.
                n_noData.setVisibility(noticeAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                // The page advances only on success, so a failed load more asks for the same page
                // again.
                page++;

            }

            @Override
            public void onFailure(int code, String info) {
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else swipeToLoadLayout.setLoadingMore(false);

                n_noData.setVisibility(noticeAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
