// Stand-in for WeChat's SDK (libammsdk): answers unpaid. It looks whether WeChat is installed, and never hands a
// handler any response: there is no WeChat to have sent one.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** 说明：微信接口工厂（替身） */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			// Never calls the handler, unlike the SDK, which dispatches a WeChat result intent to
			// onResp.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
