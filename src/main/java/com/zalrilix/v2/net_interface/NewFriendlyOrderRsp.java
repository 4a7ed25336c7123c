/*
 * Keeps only responseInfo: setValue parses a JSON string into a new instance and copies that
 * responseInfo onto this object.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;
import com.zalrilix.v2.response.Response;

/**
 * 说明：友好用户快速订单的应答，只读 responseInfo
 */
public class NewFriendlyOrderRsp extends BaseRsp {

	public void setValue(String json) {
		setResponseInfo(Response.parse(json, NewFriendlyOrderRsp.class).getResponseInfo());
	}

}
