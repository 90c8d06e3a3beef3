/*
 * Shows a paged list of users fetched from Url.userList in a pull-to-refresh list, filtered by
 * sex, type, online flag, city and, when known, the device coordinates. initView builds the list
 * and registers for events, and obtainData starts the first load. refresh, setCity and setOnline
 * start the layout's refresh, whose listener calls getData(true); scrolling to the bottom starts
 * load-more, which calls getData(false). The page counter is shared between these two paths. The
 * like and addBlack event handlers patch or remove rows that are already shown.
 */
package com.android.back.garden.ui.fragment.home;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.fragment.BaseLazyFragment;
import com.android.back.garden.bean.AddBlack;
import com.android.back.garden.bean.CityBean;
import com.android.back.garden.bean.HomeBean;
import com.android.back.garden.bean.Like;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.EventBusUtils;
import com.android.back.garden.commot.utils.ThreadUtils;
import com.android.back.garden.ui.adapter.HomeAdapter;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearFragment extends BaseLazyFragment {
    /**
     * Sex filter sent with every request; set from the arguments in initView.
     */
    private int              sex                = 0;
    private RecyclerView     swipeTarget;
    private HomeAdapter      homeAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * When this is 1, obtainData waits for coordinates before loading; it is read from the
     * arguments in initView.
     */
    private int              type               = 0;
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a successful response,
     * so a refresh fetches page 1 and the next load-more fetches page 2.
     */
    private int              page               = 1;
    private int              is_online          = 1;
    TextView n_noData;

    /**
     * Type and sex go into the arguments rather than fields, so that initView can read them back.
     */
    public static NearFragment getInstance(int type, int sex) {
        NearFragment fragment = new NearFragment();
        Bundle args = new Bundle();
        args.putInt("sex", sex);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; like and addBlack receive nothing without it.
        EventBusUtils.register(this);
        sex = getArguments().getInt("sex", 0);
        // A missing argument defaults to 1, which makes obtainData wait for a location.
        type = getArguments().getInt("type", 1);
        swipeTarget = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        //首次加载数据前先关闭加载更多
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
        homeAdapter = new HomeAdapter(getContext(), new ArrayList<>());
        swipeTarget.setAdapter(homeAdapter);
    }

    @Override
    protected void obtainData() {
        // For type 1, the first load is skipped while either coordinate is still 0.
        if (type == 1) {
            if (Const.LATITUDE != 0 && Const.LONGITUDE != 0) {
                refresh();
            }
        } else {
            refresh();
        }
    }

    /**
     * 触发下拉刷新
     */
    public void refresh() {
        // The null check lets this be called before initView has found the layout; in that case it
        // does nothing.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(true);
        }
    }

    private CityBean cityBean;

    public void setCity(CityBean cityBean) {
        // This compares references, so passing the same object again does not reload, while a
        // different object with equal contents does.
        if (this.cityBean != cityBean) {
            this.cityBean = cityBean;
            if (swipeToLoadLayout != null) {
                swipeToLoadLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Unlike setCity, this reloads even when the value is unchanged.
     */
    public void setOnline(int is_online) {
        this.is_online = is_online;
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(true);
        }
    }

    @Override
    protected void initEvent() {
        swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动停止时
                    // Load-more starts only once scrolling has stopped and the list cannot move
                    // further down.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //滑到底了
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // These two listeners are the only callers of getData.
        swipeToLoadLayout.setOnRefreshListener(() -> getData(true));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getData(false));
    }

    /**
     * Builds the query from the current filters, posts it, and then replaces the list for a
     * refresh or appends to it for a load-more.
     */
    private void getData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("sex", sex);
        // Coordinates are sent only when both are nonzero.
        if (Const.LONGITUDE != 0 && Const.LATITUDE != 0) {
            params.put("lon", Const.LONGITUDE);
            params.put("lat", Const.LATITUDE);
        }
        params.put("page", page);
        params.put("type", type);
        params.put("is_online", is_online);
        // With no city chosen, an empty city_id is sent rather than leaving the key out.
        if (cityBean != null) {
            params.put("city_id", cityBean.city_id);
        } else {
            params.put("city_id", "");
        }
        OkHttpUtils.post(getContext(), true, Url.userList, params, new OkHttpUtils
                .ResultCallback<String>() {
            @Override public void onSuccess(String response) {
                // Stops whichever indicator this request's mode started.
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
                // A short page is treated as the last one: 7 items turn load-more off, while 10 or
                // more keep it on.
                swipeToLoadLayout.setLoadMoreEnabled(list.size() >= 10);
                // The empty-state text shows only when the adapter holds no rows after this
                // update.
                n_noData.setVisibility(homeAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                // Because the page advances only here, a failed load-more retries the same page
                // next time.
                page++;
            }
            // On failure only the indicator stops; the list and the page number stay as they were.
            @Override public void onFailure(int code, String msg) {
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_near;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * 是否点赞
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void like(Like like) {
        // Runs on the main thread, where the list is replaced and extended, so the index found
        // here is still the row's. Only the first row with a matching id is updated.
        if (!TextUtils.isEmpty(like.userId)) {
            List<HomeBean> dataList = homeAdapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                HomeBean bean = dataList.get(i);
                if (like.userId.equals(bean.id)) {
                    // The bean is changed in place, so notifying that one position is enough to
                    // redraw it.
                    bean.is_like = like.is_like;
                    int position = i;
                    ThreadUtils.executeMainThread(() -> homeAdapter.notifyItemChanged(position));
                    return;
                }
            }
        }
    }

    /**
     * 删除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addBlack(AddBlack black) {
        // Runs on the main thread like the list changes. Removes only the first row whose id
        // matches the user id.
        if (!TextUtils.isEmpty(black.userId)) {
            List<HomeBean> dataList = homeAdapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                HomeBean bean = dataList.get(i);
                if (black.userId.equals(bean.id)) {
                    // The index is copied to a local because the lambda needs an effectively final
                    // value.
                    int position = i;
                    ThreadUtils.executeMainThread(() -> homeAdapter.removeItem(position));
                    return;
                }
            }
        }
    }
}
