/*
 * Asks the server whether a begin and end date pair and a package type fit a list of phone
 * numbers. Request.checkDate builds the body, HttpConnector PUTs it, and the reply parses into
 * CheckDateRsp, which carries only responseInfo.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

import java.util.ArrayList;

/**
 * 说明：请服务器检查购买的起止日期对这些号码是否可用；网络失败时返回 null
 */
public class CheckDateReq {

	private static String url = "http://shop.example/api/order/check_date";

	public static CheckDateRsp checkDate(Context mContext, String beginDate, String endDate, int pkgType, ArrayList<String> phoneNums) {
		String httpRslt = new HttpConnector().requestByHttpPut(url, Request.checkDate(beginDate, endDate, pkgType, phoneNums), mContext, false);
		return httpRslt == null ? null : Response.parse(httpRslt, CheckDateRsp.class);
	}

}
