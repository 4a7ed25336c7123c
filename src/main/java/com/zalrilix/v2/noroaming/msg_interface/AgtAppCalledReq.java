/*
 * Parses an incoming called request. Bytes 0–31 are the username block and bytes 32–63 the
 * caller-number block; each is decoded as a 32-byte OctArray28_s.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：被叫请求 AGENT_APP_CALLED_REQ，用户名块 + 主叫号码块
 */
public class AgtAppCalledReq {

	public OctArray28_s usernameArray28_s;
	public OctArray28_s callerArray28_s;	/*主叫号码*/

	public AgtAppCalledReq(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
		callerArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,32,32));
	}

	public String getCaller(){
		return callerArray28_s.toString();
	}
}
