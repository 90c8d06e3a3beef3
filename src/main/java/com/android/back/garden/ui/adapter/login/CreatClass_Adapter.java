/*
 * Binds each IndexBean to a single-text item row. The row shows the bean's name, and the text is
 * enabled only when the bean's industry state is 1, so a row looks active or greyed out according
 * to that flag.
 */
package com.android.back.garden.ui.adapter.login;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.IndexBean;

import java.util.List;

public class CreatClass_Adapter extends RecyclerBaseAdapter<IndexBean> {

    public CreatClass_Adapter(Context context, List<IndexBean> datas) {
        super(context, datas);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, final IndexBean bean, final int position) {
        TextView tv = holder.getView(R.id.card_show_text_1);
        tv.setText(bean.getName());
        // Both branches set the enabled flag because a recycled holder keeps the state of the row
        // it last showed. Any state other than 1, including 0, disables the text.
        if (bean.getIndustrySate() == 1) {
            tv.setEnabled(true);
        } else {
            tv.setEnabled(false);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(getView(R.layout.moudle_creatclass_item, parent));
    }
}
