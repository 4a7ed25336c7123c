/*
 * Updates the profile: nickname, head portrait and mobile number go into the body from
 * Request.updateUserInfo. The reply, or null after a failed request, goes to Response.parse for an
 * UpdateUsrInfoRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：修改个人资料（昵称、头像、手机号），为 null 的项不变
 */
public class UpdateUsrInfoReq {

	public static UpdateUsrInfoRsp updatePersonInfo(Context context, String nickname, String headPortrait, String mobilePhone) {
		return Response.parse(new HttpConnector().requestByHttpPut("http://glms.example/api/account/update_user_info",
				Request.updateUserInfo(nickname, headPortrait, mobilePhone), context, false), UpdateUsrInfoRsp.class);
	}

}
