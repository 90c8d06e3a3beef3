/*
 * Confirmation dialog that shows a count text set by setCount, with cancel and confirm buttons.
 * Confirm closes the dialog and passes the clicked view to the listener, tagged with the type
 * given to setCount.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialog;

public class LookDataVipDialog extends BaseDialog {

    private TextView ldv_count;
    private TextView ldv_cancel, ldv_sure;
    private int type;

    public LookDataVipDialog setOnSureListener(View.OnClickListener onSureListener) {
        this.onSureListener = onSureListener;
        return this;
    }

    private View.OnClickListener onSureListener;

    /**
     * Writes to ldv_count, so initView must have run first; type is kept until confirm is pressed.
     */
    public LookDataVipDialog setCount(String count, int type) {
        this.type = type;
        ldv_count.setText(count);
        return this;
    }

    public LookDataVipDialog(Context context) {
        super(context, R.style.ScaleDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lookd_data_vip;
    }

    @Override
    protected void initView() {
        ldv_count = findViewById(R.id.ldv_count);
        ldv_cancel = findViewById(R.id.ldv_cancel);
        ldv_sure = findViewById(R.id.ldv_sure);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        ldv_cancel.setOnClickListener(view -> dismiss());
        ldv_sure.setOnClickListener(view -> {
            dismiss();
            // The tag is set before the callback so the listener can read the type with
            // view.getTag(); e.g. setCount("3", 2) yields tag 2.
            view.setTag(type);
            if (onSureListener != null) {
                onSureListener.onClick(view);
            }
        });
    }
}
