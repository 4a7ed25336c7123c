/*
 * Cancels an order or one sub-order. Request.cancelOrder builds the body, HttpConnector PUTs it to
 * the fixed url, and Response.parse maps the reply to CancelOrderRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：取消订单（subOrderId 为空时取消整个未付款订单）；网络失败时返回 null
 */
public class CancelOrderReq {

	private static String url = "http://shop.example/api/order/cancel";

	public static CancelOrderRsp cancelOrder(Context mContext, String orderId, String subOrderId) {
		String httpRslt = new HttpConnector().requestByHttpPut(url, Request.cancelOrder(orderId, subOrderId), mContext, false);
		// A null from HttpConnector is returned as is rather than parsed.
		return httpRslt == null ? null : Response.parse(httpRslt, CancelOrderRsp.class);
	}

}
