/*
 * Holds linkSource as a mutable static int that starts at 1.
 */
package com.zalrilix.v2.util;

/**
 * 说明：本机信息。linkSource 为下单时报给服务器的来源渠道，本应用为 1
 */
public class DeviceInfo {

	public static int linkSource = 1;

}
