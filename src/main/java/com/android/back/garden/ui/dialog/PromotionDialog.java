/*
 * Asks for an invite code. Confirm rejects an empty field with a toast and otherwise hands the
 * text to the OnPersonListener without closing the dialog; the tv_diss button closes it.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.commot.utils.ToastUtils;

public class PromotionDialog extends BaseDialog {


    EditText invite_code;

    public PromotionDialog(Context context) {
        super(context, R.style.ScaleDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_promotion;
    }

    @Override
    protected void initView() {
        invite_code = findViewById(R.id.invite_code);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {

        findViewById(R.id.tv_diss).setOnClickListener(view -> {
            dismiss();
        });

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; a code made of spaces passes through
                // unchanged.
                if (invite_code.getText().toString().equals("")) {
                    ToastUtils.show("请填写邀请码");
                    return;
                }

                if (onPersonListener != null) {
                    // The dialog is not dismissed here, so it stays open after a valid entry
                    // unless the caller closes it.
                    onPersonListener.onSure(invite_code.getText().toString());
                }
            }
        });

    }

    private OnPersonListener onPersonListener;

    /**
     * Returns this so it can be chained after the constructor.
     */
    public PromotionDialog setOnPersonListener(OnPersonListener onPersonListener) {
        this.onPersonListener = onPersonListener;
        return this;
    }

    public interface OnPersonListener {
        /**
         * Receives the entered text as typed.
         */
        void onSure(String invite_code);
    }


}
