// Stand-in for WeChat's SDK (libammsdk): answers unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/** 说明：微信接口（替身） */
public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
