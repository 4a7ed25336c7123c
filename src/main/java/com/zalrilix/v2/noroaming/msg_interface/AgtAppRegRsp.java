package com.zalrilix.v2.noroaming.msg_interface;

public class AgtAppRegRsp {
	
	public String usernameString;	/*用户名*/
	public int result;	/*1：注册通过   0：注册失败 	-1：此服务器无法服务*/
	public int lauperiod;	/*周期性注册时间，单位小时*/
	
	/**
	 * Same username layout as the other responses. lauperiod follows result at bytes 36..39.
	 */
	public AgtAppRegRsp(byte[] byteInput) {
		usernameString = new String(ByteUtil.SubArray(byteInput,4,28));
		result = ByteUtil.getInt(ByteUtil.SubArray(byteInput,32,4));
		lauperiod = ByteUtil.getInt(ByteUtil.SubArray(byteInput,36,4));
		
	}

}
