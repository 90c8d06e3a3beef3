/*
 * Binds evaluation tag chips, each showing its label and count. The user can toggle chips that are
 * not yet evaluated, and the count changes locally as they do. After issetle("1"), every chip is
 * drawn as selected and taps are ignored.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.UserEvaluationBean;
import com.android.back.garden.commot.utils.ToastUtils;

import java.util.List;

public class UserEvaluationAdapter extends RecyclerBaseAdapter<UserEvaluationBean> {
    /**
     * The default "0" leaves chips editable. Only "1" switches them to read-only.
     */
    private String astatus = "0";

    public UserEvaluationAdapter(Context context, List<UserEvaluationBean> list) {
        super(context, list);
    }

    /**
     * Taps are blocked at once, because the click listener reads astatus at tap time. The
     * all-selected look appears only when rows are bound again.
     */
    public void issetle(String status){
        astatus=status;
    }



    @Override
    protected void bindDataForView(ViewHolder holder, UserEvaluationBean item, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(item.label_name + "(" + item.count + ")");
        // A chip is selected if the server marks it evaluated (is_comment "2") or the user picked
        // it locally.
        textView.setSelected("2".equals(item.is_comment) || item.isSel);

        textView.setOnClickListener(v -> {
            if(astatus.equals("1"))
            {
                return;
            }
            if ("2".equals(item.is_comment)) {
                ToastUtils.show("已经评价过此标签了哦～");
            } else {
                // Toggling moves the count by one. For example, 3 becomes 4 on select and goes
                // back to 3 on deselect. notifyItemChanged then rebinds the chip to show it.
                item.isSel = !item.isSel;
                item.count += item.isSel ? 1:-1;
                notifyItemChanged(position);
            }
        });
        // This runs after the earlier setSelected, so in read-only mode it overrides that state
        // for every chip.
        if(astatus.equals("1"))
        {
            textView.setSelected(true);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_user_evaluation, parent));
    }
}
