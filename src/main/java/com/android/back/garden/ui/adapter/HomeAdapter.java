/*
 * Fills each row of a RecyclerView list of HomeBean profiles from item_home: a round head image,
 * the name, optional age, region and job labels, badges, the distance and a like toggle. The
 * bean's string flags are compared with "1" or "2" to pick which badges and states show. Tapping
 * the like icon posts to the addMylike endpoint through OkHttpUtils. On success the new state is
 * written back into the bean, so later binds of the same item show it. Tapping the row opens
 * UserDetailsActivity for the item's id and sex.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.HomeBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.UserDetailsActivity;

import java.util.LinkedHashMap;
import java.util.List;

public class HomeAdapter extends RecyclerBaseAdapter<HomeBean> {

    public HomeAdapter(Context c, List<HomeBean> data) {
        super(c, data);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, HomeBean item, int position) {

        ImageView h_head = holder.getView(R.id.h_head);
        TextView h_name = holder.getView(R.id.h_name);
        TextView h_real = holder.getView(R.id.h_real);
        ImageView h_vip = holder.getView(R.id.h_vip);
        ImageView h_like = holder.getView(R.id.h_like);
        TextView h_address = holder.getView(R.id.h_address);
        TextView h_year = holder.getView(R.id.h_year);
        TextView h_job = holder.getView(R.id.h_job);
        TextView h_distance = holder.getView(R.id.h_distance);
        TextView h_online = holder.getView(R.id.h_online);
        TextView h_payPhoto = holder.getView(R.id.h_payPhoto);
        TextView h_newPeople = holder.getView(R.id.h_newPeople);

        GlideUtil.loadRound(getContext(), item.head_pic, R.dimen.dp70, h_head);
        h_name.setText(item.nickname);
        // Only one of the two badges can show. Sex "1" shows the VIP badge when vip is "2", and
        // any other sex shows the real-name badge when identification is "2". Both views get a
        // visibility on every bind because rows are recycled.
        String sex = item.sex;
        if ("1".equals(sex)) {
            h_real.setVisibility(View.GONE);
            boolean isVip = "2".equals(item.vip);
            h_vip.setVisibility(isVip ? View.VISIBLE : View.GONE);
        } else {
            boolean isIDCard = "2".equals(item.identification);
            h_vip.setVisibility(View.GONE);
            h_real.setVisibility(isIDCard ? View.VISIBLE : View.GONE);
        }
        String age = item.age;
        h_year.setText(age);
        // Each optional label is hidden when its value is null or empty, so a profile without an
        // age, region or job leaves no blank gap in the row.
        h_year.setVisibility(TextUtils.isEmpty(age) ? View.GONE : View.VISIBLE);
        String region_name = item.region_name;
        h_address.setText(region_name);
        h_address.setVisibility(TextUtils.isEmpty(region_name) ? View.GONE : View.VISIBLE);
        String job = item.job;
        h_job.setText(job);
        h_job.setVisibility(TextUtils.isEmpty(job) ? View.GONE : View.VISIBLE);
        // When set_hidden_distance is "2", a fixed text replaces the distance. Otherwise the
        // bean's distance string is shown exactly as given.
        if ("2".equals(item.set_hidden_distance)){
            h_distance.setText("保密");
        }else{
            h_distance.setText(item.distance);
        }
        boolean is_new = "2".equals(item.is_new);
        h_newPeople.setVisibility(is_new?View.VISIBLE:View.GONE);
        h_online.setVisibility("2".equals(item.online)?View.VISIBLE:View.GONE);
        // The selected state and the icon are both set from is_like, because addMylike flips the
        // icon from the view's selected state rather than from the bean.
        boolean isLike = "1".equals(item.is_like);
        h_like.setSelected(isLike);
        h_like.setImageResource(isLike ? R.drawable.icon_like_s : R.drawable.icon_like);
        if ("2".equals(item.set_info)){
            h_payPhoto.setVisibility(View.VISIBLE);
        }else {
            h_payPhoto.setVisibility(View.GONE);
        }

        h_like.setOnClickListener(view -> {
            // The icon stays disabled until the request reports success or failure, so repeated
            // taps cannot send a second request while one is pending.
            h_like.setEnabled(false);
            addMylike(h_like, item);
        });


        // The listener captures this bind's item, so a recycled row opens the profile it currently
        // shows.
        holder.itemView.setOnClickListener(view -> UserDetailsActivity.startThis(getContext(), item.id, item.sex));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_home, parent));
    }

    /**
     * Posts a like for the item's user. On success the icon flips from the view's current selected
     * state and the item's is_like follows it ("1" liked, "2" not), so a rebound row keeps it. On
     * failure the icon is only re-enabled and keeps its look.
     */
    private void addMylike(ImageView h_like, HomeBean item) {//关注
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The server receives the liked user's id under the key cover_member_id.
        params.put("cover_member_id", item.id);
        OkHttpUtils.post(getContext(), true, Url.addMylike, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                h_like.setEnabled(true);
                h_like.setSelected(!h_like.isSelected());
                boolean selected = h_like.isSelected();
                item.is_like = selected ? "1" : "2";
                h_like.setImageResource(selected ? R.drawable.icon_like_s : R.drawable.icon_like);
            }

            @Override
            public void onFailure(int code, String error) {
                h_like.setEnabled(true);
            }
        });
    }
}
