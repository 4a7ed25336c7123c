// Stand-in for WeChat's SDK (libammsdk): answers unpaid. The stand-in never makes a response; only a test's own
// subclass can.
package com.tencent.mm.sdk.modelbase;

/** 说明：微信响应基类（替身） */
public abstract class BaseResp {
	/**
	 * Only ERR_OK is defined here; the SDK's ErrCode also names failure codes such as
	 * ERR_USER_CANCEL.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
	public String errStr;

	public abstract int getType();
}
