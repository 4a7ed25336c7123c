// Stand-in for Alipay's client SDK (MSP): answers unpaid. There is no Alipay pay service to bind, so nothing is sent
// and no result is ever posted to the callback.
package com.zalrilix.v2.pay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

/** 说明：支付宝安全支付调用（替身，无法连接支付服务，不支付） */
public class MobileSecurePayer {

	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		Log.i("MobileSecurePayer", "支付宝支付服务不可用，未支付：" + strOrderInfo);
		return false;
	}
}
