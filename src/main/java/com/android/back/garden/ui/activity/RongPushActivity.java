/*
 * Receives push notifications opened through a rong-scheme URI, logs their pushId, pushContent and
 * extra query values, and then closes itself as soon as data loading begins.
 */
package com.android.back.garden.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;

/**
 * @描述 推送接收
 */
public class RongPushActivity extends ToolbarBaseActivity {

	@Override
	protected int setContentLayout() {
		return R.layout.activity_base;
	}

	@Override
	protected void initView() {
		getPushMessage(getIntent());
	}

	@Override
	protected void obtainData() {
		//处理结束
		finish();
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A push delivered to an already running instance goes through the same parsing that
		// initView uses.
		getPushMessage(intent);
	}

	private void getPushMessage(Intent intent) {
		if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
			String id = intent.getData().getQueryParameter("pushId");
			String content = intent.getData().getQueryParameter("pushContent");
			String extra = intent.getData().getQueryParameter("extra");
			Log.d("TestPushActivity", "--content:" + content + "--id:" + id + "---extra:" + extra);
		}
	}
}
