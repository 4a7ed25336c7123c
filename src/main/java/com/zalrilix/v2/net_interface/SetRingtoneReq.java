/*
 * Sends a user name and ringtone string built by Request.setRingtone. The reply text, or null
 * after a failed request, goes to Response.parse for a SetRingtoneRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：设置来电秘书的问候语
 */
public class SetRingtoneReq {

	public static SetRingtoneRsp setRingtone(Context context, String userName, String ringtone) {
		return Response.parse(new HttpConnector().requestByHttpPut("http://glms.example/api/account/set_ringtone",
				Request.setRingtone(userName, ringtone), context, false), SetRingtoneRsp.class);
	}

}
