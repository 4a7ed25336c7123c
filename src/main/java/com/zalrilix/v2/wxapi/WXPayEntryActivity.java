/*
 * Receives WeChat payment results for the app and shows the outcome on the pay_result screen. The
 * SDK handler is built in onCreate, and both the launch intent and any later intent from
 * onNewIntent go to api.handleIntent, which calls back onResp. A successful payment hides the
 * result views, returns to MyActivity, shows a toast and finishes. Any other error code shows an
 * error message and relabels the finish button as back; clicking that button closes the activity.
 */
package com.zalrilix.v2.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrilix.v2.R;
import com.zalrilix.v2.activity.BaseActivity;
import com.zalrilix.v2.activity.MyActivity;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.FormsFinishButton;

import roboguice.inject.InjectView;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,View.OnClickListener {

	private IWXAPI api;
	@InjectView(R.id.layout_finish)
	FormsFinishButton fButton;
	@InjectView(R.id.tv_wxzf_resp)
	TextView tvWxzfResp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		// Runs after setContentView because fButton is an injected view from that layout.
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent makes later getIntent calls return the newest result intent
		// instead of the one that first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void init(){
		fButton.setOnClickListener(this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LOGManager.d("onPayFinish, errCode = " + resp.errCode);
		if(resp.getType() == 5)  // 支付结果
		{  
			if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
				fButton.setVisibility(View.GONE);
				tvWxzfResp.setVisibility(View.GONE);
				Intent intent = new Intent(this, MyActivity.class);
		  		// CLEAR_TOP removes any activities above an existing MyActivity instance, so the
		  		// payment screens do not remain on the back stack.
		  		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  		startActivity(intent);
				showLongToast(R.string.wx_pay_success);
				finish();
			} else {
				fButton.setText(R.string.back);
				tvWxzfResp.setText(R.string.wx_pay_error);
				// Logs the error code followed by the SDK's error text for failed or cancelled
				// payments.
				LOGManager.e(resp.errCode + resp.errStr);
			}
		} 
	}

	@Override
	public void onClick(View v) {
		if(v == fButton)
			finish();
	}
}
