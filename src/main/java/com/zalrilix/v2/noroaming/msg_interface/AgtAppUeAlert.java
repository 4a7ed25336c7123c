/*
 * Parses a remote-ringing alert; only the 32-byte username block at the start is decoded.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：对方振铃 AGENT_APP_UE_ALERT，只读用户名块
 */
public class AgtAppUeAlert {

	public OctArray28_s usernameArray28_s;

	public AgtAppUeAlert(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
	}
}
