/*
 * Lays out a user's photos as square cells, a quarter of the screen width minus the dp70
 * dimension. Each photo's imgeType picks the badge icons, the label text and colour, and whether a
 * blurred copy is loaded. Unless isShowAll is set, at most eight cells are shown, and the eighth
 * one shows a "+N" count of the photos left over.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.UserDetailBean;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.StatusBarUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;

import java.util.List;

public class DetailsPhotoAdapter extends RecyclerBaseAdapter<UserDetailBean.PicsBean> {
    private boolean isShowAll;
    /**
     * Side length in pixels of every cell, computed once in the constructor; 1080 px of screen
     * width less a 210 px dp70 gives 870 / 4 = 217.5, which is cut to 217.
     */
    private final int eachW;

    public DetailsPhotoAdapter(Context context, List<UserDetailBean.PicsBean> dataList, boolean isShowAll) {
        super(context, dataList);
        this.isShowAll = isShowAll;
        eachW = (int) ((StatusBarUtils.getScreenWidth(getContext()) - getContext().getResources()
                .getDimension(R.dimen.dp70)) / 4.0F);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, UserDetailBean.PicsBean picsBean, int position) {
        ImageView dpPhoto = holder.getView(R.id.dp_photo);
        ImageView dpImg = holder.getView(R.id.dp_img);
        TextView dpReal = holder.getView(R.id.dp_real);
        ImageView dpImg2 = holder.getView(R.id.dp_img2);
        ImageView dpImg3 = holder.getView(R.id.dp_img3);
        TextView dpText = holder.getView(R.id.dp_text);
        TextView dpNum = holder.getView(R.id.dp_num);
        // Recycled cells can still hold state from an earlier photo, so the real-person label here
        // and the count label further down are hidden first and shown again only by the branches
        // that need them.
        dpReal.setVisibility(View.GONE);

        ViewGroup.LayoutParams viewParams = holder.itemView.getLayoutParams();
        viewParams.width = eachW;
        viewParams.height = eachW;
        holder.itemView.setLayoutParams(viewParams);

        String pic = picsBean.pic;
        int imgeType = NumberUtils.toInt(picsBean.imgeType);
        // Type 1 is the only branch that shows dpReal. It loads the photo unblurred and sets all
        // three icons.
        if (imgeType == 1) {
            dpImg.setImageResource(R.drawable.img_shipinrenzheng);
            dpImg2.setImageResource(R.drawable.icon_zhenren);
            dpImg3.setImageResource(R.drawable.icon_shipinbofang);
            dpReal.setVisibility(View.VISIBLE);
            dpText.setTextColor(0xFFF49C3F);
            dpText.setText("视频认证");
            GlideUtil.loadRound(getContext(), pic, R.dimen.dp86, dpPhoto);
        } else if (imgeType == 2) {
            dpImg.setImageResource(R.drawable.img_hongbao);
            dpImg2.setImageResource(R.drawable.icon_jinqian);
            dpText.setTextColor(0xFFF07E7E);
            String isPayRedEnvelope = picsBean.isPayRedEnvelope;
            // For type 2, an isPayRedEnvelope of "2" loads the plain photo with no third icon and
            // no label. Any other value, null included, loads the blurred copy and sets the label
            // and icon.
            if ("2".equals(isPayRedEnvelope)) {
                GlideUtil.loadRound(getContext(), pic, R.dimen.dp86, dpPhoto);
                dpImg3.setImageResource(0);
                dpText.setText("");
            } else {
                dpImg3.setImageResource(R.drawable.icon_hongbao);
                dpText.setText("金币照片");
                // The query suffix requests a blurred rendition from the image service rather than
                // blurring on the device.
                GlideUtil.loadRound(getContext(), pic + "?x-oss-process=image/blur,r_50,s_50",
                        R.dimen.dp86, dpPhoto);
            }
        } else if (imgeType == 3) {
            String haveSee = picsBean.have_see;
            // For type 3, have_see "1" selects the second icon and the grey label. Any other
            // value, null included, selects the first icon and the red label, and in both cases
            // the photo is loaded blurred.
            if (!"1".equals(haveSee)) {
                dpImg.setImageResource(R.drawable.img_yuehoujifen);
                dpText.setTextColor(0xFFE51515);
                dpText.setText("阅后即焚");
            } else {
                dpImg.setImageResource(R.drawable.img_yuehoujifen_s);
                dpText.setTextColor(0xFF939095);
                dpText.setText("已焚毁");
            }
            dpImg2.setImageResource(R.drawable.yuehoujifen);
            dpImg3.setImageResource(0);
            GlideUtil.loadRound(getContext(), pic + "?x-oss-process=image/blur,r_50,s_50",
                    R.dimen.dp86, dpPhoto);
        } else {
            // Types other than 1, 2 and 3, including a value that does not parse, clear every icon
            // and the label and show the photo as it is.
            dpImg.setImageResource(0);
            dpImg2.setImageResource(0);
            dpImg3.setImageResource(0);
            dpText.setText("");
            GlideUtil.loadRound(getContext(), pic, R.dimen.dp86, dpPhoto);
        }

        dpNum.setVisibility(View.GONE);
        // Position 7 is the eighth and last visible cell when the list is capped. With 11 photos
        // it shows "+3", and with 8 or fewer no count appears.
        if (!isShowAll && position == 7) {
            int size = getDataList().size();
            if (size > 8) {
                dpNum.setVisibility(View.VISIBLE);
                dpNum.setText("+" + (size - 8));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.item_details_photo, parent);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (isShowAll) {
            return super.getItemCount();
        }
        // Caps the count at 8 when isShowAll is false, which makes position 7 the highest one
        // bound.
        return super.getItemCount() <= 8 ? super.getItemCount() : 8;
    }
}
