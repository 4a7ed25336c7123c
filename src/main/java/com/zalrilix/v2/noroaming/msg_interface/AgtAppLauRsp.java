package com.zalrilix.v2.noroaming.msg_interface;

public class AgtAppLauRsp {
	
	public String usernameString;
	public int result;
	
	/**
	 * Same layout as the calling response: 28 name bytes from offset 4, then result at bytes
	 * 32..35.
	 */
	public AgtAppLauRsp(byte[] byteInput) {
		usernameString = new String(ByteUtil.SubArray(byteInput,4,28));
		result = ByteUtil.getInt(ByteUtil.SubArray(byteInput,32,4));
	}

}
