package com.zalrilix.v2;

import android.content.Context;

import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.Utils;

/**
 * 说明：资源表。networkErrCode[ret][errCode] 为应答错误的提示：ret 1 为没有应答或应答损坏，ret 2 为账号错误
 */
public class Res {

	public static int[][] networkErrCode = {
			{},
			{ R.string.errorNetwork2, R.string.unknownNetErr },
			{ R.string.errVerifyCode, R.string.errUserUnknown, R.string.errPasswordRefused, R.string.errUserExists, R.string.errBadNumber },
	};

	/** 提示应答的错误，任意线程可调用 */
	public static void toastErrCode(Context context, ResponseInfo info) {
		int ret = info.getRet();
		int errCode = info.getErrCode();
		if (ret < networkErrCode.length && errCode < networkErrCode[ret].length) {
			Utils.showToast(context, context.getString(networkErrCode[ret][errCode]));
		} else {
			Utils.showToast(context, context.getString(R.string.unknownNetErr));
		}
	}

}
