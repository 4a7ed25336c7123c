/*
 * Parses a message indication; any bytes after the first 32, the username block, are ignored.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：消息指示 AGENT_APP_MESSAGE_IND，只读用户名块
 */
public class AgtAppMessageInd {

	public OctArray28_s usernameArray28_s;

	public AgtAppMessageInd(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
	}
}
