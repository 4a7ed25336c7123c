/*
 * Fetches no-roaming package prices and the Bluetooth box price. The body comes from
 * Request.base() alone, so only the context is passed in, and the reply goes to Response.parse.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：取无漫游套餐与蓝牙盒子的价格
 */
public class GetNoRoamPriceReq {

	private static String url = "http://shop.example/api/operator/get_noroam_price";

	public static GetNoRoamPriceRsp getNoRoamPrice(Context mContext) {
		return Response.parse(new HttpConnector().requestByHttpPut(url, Request.base(), mContext, false), GetNoRoamPriceRsp.class);
	}

}
