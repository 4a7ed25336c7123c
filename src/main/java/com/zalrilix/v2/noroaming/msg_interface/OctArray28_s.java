/*
 * A 32-byte field of the agent messages: a 4-byte little-endian length followed by 28 content
 * bytes, padded with zeros. It is built from a string or raw bytes, or parsed from a received
 * block, and toByte writes it back out.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：定长32字节块，4字节长度 + 28字节内容
 */
public class OctArray28_s {

	public int len;	//内容有效字节数
	public byte[] octs = new byte[28];	//内容，不足补0

	public OctArray28_s(String s) {
		this(s.getBytes().length, s.getBytes());
	}

	public OctArray28_s(int len, byte[] data) {
		// Content longer than 28 bytes is cut to 28.
		this.len = Math.min(len, 28);
		System.arraycopy(data, 0, octs, 0, this.len);
	}

	/** 32字节按[长度][内容]解析，其它长度按原始内容保存 */
	public OctArray28_s(byte[] input) {
		if (input.length == 32) {
			len = ByteUtil.getInt(ByteUtil.SubArray(input, 0, 4));
			System.arraycopy(input, 4, octs, 0, 28);
		} else {
			len = input.length;
			System.arraycopy(input, 0, octs, 0, len);
		}
	}

	public byte[] toByte() {
		byte[] out = new byte[32];
		System.arraycopy(ByteUtil.getBytes(len), 0, out, 0, 4);
		System.arraycopy(octs, 0, out, 4, 28);
		return out;
	}

	@Override
	public String toString() {
		return new String(octs, 0, len);
	}
}
