/*
 * Parses a TCP reconnect reply: the username block in bytes 0–31, then a little-endian int result
 * in bytes 32–35.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：TCP重连应答 AGENT_APP_TCP_RSP
 */
public class AgtAppTcpRsp {

	public OctArray28_s usernameArray28_s;
	public int result;

	public AgtAppTcpRsp(byte[] byteInput) {
		usernameArray28_s = new OctArray28_s(ByteUtil.SubArray(byteInput,0,32));
		result = ByteUtil.getInt(ByteUtil.SubArray(byteInput,32,4));
	}
}
