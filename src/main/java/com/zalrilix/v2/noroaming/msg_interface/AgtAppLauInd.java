/*
 * Parses a periodic registration indication by reading just the 32-byte username block at offset
 * 0.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：周期注册指示 AGENT_APP_LAU_IND，只读用户名块
 */
public class AgtAppLauInd {

	public OctArray28_s usernameArray28_s;

	public AgtAppLauInd(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
	}
}
