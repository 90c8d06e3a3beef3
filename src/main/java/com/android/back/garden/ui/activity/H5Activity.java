/*
 * Shows one of two local HTML pages in a web view, chosen by the "type" extra. Only "2" selects
 * the privacy page. Any other value, or no extra at all, gives the user agreement, for both the
 * title and the asset file.
 */
package com.android.back.garden.ui.activity;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.widget.webview.BaseWebView;

/**
 * 用户协议 (extra "type" "1") and 隐私政策 ("2"), bundled pages in assets.
 */
public class H5Activity extends ToolbarBaseActivity {
    private BaseWebView webView;
    private boolean isPrivacy;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initView() {
        isPrivacy = "2".equals(getIntent().getStringExtra("type"));
        addTitleLayout(isPrivacy ? "隐私政策" : "用户协议");
        webView = findViewById(R.id.h5_webView);
    }

    @Override
    protected void obtainData() {
        webView.loadUrl("file:///android_asset/" + (isPrivacy ? "privacy.html" : "agreement.html"));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void onDestroy() {
        // Skipped when webView was never assigned; destruction runs before the activity's own
        // teardown.
        if (webView != null) webView.destruction();
        super.onDestroy();
    }
}
