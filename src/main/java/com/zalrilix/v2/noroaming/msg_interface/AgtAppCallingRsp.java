package com.zalrilix.v2.noroaming.msg_interface;

public class AgtAppCallingRsp {

	public String usernameString;
	public int result;
	
	/**
	 * Skips the first 4 bytes of the 32-byte username block and decodes the next 28 with the
	 * default charset. Result is at bytes 32..35.
	 */
	public AgtAppCallingRsp(byte[] byteInput) {
		usernameString = new String(ByteUtil.SubArray(byteInput,4,28));
		result = ByteUtil.getInt(ByteUtil.SubArray(byteInput,32,4));
		
	}
	
}
