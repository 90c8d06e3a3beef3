/*
 * Full-width bottom sheet that offers share targets and a cancel button that closes it.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.commot.utils.StatusBarUtils;

public class ShareDialog extends BaseDialog {
    private TextView s_weiXin, s_pengYouQuan, s_cancel;

    /**
     * Uses NormalDialogStyle, the same style the address dialogs use.
     */
    public ShareDialog(Context context) {
        super(context, R.style.NormalDialogStyle);
    }

    @Override
    protected int getDialogWight() {
        // Full screen width, so together with bottom gravity the sheet spans the bottom edge.
        return StatusBarUtils.getScreenWidth(getContext());
    }

    @Override
    protected void initView() {
        s_weiXin = findViewById(R.id.s_weiXin);
        s_pengYouQuan = findViewById(R.id.s_pengYouQuan);

        s_cancel = findViewById(R.id.s_cancel);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        // Cancel only dismisses the dialog; it reports nothing back.
        s_cancel.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }
}
