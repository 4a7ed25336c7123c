/*
 * Message-fetch reply holding TraMessage items in data; the list is null when the JSON lacks it or
 * parsing failed.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：取消息应答：data.messages 为别人发给自己的消息（发出时的形式），每条只给一次
 */
public class GetMessages extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<TraMessage> messages;

		public List<TraMessage> getMessages() {
			return messages;
		}
	}
}
