/*
 * Fetches one country's package price table: Request.getPackages puts the user name and mcc in the
 * body, HttpConnector PUTs it, and any reply is parsed into GetPackagesRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：取一国（MCC）的套餐价格表；网络失败时返回 null
 */
public class GetPackagesReq {

	private static String url = "http://shop.example/api/operator/get_packages";

	public static GetPackagesRsp getPackages(Context mContext, String usrName, String mcc) {
		String httpRslt = new HttpConnector().requestByHttpPut(url, Request.getPackages(usrName, mcc), mContext, false);
		return httpRslt == null ? null : Response.parse(httpRslt, GetPackagesRsp.class);
	}

}
