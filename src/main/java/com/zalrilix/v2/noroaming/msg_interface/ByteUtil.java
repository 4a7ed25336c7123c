/*
 * Byte helpers for the agent message codec: copying a slice, and converting ints to and from four
 * little-endian bytes.
 */
package com.zalrilix.v2.noroaming.msg_interface;

/**
 * 说明：消息字节工具，整数按小端（低字节在前）
 */
public class ByteUtil {

	/** 从start起取length个字节 */
	public static byte[] SubArray(byte[] src, int start, int length) {
		byte[] out = new byte[length];
		System.arraycopy(src, start, out, 0, length);
		return out;
	}

	public static int getInt(byte[] b) {
		// Example: {0x24, 0, 0, 0} gives 36. Masking each byte with 0xff stops sign extension.
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	public static byte[] getBytes(int v) {
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}
}
