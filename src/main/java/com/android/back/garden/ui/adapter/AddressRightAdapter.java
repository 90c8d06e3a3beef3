/*
 * Lists cities with at most one highlighted row and none at first. Replacing the list clears the
 * selection, and setting an index redraws only the old and new rows.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.CityBean;

import java.util.List;

public class AddressRightAdapter extends RecyclerBaseAdapter<CityBean> {
    /**
     * -1 means no city is selected.
     */
    private int selIndex = -1;

    public AddressRightAdapter(Context context, List<CityBean> dataList) {
        super(context, dataList);
    }

    /**
     * Returns false for the current index. Otherwise it rebinds the previous and new rows, for
     * example -1 to 2 notifies -1 and 2.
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
    protected void bindDataForView(ViewHolder view, CityBean data, int position) {
        TextView alText = view.getView(R.id.al_text);
        boolean isSel = position == selIndex;
        // Only the text colour marks the selection here; the background is left as the layout sets
        // it.
        alText.setTextColor(isSel ? 0xfff49c3f : 0xff333333);
        alText.setText(data.region_name);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_address_left, parent));
    }

    @Override
    public void replaceData(List<CityBean> dataList) {
        // Cleared before the new list is bound, so the old index cannot highlight a row of the new
        // list.
        selIndex = -1;
        super.replaceData(dataList);
    }
}
