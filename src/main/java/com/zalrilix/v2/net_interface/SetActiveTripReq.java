/*
 * Makes one trip the current one. Request.setActiveTrip puts the trip id in the body,
 * HttpConnector PUTs it to a fixed url, and a reply parses into SetActiveTripRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：把一次行程设为当前行程；没有应答时返回 null
 */
public class SetActiveTripReq {

	public static SetActiveTripRsp setActiveTrip(Context context, String tripId) {
		String json = new HttpConnector().requestByHttpPut("http://glms.example/api/trip/set_active", Request.setActiveTrip(tripId), context, false);
		return json == null ? null : Response.parse(json, SetActiveTripRsp.class);
	}

}
