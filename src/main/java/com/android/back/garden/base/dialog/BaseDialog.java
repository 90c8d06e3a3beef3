package com.android.back.garden.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base dialog. The constructor sets the layout, runs initView, initData and initEvent and applies
 * the window size, so setters may touch the views right after construction.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(getLayoutId());
        initView();
        initData();
        initEvent();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(getDialogGravity());
            window.setLayout(getDialogWight(), getDialogHeight());
        }
        setCanceledOnTouchOutside(getCanceledOnTouchOutside());
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * Width in px, or -1 (MATCH_PARENT) / -2 (WRAP_CONTENT).
     */
    protected int getDialogWight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    protected boolean getCanceledOnTouchOutside() {
        return true;
    }

    protected float getDimension(int id) {
        return getContext().getResources().getDimension(id);
    }
}
