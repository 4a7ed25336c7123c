/*
 * Wraps an itinerary reply. BaseRsp supplies the status part, and Data holds the user name and one
 * TripInfoList per trip, which callers read through getData().getlInfoLists().
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：行程单报文（后台应答与行程卡片消息）：data 为用户名与各行程的行程单
 */
public class TripInfo extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {
		private String username;
		private List<TripInfoList> lInfoLists;

		public void setUsername(String username) {
			this.username = username;
		}

		public List<TripInfoList> getlInfoLists() {
			return lInfoLists;
		}

		public void setlInfoLists(List<TripInfoList> lInfoLists) {
			this.lInfoLists = lInfoLists;
		}
	}
}
