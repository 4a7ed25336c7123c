/*
 * Fetches fast-package prices for one user and network: the user name, mcc and mnc go into the
 * body from Request.getFastPrice.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：取友好用户快速套餐的价格
 */
public class GetFastPriceReq {

	private static String url = "http://shop.example/api/operator/get_fast_price";

	public static GetFastPriceRsp getFastPrice(Context mContext, String usrName, String mcc, String mnc) {
		// The reply text goes straight to Response.parse; HttpConnector gives null after a non-200
		// status or an exception.
		return Response.parse(new HttpConnector().requestByHttpPut(url, Request.getFastPrice(usrName, mcc, mnc), mContext, false), GetFastPriceRsp.class);
	}

}
