// Stand-in for the Bluetooth SIM box's interface library: the holder of the box's last answer.
package com.zalrilix.v2.noroaming.btagent;

/**
 * 说明：旅信盒最近一次的应答
 */
public class AppMessage {

	public static byte[] msgResp;
}
