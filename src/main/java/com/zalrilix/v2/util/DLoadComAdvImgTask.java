/*
 * AsyncTask that POSTs params[0] as the raw request body to a fixed endpoint. It decodes the
 * response body as a Bitmap and saves it through FileUtil in "adv_img", with params[0] as the last
 * argument. onPostExecute is empty, so the caller sees the result only through get() or the saved
 * file.
 */
package com.zalrilix.v2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zalrilix.v2.Engine;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 跟据url下载广告图片
 */
public class DLoadComAdvImgTask extends AsyncTask<String, Float, Bitmap> {

	@Override
	protected Bitmap doInBackground(String... params) {
		return downloadAdv(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
	}

	private Bitmap downloadAdv(String... params){
		try {
			String serverUrl = "http://adv-server.example/api/adv/download";
			String BOUNDARY = "------WebKitFormBoundaryTowhxUoSqFqPQ2El";
			URL url = new URL(serverUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false); // post 不能使用缓存
			// 设置请求头信息
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// writeBytes keeps only the low byte of each char, so the text reaches the server as
			// single bytes.
			ds.writeBytes(params[0]);
			ds.flush();
			
			InputStream in = con.getInputStream();
			// A null stream or an undecodable body both return null without saving anything.
			if(in == null){
				ds.close();
				return null;
			}
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			con.disconnect();
			if(bmp == null){
				ds.close();
				return null;
			}
			FileUtil fileUtil = new FileUtil(Engine.getInstance().getContext());
			// params[0] serves both as the request body and as the name argument for the saved
			// file.
			fileUtil.saveBitmap(bmp, "adv_img", params[0]);
			ds.close();
			return bmp;
		} catch (Exception e) {
		}
		// Reached after any exception, which is swallowed, so failure and an empty response look
		// alike.
		return null;
	}
}
