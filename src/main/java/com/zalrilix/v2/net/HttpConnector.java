/*
 * Sends one JSON body by HTTP PUT and returns the whole reply as UTF-8 text. A status other than
 * 200 or any exception, including a malformed url, yields null, so callers test for null instead
 * of catching.
 */
package com.zalrilix.v2.net;

import android.content.Context;

import com.zalrilix.v2.util.LOGManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 说明：HTTP 连接。设置了系统属性 zalrilix.server（如 http://127.0.0.1:8086）时，请求改发到该主机，路径不变
 */
public class HttpConnector {

	/** 以 PUT 发送 JSON，返回应答正文；失败时返回 null */
	public String requestByHttpPut(String url, String postData, Context context, boolean flag) {
		try {
			URL u = new URL(url);
			String server = System.getProperty("zalrilix.server");
			if (server != null) {
				// Only the path and query of the url are kept; scheme, host and port come from the
				// property.
				u = new URL(new URL(server), u.getFile());
			}
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(postData.getBytes("UTF-8"));
			out.close();
			// Non-200 replies return before the body is read, so callers never see an error body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop ends when read returns -1 at end of stream. The body is gathered in memory
			// before decoding, so a multi-byte character split across chunks still decodes
			// correctly.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			LOGManager.e("网络请求失败：" + url + " " + e);
			return null;
		}
	}

}
