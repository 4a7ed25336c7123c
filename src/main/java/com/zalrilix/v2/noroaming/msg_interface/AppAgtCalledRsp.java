/*
 * Builds the called-answer message sent to the agent. It is an 8-byte header of command code and
 * content length, followed by a 32-byte username block and a 4-byte result, with all integers
 * little-endian.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：被叫应答 APP_AGENT_CALLED_RSP
 */
public class AppAgtCalledRsp {

	public int cmdCode = MsgId.APP_AGENT_CALLED_RSP;
	public int contentLen = 32 + 4;	//固定长度为36
	public OctArray28_s username;
	public int result;	//0—接听

	public AppAgtCalledRsp(String username, int result) {
		this.username = new OctArray28_s(username);
		this.result = result;
	}

	public byte[] toMsg(){
		// 44 bytes in all: 8 for the header plus 36 of content.
		byte[] rtmsg = new byte[contentLen + 8];	//8字节消息头 + 消息内容长度
		System.arraycopy(ByteUtil.getBytes(cmdCode), 0, rtmsg, 0, 4);	//长度为4，命令码
		System.arraycopy(ByteUtil.getBytes(contentLen), 0, rtmsg, 4, 4);//长度为4，消息内容字节数
		System.arraycopy(username.toByte(), 0, rtmsg, 8, 32);//长度为32，用户名
		System.arraycopy(ByteUtil.getBytes(result), 0, rtmsg, 40, 4);//长度为4，应答结果
		return rtmsg;
	}

}
