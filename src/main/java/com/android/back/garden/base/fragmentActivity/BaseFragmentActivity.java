/*
 * Subclasses build their screens on this base activity. onCreate makes the status bar transparent
 * with content laid out beneath it and dark icons, inflates the subclass layout, binds views with
 * ButterKnife, then calls initView, obtainData and initEvent in that order. A press outside the
 * focused EditText hides the soft keyboard, and a touch that no view consumes finishes the screen.
 * Resources are pinned to a default configuration, and one reusable loading dialog is shown and
 * hidden through showProgress and dismissProgress. The binding made in onCreate is released in
 * onDestroy.
 */
package com.android.back.garden.base.fragmentActivity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.back.garden.commot.utils.CommonUtils;
import com.android.back.garden.ui.dialog.LoadingDialog;
import com.orhanobut.logger.Logger;

public abstract class BaseFragmentActivity extends FragmentActivity {


    /**
     * Set in onCreate once the layout is inflated, and released in onDestroy.
     */
    private Unbinder bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so translucentStatusBar finds no content child yet; only the
        // window flags and status-bar visibility take effect at this point.
        init();

        setContentView(setContentLayout());

        // Binding must follow setContentView so the annotated views exist in the inflated layout;
        // initView and the later hooks can then use them.
        bind = ButterKnife.bind(this, BaseFragmentActivity.this);

        initView();
        obtainData();
        initEvent();
    }

    private void init() {
        // translucentStatusBar replaces the system UI visibility flags outright, while
        // setDarkStatusIcon adds to the current ones, so this order keeps both the layout flags
        // and the light-status-bar flag.
        translucentStatusBar(true);
        setDarkStatusIcon(true);
    }

    /**
     * Returns the layout resource id.
     *
     * @return layout id
     */
    protected abstract int setContentLayout();

    protected abstract void initView();

    protected abstract void obtainData();

    protected abstract void initEvent();


    /**
     * 点击屏幕任意处关闭当前界面
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Reached only for touches that no view in the window consumed, so a tap on empty space
        // closes the screen.
        finish();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, before the event reaches any view; the event is still
        // dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                CommonUtils.hideSoftKeyboard(BaseFragmentActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The tests are strict, so the edges count as outside. Example: a field at left 100,
            // top 200, 300 wide and 50 tall spans x 100–400 and y 200–250; a press at (250, 225)
            // gives false, while one at (100, 225) or (250, 260) gives true.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // With no focus, or focus on something other than an EditText, the keyboard is never
        // hidden.
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    @Override
    public void onLowMemory() {
        Logger.e("内存不足");
        System.gc();
        super.onLowMemory();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration reset to defaults, font scale 1 among them, is applied on every
        // call. Dimensions read through getResources, including getDimension below, therefore do
        // not follow the system font size.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    /**
     * 沉浸状态栏
     */
    protected void translucentStatusBar(boolean hideStatusBarBackground) {
        Window window = getWindow();

        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With true, the status bar is drawn transparent and content is laid out beneath it. With
        // false, the translucent-status flag is used and the visibility flags are reset.
        if (hideStatusBarBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // This constant is zero, so it clears every system UI visibility flag set before,
            // including the light-status-bar flag.
            window.getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
        }

        ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);

        if (mChildView != null) {
            // Lets the first content child draw under the status bar instead of being padded for
            // it; requestApplyInsets makes the change apply on the next layout pass.
            mChildView.setFitsSystemWindows(false);

            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    /**
     * 设置状态栏图标深浅
     */
    public void setDarkStatusIcon(boolean bDark) {
        // Below API 23 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android6.0以后可以对状态栏文字颜色和图标进行修改
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // Edits the current flags so the other bits stay as they are; true sets the
                // light-status-bar flag, which gives dark icons.
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * 蒙层背景色透明度
     * 范围从0.0f到1.0f    0.0f代表完全透明，1.0f代表完全不透明。
     */

    protected void backgroundAlpha(float alpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = alpha;

        // The changed alpha applies only once the attributes are set back on the window.
        getWindow().setAttributes(lp);

    }

    protected float getDimension(int id) {

        return getResources().getDimension(id);

    }


    /**
     * Created on the first showProgress and reused after that; nothing here sets it back to null.
     */
    private LoadingDialog progressDialog;

    /**
     * 展示 进度
     *
     * @param cancelable     能否触摸消失
     * @param interceptBack  显示时是否拦截返回键
     */
    public void showProgress(String text, boolean cancelable, final boolean interceptBack) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
        }
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.setText(text);
        // Returning true consumes the key, so back is swallowed only while the dialog is showing
        // and interceptBack is true; every other key or case falls through to the dialog's default
        // handling. The listener is replaced on every call.
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> progressDialog != null
                && progressDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK && interceptBack);
        // A dialog already on screen is dismissed and shown again, so each call ends with one
        // fresh show.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog.show();

    }

    /**
     * 取消 进度显示
     */
    public void dismissProgress() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public Context getContext() {
        return BaseFragmentActivity.this;
    }


}
