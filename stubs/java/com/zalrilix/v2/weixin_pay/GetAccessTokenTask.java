// Stand-in for the WeChat pay task (access token, prepay id, pay request through WeChat's SDK): answers unpaid.
// It sends no pay request; it only tells the user the order stays unpaid.
package com.zalrilix.v2.weixin_pay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 说明：微信支付（替身，不支付） */
public class GetAccessTokenTask {
	private Activity context;
	private String tradeNo;

	public GetAccessTokenTask(Activity context, String tradeNo, String body, double totalFee) {
		this.context = context;
		this.tradeNo = tradeNo;
	}

	public void execute() {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		String str = api.isWXAppInstalled() ? "微信支付不可用" : "未安装微信";
		Toast.makeText(context, str + "，订单" + tradeNo + "未支付", Toast.LENGTH_LONG).show();
	}
}
