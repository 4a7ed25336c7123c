package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：聊天消息：发送人、对方号码或群 id、内容
 */
public class TraMessage implements Serializable {

	private String from;
	private String to;
	private String content;

	public TraMessage(String from, String to, String content) {
		this.from = from;
		this.to = to;
		this.content = content;
	}

}
