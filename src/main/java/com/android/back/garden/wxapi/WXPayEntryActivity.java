/*
 * Receives WeChat payment results. The SDK reads the launching or re-delivered intent and calls
 * onResp. For payment responses, onResp shows a toast and reports success or error to the shared
 * PayListenerUtils instance. Every response, payment or not, then closes the activity.
 */
package com.android.back.garden.wxapi;

import android.content.Intent;

import com.android.back.garden.R;
import com.android.back.garden.app.App;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.pay.PayListenerUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends ToolbarBaseActivity implements IWXAPIEventHandler{


	@Override
	protected int setContentLayout() {
		return R.layout.activity_base;
	}


	@Override
	protected void initView() {
		App.wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void obtainData() {

	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		//此处为微信支付回调的界面
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// errCode 0 means success and -2 means the user cancelled; cancel and every other code
			// both call onError.
			if (resp.errCode == 0){
//				支付成功回调
				ToastUtils.show("支付成功");
				PayListenerUtils.getInstance().onSuccess();
			}else if(resp.errCode == -2){
//				取消支付回调
				ToastUtils.show("支付取消");
				PayListenerUtils.getInstance().onError();
			}else {
//				支付失败回调
				ToastUtils.show("支付失败");
				PayListenerUtils.getInstance().onError();

			}

		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest intent when this activity instance is
		// reused.
		setIntent(intent);
		App.wxApi.handleIntent(intent, this);
	}
}
