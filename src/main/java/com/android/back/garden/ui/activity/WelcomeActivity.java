/*
 * Splash screen that waits 2000 ms, then opens LoginActivity and finishes itself.
 */
package com.android.back.garden.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.ui.activity.login.LoginActivity;

public class WelcomeActivity extends ToolbarBaseActivity {


    ImageView imLog;
    /**
     * Created on the main thread, so the delayed task runs there, and onDestroy can remove it by
     * passing null to clear every pending callback.
     */
    private final Handler handler = new Handler();

    @Override
    protected int setContentLayout() {
        return R.layout.activity_welcome2;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void obtainData() {
        // After 2000 ms this opens login and finishes, so Back does not return to this screen.
        // If the screen is closed before then, onDestroy cancels it.
        handler.postDelayed(() -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        },2000);
    }

    @Override
    protected void initEvent() {

    }
    private void initAnimator(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills imLog through WelcomeActivity_ViewBinding; it needs super.onCreate to have run
        // first.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
