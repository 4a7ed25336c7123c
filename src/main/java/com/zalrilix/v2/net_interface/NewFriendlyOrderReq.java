/*
 * Builds JSON bodies for two kinds of order and sends them by HTTP PUT to one shared endpoint.
 * formHKJsonData builds a type "1" order with a single mcc/mnc and date range. formTuniuJsonData
 * builds a type "2" order whose trips go into an "infolist" array. Each order method calls its
 * form method, sends the result through HttpConnector, and wraps a non-empty reply in
 * NewFriendlyOrderRsp. It returns null when no reply text arrives.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net_interface.OrderQueryRsp.Data.Trip;
import com.zalrilix.v2.util.DeviceInfo;
import com.zalrilix.v2.util.LOGManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendlyOrderReq {

	/**
	 * Both order methods PUT to this same address, and the "type" field tells the two kinds apart.
	 */
	private static String url = "http://api.app.example/api/order/newfast";

	public static final String formHKJsonData(String usrName, String strMcc,
			String strMnc, int crbtId, double crbtPrice, String beginDate,
			String endDate, double ttlPrice, int paymentMode) {
		JSONObject jsonData = null;
		String strRslt;
		try {
			jsonData = Request.generateBaseJson();

			JSONObject data = new JSONObject();
			// "data" is attached before it is filled. Later puts on the same object still appear
			// when jsonData is serialized.
			jsonData.put("data", data);

			data.put("link_source", Integer.toString(DeviceInfo.linkSource));
			data.put("username", usrName);
			data.put("type", Integer.toString(1));
			data.put("mcc", strMcc);
			data.put("mnc", strMnc);
			data.put("crbt_id", Integer.toString(crbtId));
			// Numbers are sent as strings, so crbtId 7 becomes "7" and a price of 10 becomes
			// "10.0".
			data.put("crbt_price", Double.toString(crbtPrice));
			data.put("begin_date", beginDate);
			data.put("end_date", endDate);
			data.put("total_price", Double.toString(ttlPrice));
			data.put("payment_mode", Integer.toString(paymentMode));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Serializing in finally means any fields put before an exception are still included
			// in the returned text.
			strRslt = jsonData.toString();
		}
		return strRslt;
	}

	public static NewFriendlyOrderRsp newFriendlyHKOrder(Context mContext,
			String usrName, String strMcc, String strMnc, int crbtId,
			double crbtPrice, String beginDate, String endDate, double ttlPrice,
			int paymentMode) {
		String postdata = formHKJsonData(usrName, strMcc, strMnc, crbtId,
				crbtPrice, beginDate, endDate, ttlPrice, paymentMode);
		HttpConnector httpConnector = new HttpConnector();
		String httpRslt = httpConnector.requestByHttpPut(url, postdata,
				mContext, true);
		NewFriendlyOrderRsp rsp = null;
		// A null or empty reply gives a null result, so callers must check for null before reading
		// the response.
		if (httpRslt != null && !httpRslt.equals("")) {
			rsp = new NewFriendlyOrderRsp();
			rsp.setValue(httpRslt);
		} else {
			LOGManager.d("未接收到服务器端的数据");
		}
		return rsp;
	}

	public static final String formTuniuJsonData(String usrName, int crbtId,
			double crbtPrice, List<Trip> tripList, double ttlPrice,
			int paymentMode) {
		JSONObject jsonData = null;
		String strRslt;
		try {
			jsonData = Request.generateBaseJson();

			JSONObject data = new JSONObject();
			jsonData.put("data", data);

			// Here link_source is put as a number, so it serializes without quotes.
			data.put("link_source", DeviceInfo.linkSource);
			data.put("username", usrName);
			data.put("type", Integer.toString(2));
			data.put("crbt_id", Integer.toString(crbtId));
			data.put("crbt_price", Double.toString(crbtPrice));
			data.put("total_price", Double.toString(ttlPrice));
			data.put("payment_mode", Integer.toString(paymentMode));

			JSONArray infoList = new JSONArray();
			data.put("infolist", infoList);
			// Each trip becomes one object with mcc, mnc, begin_date and end_date, kept in list
			// order. Two trips give a two-element array, and an empty list gives [].
			Iterator<Trip> iterator = tripList.iterator();
			while (iterator.hasNext()) {
				Trip trip = iterator.next();
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("mcc", trip.getMcc());
				jsonObj.put("mnc", trip.getMnc());
				jsonObj.put("begin_date", trip.getBeginDate());
				jsonObj.put("end_date", trip.getEndDate());
				infoList.put(jsonObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			strRslt = jsonData.toString();
		}
		return strRslt;
	}

	public static NewFriendlyOrderRsp newTuniuOrder(Context mContext,
			String usrName, int crbtId, double crbtPrice, List<Trip> tripList,
			double ttlPrice, int paymentMode) {
		String postdata = formTuniuJsonData(usrName, crbtId, crbtPrice,
				tripList, ttlPrice, paymentMode);
		HttpConnector httpConnector = new HttpConnector();
		String httpRslt = httpConnector.requestByHttpPut(url, postdata,
				mContext, true);
		NewFriendlyOrderRsp rsp = null;
		// This applies the same null-on-empty-reply rule as newFriendlyHKOrder.
		if (httpRslt != null && !httpRslt.equals("")) {
			rsp = new NewFriendlyOrderRsp();
			rsp.setValue(httpRslt);
		} else {
			LOGManager.d("未接收到服务器端的数据");
		}
		return rsp;
	}

}
