/*
 * Shows the blocked-user list as rows with a rounded avatar, nickname, city, age and job, and lets
 * the user remove any row. Tapping a row's delete area posts that row's user_id to the delBlack
 * endpoint. Only when that call succeeds does the adapter show a toast and drop the row locally
 * through removeItem, which keeps the visible list in step with the server.
 */
package com.android.back.garden.ui.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.BlackListBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class BlackListAdapter extends RecyclerBaseAdapter<BlackListBean> {

    public BlackListAdapter(Context context, List<BlackListBean> datas) {
        super(context, datas);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, final BlackListBean bean, final int position) {

        ImageView hHead = holder.getView(R.id.h_head);
        TextView hName = holder.getView(R.id.h_name);
        TextView hAddress = holder.getView(R.id.h_address);
        TextView hYear = holder.getView(R.id.h_year);
        TextView hJob = holder.getView(R.id.h_job);
        LinearLayout del = holder.getView(R.id.i_oc_del);
        hAddress.setText(bean.getCity());
        hName.setText(bean.getNickname());

        //加载自定义圆角图片
        GlideUtil.loadRound(getContext(), bean.getHead_pic(), R.dimen.dp68, hHead);
        String age = bean.getAge();
        hYear.setText(age);
        // Age and job are hidden when they are empty, not left as blank space. Both branches reset
        // the visibility because holders are recycled across rows and would otherwise keep the
        // previous row's setting.
        if (TextUtils.isEmpty(age)) {
            hYear.setVisibility(View.GONE);
        } else {
            hYear.setVisibility(View.VISIBLE);

        }

        String job = bean.getJob();
        hJob.setText(job);
        if (!TextUtils.isEmpty(job)) {
            hJob.setVisibility(View.VISIBLE);
        } else {
            hJob.setVisibility(View.GONE);

        }
        //删除
        del.setOnClickListener(v -> {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("user_id", bean.getUser_id());
            OkHttpUtils.post(getContext(),true, Url.delBlack, params, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // On success, the toast confirms the removal ("removed successfully"), and the
                    // item at the captured position is taken out of the adapter's data.
                    ToastUtils.show("移除成功");
                    removeItem(position);

                }

                // A failed request removes nothing, so the row stays in the list.
                @Override
                public void onFailure(int code, String msg) {

                }
            });
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.item_black, parent);
        return new ViewHolder(view);
    }
}
