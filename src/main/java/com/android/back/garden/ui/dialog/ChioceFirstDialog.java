/*
 * Shows a bottom sheet with a three-column grid of named items, in which the user may select a
 * single item and confirm it. setBean loads the items and clears every selection, setString can
 * preselect items by name, and tapping a cell toggles its state between 0 and 1 while x counts the
 * selections. Confirm joins the selected names with "/" and the ids with "," for onSure. The
 * dismiss button closes the sheet and passes the setBean list to onDiss. setBean and setString use
 * the adapter made in initView, so initView must come first.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.bean.IndexBean;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.adapter.login.CreatClass_Adapter;

import java.util.ArrayList;
import java.util.List;

public class ChioceFirstDialog extends BaseDialog {

    RecyclerView rvPop;
    TextView popSure;

    String industry = "";
    String id = "";
    private List<IndexBean> dissData = new ArrayList<>();
    private OnPersonListener onPersonListener;
    CreatClass_Adapter creatClass_adapter;

    public ChioceFirstDialog(Context context) {
        super(context, R.style.NormalDialogStyle);
    }

    @Override
    protected boolean getCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogWight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moudle_creatclass;
    }

    /**
     * names must not be null, or isEmpty throws. Every matching "/"-separated name is marked
     * selected and adds one to x, so this can select more than the tap limit allows. Call this
     * after setBean.
     */
    public void setString(String names) {
        if (!names.isEmpty()) {
            String[] str = names.split("/");
            if (str != null) {
                for (String name : str) {
                    for (int i = 0; i < creatClass_adapter.getItemCount(); i++) {
                        if (name.equals(creatClass_adapter.getItem(i).getName())) {
                            creatClass_adapter.getItem(i).setIndustrySate(1);
                            x++;
                            break;
                        }
                    }
                }

            }
            creatClass_adapter.notifyDataSetChanged();
        }
    }

    /**
     * dissData receives the same objects, not copies, so the reset to 0 below also shows in it.
     * Each call replaces dissData and, as every item is unselected, starts x again at 1.
     */
    public void setBean(List<IndexBean> bean) {
        dissData.clear();
        dissData.addAll(bean);
        x = 1;
        for (int i = 0; i < bean.size(); i++) {
            bean.get(i).setIndustrySate(0);
        }
        creatClass_adapter.replaceData(bean);
    }

    @Override
    protected void initView() {

        rvPop = findViewById(R.id.pop_rv);
        // The adapter begins with an empty list and shows items only after setBean calls
        // replaceData.
        creatClass_adapter = new CreatClass_Adapter(getContext(), new ArrayList<>());
        rvPop.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        rvPop.setAdapter(creatClass_adapter);
        creatClass_adapter.notifyDataSetChanged();

        popSure = findViewById(R.id.pop_su);        //确定

    }

    // 已选数量加一，最多可选1项
    int x = 1;

    @Override
    protected void initEvent() {

        // The dialog closes first; then onDiss receives dissData, the list saved by the most
        // recent setBean call.
        findViewById(R.id.pop_dismiss).setOnClickListener(v -> {
            dismiss();
            if (onPersonListener != null) onPersonListener.onDiss(dissData);
        });          //消失
        creatClass_adapter.setOnRecyclerItemListener((view, position) -> {
            // Tapping a selected cell deselects it and lowers x, whatever the current count is.
            if (creatClass_adapter.getItem(position).getIndustrySate() == 1) {
                creatClass_adapter.getItem(position).setIndustrySate(0);
                creatClass_adapter.notifyDataSetChanged();
                x--;
            } else {
                // x starts at 1, so the first pick raises it to 2, and any later pick with x at 2
                // shows the toast instead; deselecting brings x back to 1 and frees the slot.
                if (x <= 1) {
                    // A cell whose state is neither 1 nor 0 is left alone, and x stays unchanged.
                    if (creatClass_adapter.getItem(position).getIndustrySate() == 0) {
                        creatClass_adapter.getItem(position).setIndustrySate(1);
                        creatClass_adapter.notifyDataSetChanged();
                        x++;
                    }
                } else {
                    ToastUtils.show("最多可选1项");
                }
            }
        });


        // Built once and cleared on each confirm, so it reflects only the selection at the latest
        // tap.
        List<IndexBean> listBeans = new ArrayList<>();
        popSure.setOnClickListener(new View.OnClickListener() {    //确定
            @Override
            public void onClick(View v) {
                industry = "";
                id = "";
                listBeans.clear();
                for (int i = 0; i < creatClass_adapter.getItemCount(); i++) {
                    if (creatClass_adapter.getItem(i).getIndustrySate() == 1) {
                        listBeans.add(creatClass_adapter.getItem(i));
                    }
                }
                // For example, if setString preselected A (id 3) and B (id 7), the result is
                // industry "A/B" and id "3,7", in adapter order.
                for (int i = 0; i < listBeans.size(); i++) {
                    if (i == 0) {
                        industry = listBeans.get(i).getName();
                        id = listBeans.get(i).getId();
                    } else {
                        industry += "/" + listBeans.get(i).getName();
                        id += "," + listBeans.get(i).getId();
                    }
                }
                // When nothing is selected, a toast appears and the sheet stays open; onSure runs
                // only with a non-empty industry string.
                if (industry.equals("")) {
                    ToastUtils.show("请选择行业");
                } else {
                    if (onPersonListener != null) onPersonListener.onSure(industry, id);
                    dismiss();
                }
            }
        });
    }

    public ChioceFirstDialog setOnPersonListener(OnPersonListener onPersonListener) {
        this.onPersonListener = onPersonListener;
        return this;
    }


    /**
     * onSure receives the joined names and ids of a confirmed selection; onDiss receives the
     * setBean list when the sheet is closed with the dismiss button.
     */
    public interface OnPersonListener {
        void onSure(String industry, String id);

        void onDiss(List<IndexBean> bean);
    }

    @Override
    protected void initData() {
    }

}
