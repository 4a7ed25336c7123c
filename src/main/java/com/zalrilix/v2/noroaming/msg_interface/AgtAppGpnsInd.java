/*
 * Parses a GPNS indication; only bytes 0–31, the username block, are read.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：GPNS指示 AGENT_APP_GPNS_IND，只读用户名块
 */
public class AgtAppGpnsInd {

	public OctArray28_s usernameArray28_s;

	public AgtAppGpnsInd(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
	}
}
