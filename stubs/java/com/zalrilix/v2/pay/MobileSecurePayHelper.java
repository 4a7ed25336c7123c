// Stand-in for Alipay's client SDK (MSP): answers unpaid. It only looks whether the Alipay secure-pay client is installed.
package com.zalrilix.v2.pay;

import android.app.Activity;
import android.content.pm.PackageManager;

/** 说明：检测支付宝安全支付客户端是否安装（替身，未安装时以对话框提示） */
public class MobileSecurePayHelper {
	private Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		try {
			mContext.getPackageManager().getPackageInfo("com.alipay.android.app", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			BaseHelper.showDialog(mContext, "提示", "未安装支付宝客户端，未支付", android.R.drawable.ic_dialog_alert);
			return false;
		}
	}
}
