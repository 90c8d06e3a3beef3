package com.android.back.garden.base.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.back.garden.R;
import com.android.back.garden.app.App;

/**
 * Sets the shell layout (activity_base) and runs initView, obtainData and initEvent in that
 * order. Keeps App's activity list and current activity.
 */
public abstract class BaseActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(this);
        translucentStatusBar();
        // ToolbarBaseActivity nests setContentLayout() inside the shell's base_contentRl.
        setContentView(R.layout.activity_base);
        initView();
        obtainData();
        initEvent();
    }

    /**
     * Content draws under a transparent status bar with dark icons; setStatusBar sizes the
     * placeholder views.
     */
    private void translucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setCurActivity(this);
    }

    @Override
    protected void onDestroy() {
        App.removeActivity(this);
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    protected float getDimension(int id) {
        return getResources().getDimension(id);
    }
}
