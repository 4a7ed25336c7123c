/*
 * Maps server reply codes and selection indices to string and drawable resource ids. toastErrCode
 * looks up a two-level table by the reply's ret and errCode and shows a toast. Any pair outside
 * the table falls back to the generic unknown-error text. The country arrays and the card arrays
 * are parallel tables indexed by position, so an entry added or reordered in one array must be
 * matched in every array of its group.
 */
package com.zalrilix.v2;

import android.content.Context;

import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.Utils;

/**
 * 说明：资源表。networkErrCode[ret][errCode] 为应答错误的提示：ret 1 为没有应答或应答损坏，ret 2 为账号错误
 */
public class Res {

	/**
	 * Row index is ret and column index is errCode. Row 0 is empty, so a reply with ret 0 always
	 * reaches the fallback toast.
	 */
	public static int[][] networkErrCode = {
			{},
			{ R.string.errorNetwork2, R.string.unknownNetErr },
			{ R.string.errVerifyCode, R.string.errUserUnknown, R.string.errPasswordRefused, R.string.errUserExists, R.string.errBadNumber, R.string.errOldPassword },
			{ R.string.errDateBegin, R.string.errDateEnd, R.string.errDateOverlap, R.string.errNoPackage, R.string.errBalance }, // ret 3：商城
			{ R.string.errCoupon, R.string.errShipFull, R.string.errOrderState }, // ret 4：订单
			{ R.string.errGroupUnknown, R.string.errNotGroupOwner }, // ret 5：群
			{ R.string.errTripUnknown, R.string.selDataFlow }, // ret 6：行程与续费
	};

	/** 提示应答的错误，任意线程可调用 */
	public static void toastErrCode(Context context, ResponseInfo info) {
		int ret = info.getRet();
		int errCode = info.getErrCode();
		// Both indices are checked against this specific row. ret 2 with errCode 3 shows
		// errUserExists, while ret 5 with errCode 2, or ret 7 with any code, shows unknownNetErr
		// instead of throwing.
		if (ret >= 0 && errCode >= 0 && ret < networkErrCode.length && errCode < networkErrCode[ret].length) {
			Utils.showToast(context, context.getString(networkErrCode[ret][errCode]));
		} else {
			Utils.showToast(context, context.getString(R.string.unknownNetErr));
		}
	}

	/** 选择国家：国家名、区号、国旗，三表同序 */
	public static int[] countryName = { R.string.c_china, R.string.Hongkong, R.string.c_macau, R.string.c_taiwan, R.string.America,
			R.string.c_canada, R.string.c_uk, R.string.c_france, R.string.c_germany, R.string.c_italy, R.string.c_russia, R.string.c_japan,
			R.string.c_korea, R.string.Thailand, R.string.c_singapore, R.string.c_malaysia, R.string.Indonesia, R.string.c_philippines,
			R.string.c_vietnam, R.string.c_australia };
	/**
	 * Same order and length (twenty) as countryName. The United States and Canada both use n_1, so
	 * a code alone does not identify one country.
	 */
	public static int[] countryNum = { R.string.n_86, R.string.n_852, R.string.n_853, R.string.n_886, R.string.n_1, R.string.n_1,
			R.string.n_44, R.string.n_33, R.string.n_49, R.string.n_39, R.string.n_7, R.string.n_81, R.string.n_82, R.string.n_66,
			R.string.n_65, R.string.n_60, R.string.n_62, R.string.n_63, R.string.n_84, R.string.n_61 };
	public static int[] countryIcon = { R.drawable.flag_china, R.drawable.flag_hk, R.drawable.flag_macau, R.drawable.flag_taiwan,
			R.drawable.flag_usa, R.drawable.flag_canada, R.drawable.flag_uk, R.drawable.flag_france, R.drawable.flag_germany,
			R.drawable.flag_italy, R.drawable.flag_russia, R.drawable.flag_japan, R.drawable.flag_korea, R.drawable.flag_thailand,
			R.drawable.flag_singapore, R.drawable.flag_malaysia, R.drawable.flag_indonesia, R.drawable.flag_philippines,
			R.drawable.flag_vietnam, R.drawable.flag_australia };

	/** 卡类型（1 实体SIM卡，2 蓝牙盒子卡，3 无需寄卡）与卡尺寸（1 标准，2 Micro，3 Nano）；0 为未知 */
	public static int[] cardType = { R.string.cardUnknown, R.string.tv_card_one, R.string.tv_card_two, R.string.tv_card_three };
	/**
	 * Index 0 is the unknown entry in both arrays, so type and size values 0 to 3 map directly. In
	 * simCard only row 1 has size columns, so every other type must be read with size index 0.
	 */
	public static int[] cardSize = { R.string.cardUnknown, R.string.stdHardCard, R.string.microHardCard, R.string.nanoHardCard };
	/** [卡类型][卡尺寸]：只有实体SIM卡分尺寸 */
	public static int[][] simCard = { { R.string.cardUnknown }, { R.string.tv_card_one, R.string.simStd, R.string.simMicro, R.string.simNano },
			{ R.string.tv_card_two }, { R.string.tv_card_three } };

}
