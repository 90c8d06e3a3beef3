/*
 * Binds each sign-up row for a schedule: avatar, photo, name and time. The chat and report actions
 * are hidden when the row's idX equals Const.UserId, the current user. Avatar taps open the user
 * details screen and report taps open the report screen directly. Photo and chat taps are passed
 * to the two listeners set through the setters, which receive the tapped view and the row
 * position.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.DynamicDetailBean;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.ReportActivity;
import com.android.back.garden.ui.activity.UserDetailsActivity;

import java.util.List;

public class SchedulesSignUpAdapter extends RecyclerBaseAdapter<DynamicDetailBean.OrderEnlistBean> {
    /**
     * Gets chat taps with the tapped view and the row position.
     */
    private OnRecyclerItemListener onSignUpListener;
    /**
     * Gets photo taps with the tapped view and the row position.
     */
    private OnRecyclerItemListener onLookBigPhotoListener;

    public SchedulesSignUpAdapter(Context context, List<DynamicDetailBean.OrderEnlistBean> list) {
        super(context, list);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, DynamicDetailBean.OrderEnlistBean item, final int position) {
        ImageView head = holder.getView(R.id.su_head);
        ImageView pic = holder.getView(R.id.su_pic);
        TextView name = holder.getView(R.id.su_name);
        TextView time = holder.getView(R.id.su_time);
        TextView chat = holder.getView(R.id.su_chat);
        TextView report = holder.getView(R.id.su_report);

        GlideUtil.loadRound(getContext(), item.head_picX, R.dimen.dp50, head);
        GlideUtil.loadRound(getContext(), item.pic, R.dimen.dp80, pic);
        name.setText(item.nicknameX);
        time.setText(item.create_timeX);

        // equals is called on Const.UserId, so that value must be non-null before any row binds.
        boolean myself = Const.UserId.equals(item.idX);
        chat.setVisibility(myself ? View.GONE:View.VISIBLE);
        report.setVisibility(myself ? View.GONE:View.VISIBLE);

        head.setOnClickListener(v -> UserDetailsActivity.startThis(getContext(), item.idX, item.sexX));
        // If a listener is unset, photo and chat taps do nothing.
        pic.setOnClickListener(v -> {
            if (onLookBigPhotoListener != null) onLookBigPhotoListener.onItemClick(v, position);
        });
        chat.setOnClickListener(v -> {
            if (onSignUpListener != null) onSignUpListener.onItemClick(v, position);
        });
        // The report screen gets the id of the user who signed up.
        report.setOnClickListener(v -> ReportActivity.startThis(getContext(), item.idX));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_sign_up, parent));
    }

    public void setOnSignUpListener(OnRecyclerItemListener onSignUpListener) {
        this.onSignUpListener = onSignUpListener;
    }

    public void setOnLookBigPhotoListener(OnRecyclerItemListener onLookBigPhotoListener) {
        this.onLookBigPhotoListener = onLookBigPhotoListener;
    }
}
