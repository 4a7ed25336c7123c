package com.zalrilix.v2.noroaming.msg_interface;

public class AgtAppByeInd {
	
	public OctArray28_s usernameArray28_s;
	
	/**
	 * Only the leading 32-byte username block is read; anything after it is ignored.
	 */
	public AgtAppByeInd(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
	}
}
