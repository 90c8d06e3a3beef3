/*
 * Lists provinces with exactly one row highlighted, the first one until a different index is set.
 * Setting an index redraws only the old and new rows.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.ProvinceBean;

import java.util.List;

public class AddressLeftAdapter extends RecyclerBaseAdapter<ProvinceBean> {
    /**
     * Starts at 0, so the first province shows as selected before any tap.
     */
    private int selIndex = 0;

    public AddressLeftAdapter(Context context, List<ProvinceBean> dataList) {
        super(context, dataList);
    }

    /**
     * Returns false when the index is unchanged, so a caller can skip reloading. Example: moving
     * from 0 to 3 rebinds only rows 0 and 3 and returns true.
     */
    public boolean setSelectIndex(int selIndex) {
        int oldIndex = this.selIndex;
        if (oldIndex == selIndex) return false;
        this.selIndex = selIndex;
        notifyItemChanged(oldIndex);
        notifyItemChanged(this.selIndex);
        return true;
    }

    @Override
    protected void bindDataForView(ViewHolder view, ProvinceBean data, int position) {
        TextView alText = view.getView(R.id.al_text);
        boolean isSel = position == selIndex;
        // A selected row gets orange text on a dark background, and every other row gets dark text
        // on white.
        alText.setTextColor(isSel ? 0xfff49c3f : 0xff333333);
        alText.setBackgroundColor(!isSel ? Color.WHITE : 0xff333333);
        alText.setText(data.region_name);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_address_left, parent));
    }
}
