/*
 * Communication-status reply that holds one int flag, no_roaming, which stays 0 when the field is
 * absent.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：通信状态：是否开通旅信通（no_roaming 1 为已开通）
 */
public class GetCommStatus extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private int no_roaming;

		public int getNo_roaming() {
			return no_roaming;
		}
	}

}
