/*
 * Builds the outgoing calling request. An 8-byte little-endian header with the command code and
 * content length 64 is followed by the username block and the called-number block, 32 bytes each.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：主叫请求 APP_AGENT_CALLING_REQ
 */
public class AppAgtCallingReq {

	public int cmdCode = MsgId.APP_AGENT_CALLING_REQ;
	public int contentLen = 32 * 2;	//固定长度为64
	public OctArray28_s username;
	public OctArray28_s called;	//被叫号码

	public AppAgtCallingReq(String username, OctArray28_s called) {
		this.username = new OctArray28_s(username);
		this.called = called;
	}

	public byte[] toMsg(){
		// 72 bytes: 8 for the header plus 64 of content.
		byte[] rtmsg = new byte[contentLen + 8];	//8字节消息头 + 消息内容长度
		System.arraycopy(ByteUtil.getBytes(cmdCode), 0, rtmsg, 0, 4);	//长度为4，命令码
		System.arraycopy(ByteUtil.getBytes(contentLen), 0, rtmsg, 4, 4);//长度为4，消息内容字节数
		System.arraycopy(username.toByte(), 0, rtmsg, 8, 32);//长度为32，用户名
		System.arraycopy(called.toByte(), 0, rtmsg, 40, 32);//长度为32，被叫号码
		return rtmsg;
	}

}
