/*
 * Lays out the user's own photo grid from MinePersonBean.PicsBean items, loading each picture with
 * rounded corners at the dp72 radius. The image type string picks an overlay label. "0" hides the
 * label, while "1", "2" and "3" show a fixed label for a real-person video, a red-packet photo or
 * a burn-after-reading photo. A separate status of "1" shows the status tag, and any other status
 * hides it.
 */
package com.android.back.garden.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.MinePersonBean;
import com.android.back.garden.commot.utils.glide.GlideUtil;

import java.util.List;

public class MePhotoAdapter extends RecyclerBaseAdapter<MinePersonBean.PicsBean> {


    public MePhotoAdapter(Context context, List<MinePersonBean.PicsBean> datas) {
        super(context, datas);


    }

    @Override
    protected void bindDataForView(ViewHolder holder, final MinePersonBean.PicsBean bean, final int position) {
        ImageView img = holder.getView(R.id.rp_img);
        TextView type = holder.getView(R.id.tv_status);
        TextView title = holder.getView(R.id.tv_zt);

        //加载圆角图片
        GlideUtil.loadRound(getContext(), bean.getPic(), R.dimen.dp72, img);
        // The four type checks are independent ifs on string values. A type outside "0" to "3"
        // leaves the label's visibility and text as they were.
        if (bean.getImgeType().equals("0")) {
            title.setVisibility(View.GONE);

        }
        if (bean.getImgeType().equals("1")) {
            title.setVisibility(View.VISIBLE);
            title.setText("真人视频");

        }
        if (bean.getImgeType().equals("2")) {
            title.setVisibility(View.VISIBLE);
            title.setText("红包相片");

        }
        if (bean.getImgeType().equals("3")) {
            title.setVisibility(View.VISIBLE);
            title.setText("阅后即焚");

        }

        if (bean.getStatus().equals("1")) {
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.GONE);

        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.item_release_photo1, parent);
        return new ViewHolder(view);
    }
}
