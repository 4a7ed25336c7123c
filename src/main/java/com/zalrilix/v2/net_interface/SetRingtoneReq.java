package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：设置秘书台的问候语
 */
public class SetRingtoneReq {

	private static String url = "http://glms.example/api/account/set_ringtone";

	public static SetRingtoneRsp setRingtone(Context mContext, String usrName, String text) {
		return Response.parse(new HttpConnector().requestByHttpPut(url, Request.setRingtone(usrName, text), mContext, false), SetRingtoneRsp.class);
	}

}
