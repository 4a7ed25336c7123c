package com.zalrilix.v2.noroaming.msg_interface;

public class AgtAppSmsSendRsp {

	public OctArray28_s usernameArray28_s;	/*简要用户名*/
	public int result;	/*0-成功  1-对方关机 2-对方不在线 3-发送短消息错误 4-未知原因失败*/
	
	/**
	 * Keeps the whole 32-byte username block rather than a string. Result is at bytes 32..35.
	 */
	public AgtAppSmsSendRsp(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
		result = ByteUtil.getInt(ByteUtil.SubArray(byteInput,32,4));
	}

}
