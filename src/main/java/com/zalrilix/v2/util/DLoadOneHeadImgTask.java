/*
 * Fetches a contact's small head image from the server and keeps it on storage. download asks for
 * the image by the contact's number, and save decodes the Base64 reply into head_img/<name>.jpg.
 * Only after the file is written does the contact get its local path and a database update.
 * DLoadAllHeadImgTask loops over the same static download.
 */
package com.zalrilix.v2.util;

import android.os.AsyncTask;
import android.util.Base64;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.GetHeadImg;
import com.zalrilix.v2.response.Response;

import java.io.IOException;

/**
 * 说明：下载一个旅信用户联系人的头像小图（head_img/头像名_s.jpg），记入联系人与本地库，完成后在界面线程回调监听
 */
public class DLoadOneHeadImgTask extends AsyncTask<ContactModel, Void, Void> {

	public interface OnImgDownloadListener {
		void onHeadImgDownload();
	}

	static final String URL = "http://glms.example/api/contact/get_head_img";

	private OnImgDownloadListener mDownloadListener;

	public void setDownloadListener(OnImgDownloadListener mDownloadListener) {
		this.mDownloadListener = mDownloadListener;
	}

	@Override
	protected Void doInBackground(ContactModel... params) {
		// Only the first contact passed to execute is used.
		download(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mDownloadListener.onHeadImgDownload();
	}

	/** 按联系人的旅信号码取头像小图；对方没有头像时联系人不变 */
	static void download(ContactModel contact) {
		GetHeadImg rsp = Response.parse(new HttpConnector().requestByHttpPut(URL,
				Request.getHeadImg(contact.getZalrilixNumber().getValue(), null), null, false), GetHeadImg.class);
		// save runs only on a successful reply, and when save reports false the && leaves the
		// contact unchanged.
		if (rsp.getResponseInfo().isSuccess() && save(rsp.getData().getHead_portrait() + "_s", rsp.getData().getImg())) {
			// This is the same file save wrote, since headFile appends .jpg to the name ending in
			// _s.
			contact.setLocalHeadImgPath(FileUtil.getImagePath("head_img") + "/" + rsp.getData().getHead_portrait() + "_s.jpg");
			ContactDBHelper.getInstance().update(contact);
		}
	}

	/** 把 Base64 的图片存为 head_img/name.jpg；没有图片或写不了时为 false */
	public static boolean save(String name, String img) {
		// A null or empty Base64 string means the server sent no picture.
		if (img == null || img.length() == 0) {
			return false;
		}
		try {
			FileUtil.saveHead(name, Base64.decode(img, Base64.DEFAULT));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

}
