/*
 * Shows the send_chioce layout in a dialog styled with ScaleDialogStyle; all three setup hooks are
 * empty, so it adds no behavior beyond what BaseDialog does with that layout.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;

import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialog;

public class ChioceProDialog extends BaseDialog {
    public ChioceProDialog(Context context) {
        super(context, R.style.ScaleDialogStyle);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.send_chioce;
    }
}
