/*
 * Binds each community feed entry from CommunityBean.IndexListBean into one community_item layout
 * that holds two sections. Entries of type "1" fill the ll_dongtai section, every other type fills
 * the ll_jiemu section, and the unused section is hidden. A full bind sets the header row, text,
 * photo grid, like button and up to five comments. It also wires taps to the detail screens, a
 * like request to Url.addOrderGood, and callbacks on OnDynamicListener or OnSchedulesListener,
 * depending on the section. A bind with a "comment" or "like" payload redraws only that part from
 * the bean, so callers must update the bean before notifying.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.android.back.garden.base.adapter.HeaderAndFooterWrapper;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.CommunityBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.CollectionUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.TimeUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.DynamicDetailActivity;
import com.android.back.garden.ui.activity.SchedulesDetailActivity;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.listener.OnItemSecondaryListener;

import java.util.LinkedHashMap;
import java.util.List;

public class CommunityAdapter extends HeaderAndFooterWrapper<CommunityBean.IndexListBean> {
    /**
     * Receives more, comment and reply taps from type "1" entries, including taps on their comment
     * rows; while it is null those taps do nothing.
     */
    private OnDynamicListener onDynamicListener;
    /**
     * Same role for every other type, plus the sign-up button; while it is null those taps do
     * nothing.
     */
    private OnSchedulesListener onSchedulesListener;
    /**
     * Shared by both sections: when any photo is tapped it gets the adapter position and the
     * photo's index.
     */
    private OnItemSecondaryListener onPhotoClickListener;

    public void setOnPhotoClickListener(OnItemSecondaryListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    /**
     * Partial bind: an empty payload list falls back to the base class's full bind. Otherwise only
     * the first payload is read as a tag and any further payloads are ignored.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            String tag = String.valueOf(payloads.get(0));
            CommunityBean.IndexListBean item = getItem(position);
            // Type "1" refreshes the ll_dongtai section and any other type the ll_jiemu section,
            // the one that full bind shows.
            boolean dynamic = "1".equals(item.getType());
            // For "comment", the matching section's lc_layout is redrawn with the same method the
            // full bind uses, so the row taps stay bound to the right listener.
            if ("comment".equals(tag)) {
                LinearLayout section = holder.getView(dynamic ? R.id.ll_dongtai : R.id.ll_jiemu);
                LinearLayout pinglun = section.findViewById(R.id.lc_layout);
                if (dynamic) {
                    setComment1(pinglun, item, position);
                } else {
                    setComment(pinglun, item, position);
                }
            } else if ("like".equals(tag)) {
                TextView dLike = holder.getView(dynamic ? R.id.d_like : R.id.s_like);
                dLike.setSelected("2".equals(item.getGood()));
                dLike.setText(item.getGood_count());
            }
        }
    }

    public CommunityAdapter(Context context, List<CommunityBean.IndexListBean> list) {
        super(context, list);
    }

    /**
     * Full bind for one entry. Views of both sections are looked up first because the sign-up
     * block at the end writes to s_signUp whatever the type.
     */
    @Override
    protected void bindDataForView(final ViewHolder holder, final CommunityBean.IndexListBean schedulesBean, final int position) {
        ImageView sHead = holder.getView(R.id.s_head);
        ImageView sSex = holder.getView(R.id.s_sex);
        TextView sName = holder.getView(R.id.s_name);
        TextView sReal = holder.getView(R.id.s_real);
        ImageView sVip = holder.getView(R.id.s_vip);
        ImageView sMore = holder.getView(R.id.s_more);
        TextView sStatus = holder.getView(R.id.s_status);
        TextView sTime = holder.getView(R.id.s_time);
        TextView sShow = holder.getView(R.id.s_show);
        TextView sAddress = holder.getView(R.id.s_address);
        TextView sAddress2 = holder.getView(R.id.s_address2);
        TextView sExpectObject = holder.getView(R.id.s_expectObject);
        TextView sContent = holder.getView(R.id.s_content);
        TextView sLike = holder.getView(R.id.s_like);
        TextView sComment = holder.getView(R.id.s_comment);
        TextView sSignUp = holder.getView(R.id.s_signUp);
        RecyclerView sPhoto = holder.getView(R.id.s_photo);

        LinearLayout llJiemu = holder.getView(R.id.ll_jiemu);
        LinearLayout ll_dongtai = holder.getView(R.id.ll_dongtai);

        // item点击事件的回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            // Opens DynamicDetailActivity for type "1" and SchedulesDetailActivity otherwise, both
            // with the entry's order_id as an extra; the type is read at tap time from the bean
            // captured at bind time.
            @Override
            public void onClick(View v) {
                if (schedulesBean.getType().equals("1")) {
                    Intent intent = new Intent(getContext(), DynamicDetailActivity.class);
                    intent.putExtra("order_id", schedulesBean.getOrder_id());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), SchedulesDetailActivity.class);
                    intent.putExtra("order_id", schedulesBean.getOrder_id());
                    getContext().startActivity(intent);
                }
            }
        });

        // getType() is dereferenced directly here, so every bean reaching a full bind needs a
        // non-null type; the partial bind uses the null-tolerant "1".equals form.
        if (schedulesBean.getType().equals("1")) {

            /** 动态 */
            LinearLayout pinglun = ll_dongtai.findViewById(R.id.lc_layout);
            // Only one section is visible at a time. Both are set on every bind because a recycled
            // holder may have shown the other type.
            ll_dongtai.setVisibility(View.VISIBLE);
            llJiemu.setVisibility(View.GONE);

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

            /**动态*/
            dStatus.setVisibility("1".equals(schedulesBean.getMyself()) ? View.VISIBLE : View.GONE);
            GlideUtil.loadRound(getContext(), schedulesBean.getHead_pic(), R.dimen.dp50, dHead);
            dName.setText(schedulesBean.getNickname());
            // Sex "1" picks icon_nan and shows the vip badge only when vip is "2". Any other sex
            // value, null included, picks icon_nv and shows the real badge only when
            // identification is "2", so at most one badge is visible.
            dSex.setImageResource("1".equals(schedulesBean.getSex()) ? R.drawable.icon_nan : R.drawable.icon_nv);
            if ("1".equals(schedulesBean.getSex())) {
                dVip.setVisibility("2".equals(schedulesBean.getVip()) ? View.VISIBLE : View.GONE);
                dReal.setVisibility(View.GONE);
            } else {
                dReal.setVisibility("2".equals(schedulesBean.getIdentification()) ? View.VISIBLE : View.GONE);
                dVip.setVisibility(View.GONE);
            }
            // create_time is parsed with the pattern yyyy/MM/dd HH:mm into a stamp and turned back
            // into a full date-time string, which formatSomeAgo then renders relative to now.
            long stamp = TimeUtils.dateToStamp(schedulesBean.getCreate_time(), "yyyy/MM/dd HH:mm");
            dTime.setText(TimeUtils.formatSomeAgo(getContext(), TimeUtils.longToYMDHMS(stamp)));
            // 文本
            String orderDetail = schedulesBean.getRemarks();
            dContent.setText(orderDetail);
            // Empty or null remarks hide the text view, so no blank line is left in the card.
            dContent.setVisibility(TextUtils.isEmpty(orderDetail) ? View.GONE : View.VISIBLE);
            // 点赞
            dLike.setSelected("2".equals(schedulesBean.getGood()));
            dLike.setText(schedulesBean.getGood_count());
            // 照片
            List<String> photoUrl = schedulesBean.getPhotoUrl();
            // Each bind creates a fresh three-column grid and DynamicPhotoAdapter, and turns
            // nested scrolling off so the grid moves with the feed. A tap reports this entry's
            // position with the photo's index; for example, the third photo of entry 4 gives (4,
            // 2).
            if (CollectionUtils.isEmpty(photoUrl)) {
                dPhoto.setVisibility(View.GONE);
            } else {
                dPhoto.setVisibility(View.VISIBLE);
                dPhoto.setNestedScrollingEnabled(false);
                dPhoto.setLayoutManager(new GridLayoutManager(getContext(), 3));
                DynamicPhotoAdapter adapter = new DynamicPhotoAdapter(getContext(), photoUrl, 3);
                dPhoto.setAdapter(adapter);
                adapter.setOnRecyclerItemListener((view, pos) -> {
                    if (onPhotoClickListener != null)
                        onPhotoClickListener.onItemClick(position, pos);
                });
            }
            // 评论
            boolean canComment = "1".equals(schedulesBean.getCan_comment());
            // The comment button is disabled and relabelled when can_comment is anything but "1",
            // including null.
            dComment.setEnabled(canComment);
            dComment.setText(canComment ? "评论" : "评论已关闭");
            // 评论list
            setComment1(pinglun, schedulesBean, position);
            // Listener
            dHead.setOnClickListener(v -> UserDetailsActivity.startThis(getContext(),
                    schedulesBean.getMember_id(), schedulesBean.getSex()));
            // A like goes to the server only when the button is not yet selected. A selected
            // button just shows a toast, so a second like of the same entry is never posted from
            // here.
            dLike.setOnClickListener(v -> {
                if (!dLike.isSelected()) {
                    // 点赞
                    dLike.setEnabled(false);
                    // The button stays disabled while the request runs, which blocks repeated
                    // taps. Both callbacks re-enable it, so a failed request never leaves it
                    // stuck.
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("order_id", schedulesBean.getOrder_id());
                    OkHttpUtils.post(getContext(), true,
                            Url.addOrderGood, map, new OkHttpUtils.ResultCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    dLike.setEnabled(true);
                                    ToastUtils.show("点赞成功");
                                    // The bean is updated together with the view so that a later
                                    // rebind or "like" payload shows the same state. The count is
                                    // parsed and incremented, so "12" becomes "13".
                                    schedulesBean.setGood("2");
                                    dLike.setSelected(true);
                                    schedulesBean.setGood_count(String.valueOf(NumberUtils.toInt(schedulesBean.getGood_count()) + 1));
                                    dLike.setText(schedulesBean.getGood_count());
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    // On failure only the button is re-enabled; the bean and the
                                    // shown count keep their old values.
                                    dLike.setEnabled(true);
                                }
                            });
                } else {
                    ToastUtils.show("已经赞过了哦～");
                }
            });
            // pl_id "0" and a null text mark a comment on the entry itself, as opposed to the
            // reply that a comment row sends.
            dComment.setOnClickListener(v -> {
                if (onDynamicListener != null) {
                    String order_id = schedulesBean.getOrder_id();
                    onDynamicListener.onComment(position, order_id, "0", null);
                }
            });
            dMore.setOnClickListener(v -> {
                if (onDynamicListener != null)
                    onDynamicListener.onMore(position);
            });

        } else {

            /** 节目 */
            ll_dongtai.setVisibility(View.GONE);
            // From here on, the header, time, remarks, like, photo and comment logic is the same
            // as in the type "1" branch, but it uses the s_ views and reports to
            // onSchedulesListener.
            llJiemu.setVisibility(View.VISIBLE);

            LinearLayout pinglun = llJiemu.findViewById(R.id.lc_layout);
            // 用户头像
            sStatus.setVisibility("1".equals(schedulesBean.getMyself()) ? View.VISIBLE : View.GONE);
            GlideUtil.loadRound(getContext(), schedulesBean.getHead_pic(), R.dimen.dp50, sHead);
            // 用户名、实名、会员
            sName.setText(schedulesBean.getNickname());
            sSex.setImageResource("1".equals(schedulesBean.getSex()) ? R.drawable.icon_nan : R.drawable.icon_nv);
            if ("1".equals(schedulesBean.getSex())) {
                sVip.setVisibility("2".equals(schedulesBean.getVip()) ? View.VISIBLE : View.GONE);
                sReal.setVisibility(View.GONE);
            } else {
                sReal.setVisibility("2".equals(schedulesBean.getIdentification()) ? View.VISIBLE : View.GONE);
                sVip.setVisibility(View.GONE);
            }
            // 时间
            long stamp = TimeUtils.dateToStamp(schedulesBean.getCreate_time(), "yyyy/MM/dd HH:mm");
            sTime.setText(TimeUtils.formatSomeAgo(getContext(), TimeUtils.longToYMDHMS(stamp)));
            // 类型
            sShow.setText(schedulesBean.getOrder_type());
            // 时间、地点
            sAddress.setText(schedulesBean.getAppointment_time() + "·" + schedulesBean.getCity() + "·");
            // The address line joins appointment_time and city with "·" separators, and the second
            // text is always the fixed 待定, so no location value from the bean appears here.
            sAddress2.setText("待定");
            // 期望对象
            sExpectObject.setText("期望对象：" + schedulesBean.getExpect_ids());
            // 文本
            String orderDetail = schedulesBean.getRemarks();
            sContent.setText(orderDetail);
            sContent.setVisibility(TextUtils.isEmpty(orderDetail) ? View.GONE : View.VISIBLE);
            // 点赞
            boolean selected = "2".equals(schedulesBean.getGood());
            sLike.setSelected(selected);
            sLike.setText(schedulesBean.getGood_count());
            // 照片
            List<String> photoUrl = schedulesBean.getPhotoUrl();
            if (CollectionUtils.isEmpty(photoUrl)) {
                sPhoto.setVisibility(View.GONE);
            } else {
                sPhoto.setVisibility(View.VISIBLE);
                sPhoto.setNestedScrollingEnabled(false);
                sPhoto.setLayoutManager(new GridLayoutManager(getContext(), 3));
                DynamicPhotoAdapter adapter = new DynamicPhotoAdapter(getContext(), photoUrl, 3);
                sPhoto.setAdapter(adapter);
                adapter.setOnRecyclerItemListener((view, pos) -> {
                    if (onPhotoClickListener != null)
                        onPhotoClickListener.onItemClick(position, pos);
                });
            }
            // 评论
            boolean canComment = "1".equals(schedulesBean.getCan_comment());
            sComment.setEnabled(canComment);
            sComment.setText(canComment ? "评论" : "评论已关闭");
            // 评论list
            setComment(pinglun, schedulesBean, position);
            // Listener
            sHead.setOnClickListener(v -> UserDetailsActivity.startThis(getContext(),
                    schedulesBean.getMember_id(), schedulesBean.getSex()));
            // Same like flow as the dynamic branch, acting on s_like: disabled during the request,
            // with the bean and count updated only on success.
            sLike.setOnClickListener(v -> {
                if (!sLike.isSelected()) {
                    // 点赞
                    sLike.setEnabled(false);
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("order_id", schedulesBean.getOrder_id());
                    OkHttpUtils.post(getContext(), true,
                            Url.addOrderGood, map, new OkHttpUtils.ResultCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    sLike.setEnabled(true);
                                    ToastUtils.show("点赞成功");
                                    schedulesBean.setGood("2");
                                    sLike.setSelected(true);
                                    schedulesBean.setGood_count(String.valueOf(NumberUtils.toInt(schedulesBean.getGood_count()) + 1));
                                    sLike.setText(schedulesBean.getGood_count());
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    sLike.setEnabled(true);
                                }
                            });
                } else {
                    ToastUtils.show("已经赞过了哦～");
                }
            });
            // Comment on the entry itself, sent to onSchedulesListener with pl_id "0" and no
            // quoted text.
            sComment.setOnClickListener(v -> {
                if (onSchedulesListener != null) {
                    String order_id = schedulesBean.getOrder_id();
                    onSchedulesListener.onComment(position, order_id, "0", null);
                }
            });
            sMore.setOnClickListener(v -> {
                if (onSchedulesListener != null)
                    onSchedulesListener.onMore(position);
            });
            // Sign-up taps are forwarded by position only; the label and selected state of this
            // button are set in the block after the branches.
            sSignUp.setOnClickListener(v -> {
                if (onSchedulesListener != null)
                    onSchedulesListener.onSignUp(position);
            });
        }


        /** 报名 */
        {
            // Runs for both types and writes to s_signUp, which sits in the ll_jiemu section. The
            // label is chosen in order: baoming "1" gives 已报名 with the selected state, otherwise
            // myself "1" gives 查看报名, otherwise 我要报名.
            boolean myself = "1".equals(schedulesBean.getMyself());
            boolean hasSignUp = "1".equals(schedulesBean.getBaoming());
            sSignUp.setSelected(hasSignUp);
            if (hasSignUp) {
                sSignUp.setText("已报名");
            } else {
                sSignUp.setText(myself ? "查看报名" : "我要报名");
            }
            // setText above resets the label on every bind, so the count is appended only once; a
            // count of "3" on an entry not yet joined gives 我要报名(3), while an empty, null or "0"
            // count adds nothing.
            String signUpCount = schedulesBean.getBaoming_count();
            if (!TextUtils.isEmpty(signUpCount) && !"0".equals(signUpCount)) {
                sSignUp.append("(" + signUpCount + ")");
            }
        }
    }

    @Override
    protected ViewHolder bindCreateViewHolder(ViewGroup parent, int viewType) {
        // Every entry uses the one community_item layout and viewType is ignored, because the
        // switch between types is done through visibility in bindDataForView.
        View view = getView(R.layout.community_item, parent);
        return new ViewHolder(view);
    }

    /** 评论处理 */
    private void setComment1(LinearLayout pinglun, final CommunityBean.IndexListBean schedulesBean, final int position) {
        // Fills the comment block of a type "1" entry. Child 0 of lc_layout is not a comment row;
        // children 1 to 5 take comments 0 to 4, so at most five are shown and the layout needs at
        // least six children. With two comments, children 1 and 2 show them and 3 to 5 are hidden;
        // with none, the whole block is hidden.
        List<CommunityBean.IndexListBean.PingjiaBean> comment = schedulesBean.getPingjia();
        int size = comment == null ? 0 : comment.size();
        if (size > 0) {
            pinglun.setVisibility(View.VISIBLE);
            for (int i = 0; i < 5; i++) {
                TextView textView = (TextView) pinglun.getChildAt(i + 1);
                if (i < size) {
                    CommunityBean.IndexListBean.PingjiaBean pingjiaBean = comment.get(i);
                    textView.setVisibility(View.VISIBLE);
                    // The nickname is wrapped in a coloured font tag and the whole string goes
                    // through Html.fromHtml, so the content is rendered as HTML as well.
                    textView.setText(Html.fromHtml(textColor(pingjiaBean.getNickname()) + "：" + pingjiaBean.getContent()));
                    // Tapping a row asks onDynamicListener for a reply, passing the comment's id
                    // as pl_id and "nickname content" as the last argument.
                    textView.setOnClickListener(v -> {
                        if (onDynamicListener != null) {
                            String order_id = schedulesBean.getOrder_id();
                            String pl_id = pingjiaBean.getId();
                            String nickname = pingjiaBean.getNickname();
                            onDynamicListener.onComment(position, order_id, pl_id, nickname + " " + pingjiaBean.getContent());
                        }
                    });
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            pinglun.setVisibility(View.GONE);
        }
    }

    /**
     * Same row layout and limits as setComment1; the only difference is that row taps go to
     * onSchedulesListener.
     */
    private void setComment(LinearLayout pinglun, final CommunityBean.IndexListBean schedulesBean, final int position) {
        List<CommunityBean.IndexListBean.PingjiaBean> comment = schedulesBean.getPingjia();
        int size = comment == null ? 0 : comment.size();
        if (size > 0) {
            pinglun.setVisibility(View.VISIBLE);
            for (int i = 0; i < 5; i++) {
                TextView textView = (TextView) pinglun.getChildAt(i + 1);
                if (i < size) {
                    CommunityBean.IndexListBean.PingjiaBean pingjiaBean = comment.get(i);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(Html.fromHtml(textColor(pingjiaBean.getNickname()) + "：" + pingjiaBean.getContent()));
                    textView.setOnClickListener(v -> {
                        if (onSchedulesListener != null) {
                            String order_id = schedulesBean.getOrder_id();
                            String pl_id = pingjiaBean.getId();
                            String nickname = pingjiaBean.getNickname();
                            onSchedulesListener.onComment(position, order_id, pl_id, nickname + " " + pingjiaBean.getContent());
                        }
                    });
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            pinglun.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the text in a font tag with the accent colour #F49C3F for Html.fromHtml; a null
     * nickname becomes the literal text null.
     */
    private String textColor(String text) {
        return "<font color='#F49C3F'>" + text + "</font>";
    }

    public void setOnSchedulesListener(OnSchedulesListener onSchedulesListener) {
        this.onSchedulesListener = onSchedulesListener;
    }

    public void setOnDynamicListener(OnDynamicListener onDynamicListener) {
        this.onDynamicListener = onDynamicListener;
    }

    /**
     * Callbacks for entries whose type is not "1". onComment gets pl_id "0" and null for a comment
     * on the entry, or a comment id and "nickname content" for a reply.
     */
    public interface OnSchedulesListener {
        void onMore(int position);

        void onSignUp(int position);

        void onComment(int position, String order_id, String pl_id, String nickname);
    }

    /**
     * Callbacks for type "1" entries, with the same onComment arguments as OnSchedulesListener but
     * no sign-up.
     */
    public interface OnDynamicListener {
        void onMore(int position);

        void onComment(int position, String order_id, String pl_id, String nickname);
    }
}
