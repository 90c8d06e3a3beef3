/*
 * Base activity that places a subclass's layout inside a shared root layout, can prepend a title
 * bar with a status bar spacer, and provides a reusable loading dialog, an image viewer and window
 * inset handling. A subclass first calls setContentView with a root layout that contains
 * base_contentRl. That call inflates setContentLayout() into it and binds ButterKnife. The
 * addTitleLayout variants insert into rootView, so they must run after setContentView.
 */
package com.android.back.garden.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.back.garden.R;
import com.android.back.garden.commot.utils.StatusBarUtils;
import com.android.back.garden.ui.dialog.LoadingDialog;
import com.android.back.garden.widget.imagewatcher.ImageWatcher;
import com.android.back.garden.widget.imagewatcher.ImageWatcherHelper;
import com.android.back.garden.widget.imagewatcher.helper.DecorationLayout;
import com.android.back.garden.widget.imagewatcher.helper.DotIndexProvider;
import com.android.back.garden.widget.imagewatcher.helper.GlideSimpleLoader;
import com.android.back.garden.widget.imagewatcher.helper.LoadingUIProvider;
import com.orhanobut.logger.Logger;

public abstract class ToolbarBaseActivity extends PermissionsActivity {
    /**
     * Set in setContentView and released in onDestroy; it stays null if setContentView never ran,
     * which is why onDestroy checks it.
     */
    private Unbinder bind;

    private LoadingDialog progressDialog;
    /**
     * The inflated root given to setContentView; title bars are inserted into it at index 0.
     */
    protected ViewGroup rootView;

    /**
     * 图片查看
     */
    public ImageWatcherHelper iwHelper;
    /**
     * Used by iwHelper as its overlay view and page-change listener; both fields stay null until
     * initImageWatcher runs.
     */
    public DecorationLayout layDecoration;
    private FrameLayout baseContentRl;

    @Override
    public void setContentView(int layoutResID) {
        // The root layout must contain a view with id base_contentRl; otherwise baseContentRl is
        // null and addView throws.
        rootView = (ViewGroup) getLayoutInflater().inflate(layoutResID, null);
        super.setContentView(rootView);
        baseContentRl = findViewById(R.id.base_contentRl);
        View subContentView = getLayoutInflater().inflate(setContentLayout(), baseContentRl, false);
        baseContentRl.addView(subContentView);
        // Binding runs after both layouts are attached, so views from the root layout and the
        // subclass layout can both be bound.
        bind = ButterKnife.bind(this, this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so it is not left showing once the
        // activity is destroyed.
        dismissProgress();
        if (bind != null) {
            bind.unbind();
        }
        super.onDestroy();
    }

    /**
     * 处理沉浸式
     */
    protected void setStatusBar(int statusResource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View status = findViewById(statusResource);
            // The spacer view becomes visible and its height is set to the value returned by
            // StatusBarUtils.getStatusHeight.
            status.setVisibility(View.VISIBLE);
            int height = StatusBarUtils.getStatusHeight(getContext());
            // The height change is posted to the view's message queue instead of being applied at
            // once.
            status.post(() -> {
                ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
                layoutParams.height = height;
                status.setLayoutParams(layoutParams);
            });
        }
    }

    protected void addTitleLayout(String title) {
        addTitleLayout(title, 0, null);
    }

    protected void addTitleLayout(String title, int iconRes, View.OnClickListener listener) {
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_title, rootView, false);
        // Index 0 places the title bar ahead of every existing child of rootView.
        rootView.addView(titleView, 0);
        setStatusBar(R.id.t_status);
        ImageView back = titleView.findViewById(R.id.t_back);
        back.setOnClickListener(v -> {
            finish();
        });
        TextView titleTv = titleView.findViewById(R.id.t_title);
        titleTv.setText(title);

        ImageView rightBtn = titleView.findViewById(R.id.t_rightIv);
        // Through the single-argument overload, iconRes is 0 and listener is null, so the right
        // button gets no image and no click handler.
        rightBtn.setImageResource(iconRes);
        rightBtn.setOnClickListener(listener);

    }

    protected void addTitleLayout(String title, int textColor, String rightText, View.OnClickListener listener) {
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_title2, rootView, false);
        rootView.addView(titleView, 0);
        setStatusBar(R.id.t_status);
        ImageView back = titleView.findViewById(R.id.t_back);
        back.setOnClickListener(v -> {
            finish();
        });
        TextView titleTv = titleView.findViewById(R.id.t_title);
        titleTv.setText(title);

        TextView rightBtn = titleView.findViewById(R.id.t_rightTv);
        rightBtn.setText(rightText);
        // textColor is passed straight to setTextColor, so it must be a color value, not a
        // resource id.
        rightBtn.setTextColor(textColor);
        rightBtn.setOnClickListener(listener);

    }

    public void showProgress(String message, boolean cancelTouch, boolean cancelBack) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
        }
        progressDialog.setCanceledOnTouchOutside(cancelTouch);
        progressDialog.setText(message);
        // The listener returns true, which consumes the back key, only when the dialog is showing
        // and cancelBack is true. In every other case the dialog's default key handling applies.
        progressDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> progressDialog != null && progressDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK && cancelBack);
        // A dialog that is already showing is dismissed first, so show is always called on a
        // hidden dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 跳转activity
     */
    protected void startActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void initImageWatcher() {
        layDecoration = new DecorationLayout(this);
        // layDecoration is created first because the builder uses it as the overlay and page
        // listener. It is attached back to the helper once the helper exists.
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader())
                .setTranslucentStatus(0)
                .setErrorImageRes(R.drawable.a_moren_fang) // 配置error图标
                .setOnPictureLongPressListener((imageView, uri, pos) -> {
                })
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {

                    @Override
                    public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri, float animatedValue, int actionTag) {
                    }

                    @Override
                    public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionTag) {
                        // Only entry into the displaying state is logged; other state changes are
                        // ignored.
                        if (actionTag == ImageWatcher.STATE_ENTER_DISPLAYING) {
                            Logger.d("点击了图片 [" + position + "]" + uri);
                        }
                    }
                })
                .setOtherView(layDecoration)
                .addOnPageChangeListener(layDecoration)
                .setIndexProvider(new DotIndexProvider())
                .setLoadingUIProvider(new LoadingUIProvider());
        layDecoration.attachImageWatcher(iwHelper);

    }

    /**
     * 按内容根视图的系统窗口内边距设置rootView的内边距，否则请求重新分发insets
     */
    public void fitsSystemWindow(Activity activity, View rootView) {
        boolean applyInsets = true;
        View view = activity.findViewById(android.R.id.content);
        if (view instanceof ViewGroup) {
            ViewGroup contentRootView = (ViewGroup) view;
            View contentView = contentRootView.getChildAt(0);
            // Example: if the first content child fits system windows and has padding (0, 63, 0,
            // 0), rootView gets that same padding and no inset request is made.
            if (contentView != null && ViewCompat.getFitsSystemWindows(contentView)) {
                rootView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), contentView.getPaddingBottom());
                applyInsets = false;
            }
        }
        if (applyInsets) {
            // Otherwise the passed rootView, which shadows the field of the same name, requests a
            // new dispatch of window insets.
            ViewCompat.requestApplyInsets(rootView);
        }
    }
}
