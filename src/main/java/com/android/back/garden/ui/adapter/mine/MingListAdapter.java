/*
 * Shows ledger rows from MingListBean, each with an entry name and a signed money amount. The sign
 * comes from the income flag, and the money string is shown raw, with no formatting of its own.
 */
package com.android.back.garden.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.MingListBean;

import java.util.List;

public class MingListAdapter extends RecyclerBaseAdapter<MingListBean> {


    public MingListAdapter(Context context, List<MingListBean> datas) {
        super(context, datas);


    }

    @Override
    protected void bindDataForView(ViewHolder holder, final MingListBean bean, final int position) {

        TextView name = holder.getView(R.id.tv_name);
        TextView num = holder.getView(R.id.tv_num);
        name.setText(bean.getName());

        // Only an income of "1" counts as a gain. Any other value, "0" included, prints a minus,
        // so money 20 reads either "+20" or "-20".
        if (bean.getIncome().equals("1")) {
            num.setText("+" + bean.getMoney());
        } else {
            num.setText("-" + bean.getMoney());
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.ming_item, parent);
        return new ViewHolder(view);
    }
}
