/*
 * Lists cities where several rows can be highlighted at once. Each row's colour comes from the
 * isSel flag on its own CityBean, so the selection lives in the data rather than in the adapter.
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

public class AddressRightMoreAdapter extends RecyclerBaseAdapter<CityBean> {

    public AddressRightMoreAdapter(Context context, List<CityBean> dataList) {
        super(context, dataList);
    }


    @Override
    protected void bindDataForView(ViewHolder view, CityBean data, int position) {
        TextView alText = view.getView(R.id.al_text);
        // A change to isSel shows only once this row is bound again.
        alText.setTextColor(data.isSel ? 0xfff49c3f : 0xff333333);
        alText.setText(data.region_name);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_address_left, parent));
    }

}
