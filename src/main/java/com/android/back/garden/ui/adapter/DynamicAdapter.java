/*
 * Binds the dynamic feed, where each row shows the author, a relative time, text, a grid of
 * photos, a like button, a comment button and up to five inline comments. Likes are sent straight
 * to the server from here. Comment, more and photo taps are passed out through OnDynamicListener
 * and OnItemSecondaryListener. The "comment" and "like" payloads refresh just the inline comments
 * or the like state after the data has changed.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.android.back.garden.bean.DynamicBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.CollectionUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.TimeUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.listener.OnItemSecondaryListener;

import java.util.LinkedHashMap;
import java.util.List;

public class DynamicAdapter extends RecyclerBaseAdapter<DynamicBean> {
    /**
     * Receives (row position, photo position) when a photo in a row's grid is tapped.
     */
    private OnItemSecondaryListener onPhotoClickListener;
    /**
     * Receives the comment and more actions; when it is null, those taps are ignored.
     */
    private OnDynamicListener onDynamicListener;

    public DynamicAdapter(Context context, List<DynamicBean> dataList) {
        super(context, dataList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload the row gets a full bind. Otherwise only the first payload is read, and
        // values other than "comment" and "like" change nothing.
        if (CollectionUtils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            String type = String.valueOf(payloads.get(0));
            // Uses the adapter position directly as the data index, because this adapter adds no
            // header rows.
            DynamicBean dynamic = getItem(position);
            if ("comment".equals(type)) {
                LinearLayout dLayout = holder.getView(R.id.lc_layout);
                setComment(dLayout, dynamic, position);
            } else if ("like".equals(type)) {
                TextView dLike = holder.getView(R.id.d_like);
                // The like state comes from the good field, where "2" means selected; the same
                // rule is used in the full bind and in the success callback.
                dLike.setSelected("2".equals(dynamic.good));
                dLike.setText(dynamic.good_count);
            }
        }
    }

    @Override
    protected void bindDataForView(ViewHolder holder, DynamicBean dynamic, int position) {
        ImageView dHead = holder.getView(R.id.d_head);
        ImageView dSex = holder.getView(R.id.d_sex);
        TextView dName = holder.getView(R.id.d_name);
        TextView dReal = holder.getView(R.id.d_real);
        ImageView dVip = holder.getView(R.id.d_vip);
        ImageView dMore = holder.getView(R.id.d_more);
        TextView dTime = holder.getView(R.id.d_time);
        TextView dStatus = holder.getView(R.id.d_status);
        TextView dContent = holder.getView(R.id.d_content);
        TextView dLike = holder.getView(R.id.d_like);
        TextView dComment = holder.getView(R.id.d_comment);
        RecyclerView dPhoto = holder.getView(R.id.d_photo);
        LinearLayout lcLayout = holder.getView(R.id.lc_layout);

        // dStatus is visible only when myself equals "1".
        dStatus.setVisibility("1".equals(dynamic.myself) ? View.VISIBLE : View.GONE);
        GlideUtil.loadRound(getContext(), dynamic.head_pic, R.dimen.dp50, dHead);
        dName.setText(dynamic.nickname);
        dSex.setImageResource("1".equals(dynamic.sex) ? R.drawable.icon_nan : R.drawable.icon_nv);
        // For sex "1" the VIP badge depends on vip equal to "2" and the real badge is hidden. For
        // any other sex the VIP badge is hidden and the real badge depends on identification equal
        // to "2".
        if ("1".equals(dynamic.sex)) {
            dVip.setVisibility("2".equals(dynamic.vip) ? View.VISIBLE : View.GONE);
            dReal.setVisibility(View.GONE);
        } else {
            dVip.setVisibility(View.GONE);
            String identification = dynamic.identification;
            dReal.setVisibility("2".equals(identification) ? View.VISIBLE : View.GONE);
        }
        // The create_time string is parsed with the "yyyy/MM/dd HH:mm" pattern, turned back into a
        // full date-time string, and then passed to formatSomeAgo for display.
        long sTime = TimeUtils.dateToStamp(dynamic.create_time, "yyyy/MM/dd HH:mm");
        String time = TimeUtils.formatSomeAgo(getContext(), TimeUtils.longToYMDHMS(sTime));
        dTime.setText(time);
        String remarks = dynamic.remarks;
        dContent.setText(remarks);
        // Empty or null remarks hide the content view so that no blank gap is left.
        dContent.setVisibility(TextUtils.isEmpty(remarks) ? View.GONE : View.VISIBLE);
        dLike.setSelected("2".equals(dynamic.good));
        dLike.setText(dynamic.good_count);
        List<String> photoUrl = dynamic.getPhotoUrl();
        if (CollectionUtils.isEmpty(photoUrl)) {
            dPhoto.setVisibility(View.GONE);
        } else {
            dPhoto.setVisibility(View.VISIBLE);
            dPhoto.setNestedScrollingEnabled(false);
            // The photo grid always has three columns, and the photo adapter gets the same column
            // count so its square cells fill the width.
            dPhoto.setLayoutManager(new GridLayoutManager(getContext(), 3));
            DynamicPhotoAdapter photoAdapter = new DynamicPhotoAdapter(getContext(), photoUrl, 3);
            dPhoto.setAdapter(photoAdapter);
            photoAdapter.setOnRecyclerItemListener((v, photoPosition) -> {
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onItemClick(position, photoPosition);
                }
            });
        }
        // Commenting is allowed only when can_comment is "1". Otherwise the button is disabled and
        // shows the closed text.
        boolean canComment = "1".equals(dynamic.can_comment);
        dComment.setEnabled(canComment);
        dComment.setText(canComment ? "评论" : "评论已关闭");
        //评论
        setComment(lcLayout, dynamic, position);

        dHead.setOnClickListener(v ->
                UserDetailsActivity.startThis(getContext(), dynamic.member_id, dynamic.sex));
        dLike.setOnClickListener(v -> {
            // Only an unselected like sends a request, so the same user cannot like twice. An
            // already selected like just shows a toast.
            if (!dLike.isSelected()) {
                // The button stays disabled while the request runs, so repeated taps cannot send
                // duplicate requests; both callbacks enable it again.
                dLike.setEnabled(false);
                LinkedHashMap<String, Object> post = new LinkedHashMap<>();
                post.put("order_id", dynamic.order_id);
                OkHttpUtils.post(getContext(), true,
                        Url.addOrderGood, post,
                        new OkHttpUtils.ResultCallback<String>() {

                            @Override
                            public void onSuccess(String response) {
                                dLike.setEnabled(true);
                                ToastUtils.show("点赞成功");
                                // On success the bean is updated as well as the view, so later
                                // rebinds and "like" payload refreshes show the new state. A count
                                // of "4" becomes "5".
                                dynamic.good = "2";
                                dLike.setSelected(true);
                                dynamic.good_count = String.valueOf(NumberUtils.toInt(
                                        dynamic.good_count) + 1);
                                dLike.setText(dynamic.good_count);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // On failure the button is only enabled again; the selected state
                                // and the count are left as they were.
                                dLike.setEnabled(true);
                            }
                        });
            } else {
                ToastUtils.show("已经赞过了哦～");
            }
        });
        dComment.setOnClickListener(v -> {
            if (onDynamicListener != null) {
                String order_id = dynamic.order_id;
                // A top-level comment is sent with "0" as the third argument and a null hint,
                // unlike a reply to an inline comment in setComment.
                onDynamicListener.onComment(position, order_id, "0", null);
            }
        });
        dMore.setOnClickListener(v -> {
            if (onDynamicListener != null) {
                onDynamicListener.onMore(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.item_dynamic_list, parent);
        return new ViewHolder(view);
    }

    /**
     * Fills the fixed comment rows inside dLayout from the pingjia list. Child 0 is skipped, and
     * children 1 to 5 hold up to five comments, so the layout must contain at least six children.
     * Rows without a comment are hidden, and a null or empty list hides the whole block.
     */
    private void setComment(LinearLayout dLayout, DynamicBean dynamic, int position) {
        List<DynamicBean.PingjiaBean> dynamicComment = dynamic.pingjia;
        int commentSize = dynamicComment == null ? 0 : dynamicComment.size();
        if (commentSize > 0) {
            dLayout.setVisibility(View.VISIBLE);
            for (int k = 0; k < 5; k++) {
                TextView lcItem = (TextView) dLayout.getChildAt(k + 1);
                // With three comments, children 1 to 3 are filled and children 4 and 5 are hidden.
                // Comments beyond the fifth are never shown.
                if (k < commentSize) {
                    DynamicBean.PingjiaBean pingjiaBean = dynamicComment.get(k);
                    lcItem.setVisibility(View.VISIBLE);
                    // The nickname is wrapped in a font tag and the text is parsed with
                    // Html.fromHtml, so the name is drawn in colour before the content.
                    lcItem.setText(Html.fromHtml(textColor(pingjiaBean.nickname) + "：" + pingjiaBean.content));
                    lcItem.setOnClickListener(v -> {
                        if (onDynamicListener != null) {
                            String order_id = dynamic.order_id;
                            String id = pingjiaBean.id;
                            String nickname = pingjiaBean.nickname;
                            // A reply passes the tapped comment's id as the third argument and
                            // "nickname content" as the hint.
                            onDynamicListener.onComment(position, order_id, id, nickname + " " + pingjiaBean.content);
                        }
                    });
                } else {
                    lcItem.setVisibility(View.GONE);
                }
            }
        } else {
            dLayout.setVisibility(View.GONE);
        }
    }

    private String textColor(String text) {
        return "<font color='#F49C3F'>" + text + "</font>";
    }

    public void setOnDynamicListener(OnDynamicListener onDynamicListener) {
        this.onDynamicListener = onDynamicListener;
    }

    public void setOnPhotoClickListener(OnItemSecondaryListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public interface OnDynamicListener {
        void onMore(int position);

        void onComment(int position, String order_id, String to_uid, String commentHint);
    }
}
