/*
 * Binds a list of photo strings into square item_report_photo tiles of eachW pixels, sized so two
 * fit across the screen width after a dp130 margin. An empty string is drawn as an add-photo tile
 * without a delete button. Any other string is loaded rounded and gets a delete button that edits
 * the adapter's own list.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.commot.utils.StatusBarUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;

import java.util.List;

public class ReportPhotoAdapter extends RecyclerBaseAdapter<String> {
    private int eachW;

    public ReportPhotoAdapter(Context c, List<String> data) {
        super(c, data);
        int offsetParams = getContext().getResources().getDimensionPixelOffset(R.dimen.dp130);
        // For example, a 1080-pixel screen with dp130 at 390 pixels gives (1080 - 390) / 2 = 345
        // pixels.
        eachW = (StatusBarUtils.getScreenWidth(getContext()) - offsetParams) / 2;
    }

    @Override
    protected void bindDataForView(ViewHolder holder, String item, int position) {

        ImageView rp_img = holder.getView(R.id.rp_img);
        ImageView rp_del = holder.getView(R.id.rp_del);
        // The size is set on the item root, so the image and the delete button are laid out inside
        // that square.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = eachW;
        params.height = eachW;
        holder.itemView.setLayoutParams(params);

        if (TextUtils.isEmpty(item)){
            rp_del.setVisibility(View.GONE);
            rp_img.setImageResource(R.drawable.bg_add_photo);
        }else{
            rp_del.setVisibility(View.VISIBLE);
            GlideUtil.loadRound(getContext(), item, eachW, rp_img);
        }

        rp_del.setOnClickListener(v -> {
            int count = ReportPhotoAdapter.this.getItemCount();
            // When there are four items and the last is a photo, a trailing "" is added before the
            // removal, so the list keeps an add tile. For example ["a","b","c","d"] becomes
            // ["a","b","c","d",""], and removing index 1 then leaves ["a","c","d",""]. With any
            // other count the item is simply removed.
            if (count == 4) {
                //最后添加一个默认空图
                String lastData = ReportPhotoAdapter.this.getItem(count-1);
                if (!lastData.equals("")) {
                    ReportPhotoAdapter.this.insertItem("");
                }
            }
            ReportPhotoAdapter.this.removeItem(position);
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_report_photo, parent));
    }
}
