/*
 * Asks the account server to send an SMS verification code to a user: Request.getVerifyCode builds
 * the body, and the reply text, or null after a failed request, goes to Response.parse.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

/**
 * 说明：请求向号码发送短信验证码
 */
public class GetVerifyCodeReq {

	private static String url = "http://account-server.example/api/account/get_verify_code";

	public static GetVerifyCodeRsp getVerifyCode(Context mContext, String usrName) {
		return Response.parse(new HttpConnector().requestByHttpPut(url, Request.getVerifyCode(usrName), mContext, false), GetVerifyCodeRsp.class);
	}

}
