/*
 * Parses a disconnect indication, decoding only the first 32 bytes as the username block.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：断开指示 AGENT_APP_DISCONN_IND，只读用户名块
 */
public class AgtAppDisconInd {

	public OctArray28_s usernameArray28_s;

	public AgtAppDisconInd(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
	}
}
