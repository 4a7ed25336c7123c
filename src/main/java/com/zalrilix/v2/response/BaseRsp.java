/*
 * Common base of every reply. Response.parse checks responseInfo and substitutes a failure when it
 * is missing.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：各应答的公共部分 responseInfo
 */
public class BaseRsp implements Serializable {

	private ResponseInfo responseInfo;

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

}
