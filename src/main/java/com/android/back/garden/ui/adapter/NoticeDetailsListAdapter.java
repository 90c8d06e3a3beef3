/*
 * Binds NoticeBean rows from item_notice_details_list with a round head image chosen by the notice
 * type, the message text and its time. A "go" marker and row clicks are enabled only for notices
 * whose type_id marks them as openable. Those clicks reach onRecyclerItemListener with the bound
 * position.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.NoticeBean;
import com.android.back.garden.commot.utils.glide.GlideUtil;

import java.util.List;

public class NoticeDetailsListAdapter extends RecyclerBaseAdapter<NoticeBean> {

    public NoticeDetailsListAdapter(Context c, List<NoticeBean> data) {
        super(c, data);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, NoticeBean item, int position) {
        ImageView ndl_head = holder.getView(R.id.ndl_head);
        TextView ndl_content = holder.getView(R.id.ndl_content);
        TextView ndl_time = holder.getView(R.id.ndl_time);
        TextView ndl_go = holder.getView(R.id.ndl_go);

        String type_id = item.type_id;
        // A notice can be opened when type_id is non-empty and not "0". For example "12" gives
        // canGo true, while "0", "" or null give false and hide ndl_go.
        boolean canGo = !TextUtils.isEmpty(type_id) && !"0".equals(type_id);
        ndl_go.setVisibility(canGo?View.VISIBLE:View.GONE);
        String type = item.type;
        // type must not be null, because switching on a null String throws NullPointerException.
        // Types "1" to "7" each pass their own drawable along with msg_img. Any other value loads
        // msg_img alone, so a recycled row drops the previous notice's image.
        switch (type){
            case "1":
                GlideUtil.loadRound(getContext(), R.drawable.img_notice_xitongxiaoxi,item.msg_img, R.dimen.dp48, ndl_head);
                break;
            case "2":
                GlideUtil.loadRound(getContext(), R.drawable.img_notice_shequxiaoxi,item.msg_img, R.dimen.dp48, ndl_head);
                break;
            case "3":
                GlideUtil.loadRound(getContext(), R.drawable.img_notice_pinglun,item.msg_img, R.dimen.dp48, ndl_head);
                break;
            case "4":
                GlideUtil.loadRound(getContext(), R.drawable.img_notice_pingjiatongzhi,item.msg_img, R.dimen.dp48, ndl_head);
                break;
            case "5":
                GlideUtil.loadRound(getContext(), R.drawable.img_notice_baoming,item.msg_img, R.dimen.dp48, ndl_head);
                break;
            case "6":
                GlideUtil.loadRound(getContext(), R.drawable.img_notice_dainzan,item.msg_img, R.dimen.dp48, ndl_head);
                break;
            case "7":
                GlideUtil.loadRound(getContext(), R.drawable.img_notice_shouyitixing,item.msg_img, R.dimen.dp48, ndl_head);
                break;
            default:
                GlideUtil.loadRound(getContext(), item.msg_img, R.dimen.dp48, ndl_head);
                break;
        }

        // The row's main text comes from msg_title rather than title, and create_time fills the
        // time view.
        ndl_content.setText(item.msg_title);
        ndl_time.setText(item.create_time);
        // canGo is fixed at bind time. A click on a row that cannot be opened is ignored, and a
        // click is also ignored when no listener is set.
        holder.itemView.setOnClickListener(view -> {
            if (canGo){
                if (onRecyclerItemListener != null) {
                    onRecyclerItemListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_notice_details_list, parent));
    }
}
