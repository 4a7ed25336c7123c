/*
 * Parses an SMS receive request from its first 32 bytes, the username block; shorter input makes
 * SubArray throw.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：短信接收请求 AGENT_APP_SMS_RECV_REQ，只读用户名块
 */
public class AgtAppSmsRecvReq {

	public OctArray28_s usernameArray28_s;

	public AgtAppSmsRecvReq(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
	}
}
