/*
 * Binds each schedule row: the poster's avatar, sex icon, VIP or identification badge, relative
 * time, order text, a three-column photo grid, up to five comments and a sign-up button. A full
 * bind runs bindDataForView. A bind whose first payload is "comment", "like" or "signUp" redraws
 * only that section, reusing setComment and signUp, so callers can change the bean and then call
 * notifyItemChanged(position, payload). Likes are posted to the server here and written back into
 * the bean. Comment, more, sign-up and photo taps go to the listeners given through the two
 * setters. The base adapter's onRecyclerItemListener gets taps on the owner's sign-up button.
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
import com.android.back.garden.bean.SchedulesBean;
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

public class SchedulesAdapter extends RecyclerBaseAdapter<SchedulesBean> {
    /**
     * Gets the row position and the index of the tapped photo inside that row's grid.
     */
    private OnItemSecondaryListener onPhotoClickListener;
    private OnSchedulesListener onSchedulesListener;

    public SchedulesAdapter(Context context, List<SchedulesBean> list) {
        super(context, list);
    }

    /**
     * Only the first payload is read. A payload string that matches none of the three keys changes
     * nothing.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // String.valueOf lets a payload of any type be compared by its string form.
            String payload = String.valueOf(payloads.get(0));
            SchedulesBean item = getItem(position);
            if ("comment".equals(payload)) {
                LinearLayout lcLayout = holder.getView(R.id.lc_layout);
                setComment(lcLayout, item, position);
            } else if ("like".equals(payload)) {
                TextView like = holder.getView(R.id.s_like);
                // A row counts as liked when good is "2". The full bind and the like callback use
                // the same rule.
                like.setSelected("2".equals(item.good));
                like.setText(item.good_count);
            } else if ("signUp".equals(payload)) {
                TextView signUp = holder.getView(R.id.s_signUp);
                signUp(position, signUp, item);
            }
        }
    }

    @Override
    protected void bindDataForView(ViewHolder holder, SchedulesBean item, int position) {
        ImageView head = holder.getView(R.id.s_head);
        ImageView sex = holder.getView(R.id.s_sex);
        TextView nickname = holder.getView(R.id.s_name);
        TextView real = holder.getView(R.id.s_real);
        ImageView vip = holder.getView(R.id.s_vip);
        ImageView more = holder.getView(R.id.s_more);
        TextView status = holder.getView(R.id.s_status);
        TextView time = holder.getView(R.id.s_time);
        TextView show = holder.getView(R.id.s_show);
        TextView address = holder.getView(R.id.s_address);
        TextView address2 = holder.getView(R.id.s_address2);
        TextView expect = holder.getView(R.id.s_expectObject);
        TextView content = holder.getView(R.id.s_content);
        TextView like = holder.getView(R.id.s_like);
        TextView comment = holder.getView(R.id.s_comment);
        TextView signUp = holder.getView(R.id.s_signUp);
        RecyclerView photo = holder.getView(R.id.s_photo);
        LinearLayout lcLayout = holder.getView(R.id.lc_layout);

        if (item != null) {
            // The status view is shown only on rows where myself is "1".
            status.setVisibility("1".equals(item.myself) ? View.VISIBLE:View.GONE);

            GlideUtil.loadRound(getContext(), item.head_pic, R.dimen.dp50, head);
            nickname.setText(item.nickname);
            sex.setImageResource("1".equals(item.sex)? R.drawable.icon_nan:R.drawable.icon_nv);

            // When sex is "1", the VIP badge shows only if vip is "2", and the real badge is
            // hidden. For any other sex, the VIP badge is hidden and the real badge shows only if
            // identification is "2".
            if ("1".equals(item.sex)) {//男生
                vip.setVisibility("2".equals(item.vip) ? View.VISIBLE : View.GONE);
                real.setVisibility(View.GONE);
            } else {//女生
                boolean identified = "2".equals(item.identification);
                vip.setVisibility(View.GONE);
                real.setVisibility(identified ? View.VISIBLE : View.GONE);
            }

            // create_time must match "yyyy/MM/dd HH:mm". It is turned into a timestamp, formatted
            // back to a full date-time, and then shown as relative text.
            time.setText(TimeUtils.formatSomeAgo(getContext(), TimeUtils.longToYMDHMS(TimeUtils.dateToStamp(item.create_time, "yyyy/MM/dd HH:mm"))));
            show.setText(item.order_type);
            address.setText(item.appointment_time + "·" + item.city + "·");
            address2.setText("待定");
            expect.setText("期望对象：" + item.expect_ids);
            String remarks = item.remarks;//备注
            content.setText(remarks);
            // Null or empty remarks hide the content view entirely.
            content.setVisibility(TextUtils.isEmpty(remarks) ? View.GONE:View.VISIBLE);
            like.setSelected("2".equals(item.good));
            like.setText(item.good_count);

            //相册
            List<String> list = item.getPhotoUrl();
            // A null or empty photo list hides the grid.
            if (CollectionUtils.isEmpty(list)) {
                photo.setVisibility(View.GONE);
            } else {
                photo.setVisibility(View.VISIBLE);
                // With nested scrolling off, the inner grid does not take scroll gestures from the
                // outer list.
                photo.setNestedScrollingEnabled(false);
                photo.setLayoutManager(new GridLayoutManager(getContext(), 3));
                // Each bind builds a new layout manager and a new adapter for this row's photo
                // list.
                DynamicPhotoAdapter photoAdapter = new DynamicPhotoAdapter(getContext(), list, 3);
                photo.setAdapter(photoAdapter);
                // The lambda keeps the row position of this bind and passes it together with the
                // photo index.
                photoAdapter.setOnRecyclerItemListener((v, photoIndex) -> {
                    if (onPhotoClickListener != null) onPhotoClickListener.onItemClick(position, photoIndex);
                });
            }

            // Comments are open only when can_comment is "1". A disabled view takes no taps, so
            // the comment listener below does not fire for a closed row.
            boolean canComment = "1".equals(item.can_comment);
            comment.setEnabled(canComment);
            comment.setText(canComment ? "评论":"评论已关闭");
            // The full bind goes through the same helpers as the partial "comment" and "signUp"
            // binds, so both kinds of bind render these sections the same way.
            setComment(lcLayout, item, position);
            signUp(position, signUp, item);

            head.setOnClickListener(v -> UserDetailsActivity.startThis(getContext(), item.member_id, item.sex));
            like.setOnClickListener(v -> {
                // Only a row that is not yet liked sends a request. The button stays disabled
                // until the call succeeds or fails, which stops repeated taps from sending more
                // posts.
                if (!like.isSelected()) {
                    like.setEnabled(false);
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("order_id", item.order_id);
                    OkHttpUtils.post(getContext(), true, Url.addOrderGood, map, new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            like.setEnabled(true);
                            ToastUtils.show("点赞成功");
                            item.good = "2";
                            like.setSelected(true);
                            // The count is raised locally instead of reloaded. For example, a
                            // good_count of "4" becomes "5", and the bean and the text are updated
                            // together.
                            item.good_count = String.valueOf(NumberUtils.toInt(item.good_count) + 1);
                            like.setText(item.good_count);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            like.setEnabled(true);
                        }
                    });
                } else {
                    ToastUtils.show("已经赞过了哦～");
                }
            });
            comment.setOnClickListener(v -> {
                // A top-level comment passes "0" as the id and null as the content. Tapping an
                // existing comment passes that comment's id and text instead.
                if (onSchedulesListener != null) onSchedulesListener.onComment(position, item.order_id, "0", null);
            });
            more.setOnClickListener(v -> {
                if (onSchedulesListener != null) onSchedulesListener.onMore(position);
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_schedules_list, parent));
    }

    /**
     * 此约拍是自己发布的约拍 : 1
     * */
    private void signUp(final int position, TextView signUp, SchedulesBean item) {
        // The label is "已报名" once baoming is "1"; otherwise the owner and other users get
        // different labels. A non-empty count other than "0" is appended, so a count of "3" adds
        // "(3)".
        boolean myself = "1".equals(item.myself);
        boolean baoming = "1".equals(item.baoming);//是否已报名
        signUp.setSelected(baoming);
        if (baoming) {
            signUp.setText("已报名");
        } else {
            signUp.setText(myself ? "查看报名":"我要报名");
        }

        String baoming_count = item.baoming_count;
        if (!TextUtils.isEmpty(baoming_count) && !"0".equals(baoming_count)) {
            signUp.append("(" + baoming_count + ")");
        }
        // The owner's tap goes to onRecyclerItemListener with the view and position. Other users
        // reach onSignUp only if they have not signed up yet. For a user who already signed up,
        // the tap does nothing.
        signUp.setOnClickListener(v -> {
            if (myself) {//查看报名
                if (onRecyclerItemListener != null) {
                    onRecyclerItemListener.onItemClick(v, position);
                }
            } else {//我要报名
                if (onSchedulesListener != null && !baoming) {
                    onSchedulesListener.onSignUp(position);
                }
            }
        });
    }

    private void setComment(LinearLayout lcLayout, final SchedulesBean item, final int position) {
        List<SchedulesBean.PingjiaBean> pingjia = item.pingjia;
        // A null comment list is treated like an empty one, which hides the whole comment layout.
        int size = pingjia == null ? 0:pingjia.size();
        if (size > 0) {
            lcLayout.setVisibility(View.VISIBLE);
            // Children 1 to 5 of lcLayout must be TextViews, one slot per comment; child 0 is
            // skipped. Only the first five comments appear. With two comments, slots 1 and 2 are
            // shown and slots 3 to 5 are hidden.
            for (int i = 0; i < 5; i++) {
                TextView textView = (TextView) lcLayout.getChildAt(i + 1);
                if (i < size) {
                    final SchedulesBean.PingjiaBean bean = pingjia.get(i);
                    textView.setVisibility(View.VISIBLE);
                    // Html.fromHtml renders the font tag that textColor wraps around the nickname.
                    textView.setText(Html.fromHtml(textColor(bean.nickname) + "：" + bean.content));
                    textView.setOnClickListener(v -> {
                        if (onSchedulesListener != null) {
                            // A reply passes the comment's id and "nickname content" as the text
                            // it quotes.
                            onSchedulesListener.onComment(position, item.order_id, bean.id, bean.nickname + " " + bean.content);
                        }
                    });
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            lcLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the nickname in a font tag with a fixed color. The tag is turned into styling by the
     * Html.fromHtml call above.
     */
    private String textColor(String nickname) {
        return "<font color='#F49C3F'>" + nickname + "</font>";
    }

    public void setOnSchedulesListener(OnSchedulesListener onSchedulesListener) {
        this.onSchedulesListener = onSchedulesListener;
    }

    public void setOnPhotoClickListener(OnItemSecondaryListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    /**
     * Receives row-level actions from this adapter. The row position passed in always comes from
     * the bind that set up the click.
     */
    public interface OnSchedulesListener {
        void onSignUp(int position);
        void onComment(int position, String order_id, String id, String content);
        void onMore(int position);
    }
}
