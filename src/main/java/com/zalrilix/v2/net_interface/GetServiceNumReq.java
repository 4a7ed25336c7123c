/*
 * Fetches public service numbers: the user name and a type string go into the body from
 * Request.getServiceNum.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：取公共服务号码，type "0" 为旅行服务号，"1" 为客服号码
 */
public class GetServiceNumReq {

	private static String url = "http://glms.example/api/contact/get_service_num";

	public static GetServiceNumRsp getServiceNum(Context mContext, String usrName, String type) {
		// The reply text goes straight to Response.parse; HttpConnector returns null on failure.
		return Response.parse(new HttpConnector().requestByHttpPut(url, Request.getServiceNum(usrName, type), mContext, false), GetServiceNumRsp.class);
	}

}
