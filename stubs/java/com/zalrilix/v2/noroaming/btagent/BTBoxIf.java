// Stand-in for the Bluetooth SIM box and its interface library: the box holds one SIM (IMSI, SMS centre, own number
// and the secret key Ki) and answers the app's SIM reads and authentication, synchronously, into AppMessage.msgResp.
package com.zalrilix.v2.noroaming.btagent;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 说明：旅信盒（替身）。应答格式同 AuthManager 的解析：基本信息按标签 0x01/0x09/0x0A，鉴权 [3]=0 后为结果
 */
public class BTBoxIf {

	public static String imsi = "460001234567890", smsp = "8613800100500", msisdn = "13800138000";
	public static byte[] ki = "zalrilix-sim-ki!".getBytes();

	public static void initBTBoxIntf(int mode) {
		AppMessage.msgResp = null;
	}

	/** 检卡：[3] 为 0 表示卡正常（盒中有卡，即有 IMSI），否则为 1 */
	public static void testCard() {
		AppMessage.msgResp = new byte[] { 0x01, 4, 0, (byte) (imsi == null ? 1 : 0) };
	}

	/** 基本信息：[2] 0x01 IMSI（EF_IMSI 9 字节），[13] 0x09 短信中心，[28] 0x0A 本机号码 */
	public static void readEssenInfo(byte[] req) {
		byte[] r = new byte[30 + msisdn.length()];
		r[0] = 0x02;
		r[1] = (byte) r.length;
		r[2] = 0x01;
		r[3] = 9;
		r[4] = 8;
		r[5] = (byte) ((imsi.charAt(0) - '0') << 4 | 9);
		for (int i = 1; i < 15; i += 2) {
			r[6 + i / 2] = (byte) ((imsi.charAt(i + 1) - '0') << 4 | (imsi.charAt(i) - '0'));
		}
		r[13] = 0x09;
		r[14] = (byte) smsp.length();
		System.arraycopy(smsp.getBytes(), 0, r, 15, smsp.length());
		r[28] = 0x0A;
		r[29] = (byte) msisdn.length();
		System.arraycopy(msisdn.getBytes(), 0, r, 30, msisdn.length());
		AppMessage.msgResp = r;
	}

	/** 鉴权：pdu [1] 0 为 2G（得 4 字节 SRES），1 为 3G（得 8 字节 RES）；RAND 在 [3..19) */
	public static void readAuthData(byte[] pdu) {
		int n = pdu[1] == 0 ? 4 : 8;
		byte[] rand = new byte[16];
		System.arraycopy(pdu, 3, rand, 0, 16);
		byte[] r = new byte[4 + n];
		r[0] = 0x03;
		r[1] = (byte) r.length;
		r[2] = pdu[1];
		System.arraycopy(auth(ki, rand), 0, r, 4, n);
		AppMessage.msgResp = r;
	}

	/** 卡的鉴权算法（替代）：HMAC-SHA256(Ki, RAND)，取前几字节为结果 */
	public static byte[] auth(byte[] ki, byte[] rand) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(ki, "HmacSHA256"));
			return mac.doFinal(rand);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
