// Stand-in for Alipay's client SDK (MSP): answers unpaid. No Alipay public key is held, so no signature can be
// verified and every check reports failure (1, as the callers compare it).
package com.zalrilix.v2.pay;

/** 说明：支付结果验签（替身，无公钥，验签一律失败） */
public class ResultChecker {
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		return RESULT_CHECK_SIGN_FAILED;
	}
}
