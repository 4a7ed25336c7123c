/*
 * Runs DLoadOneHeadImgTask.download for each contact from getZalrilixContacts, one after another
 * on a background thread, then calls the listener once on the UI thread.
 */
package com.zalrilix.v2.util;

import android.os.AsyncTask;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.db.ContactDBHelper;

/**
 * 说明：下载全部旅信用户联系人的头像小图，完成后在界面线程回调监听
 */
public class DLoadAllHeadImgTask extends AsyncTask<Void, Void, Void> {

	public interface OnImgDownloadListener {
		void onHeadImgDownload();
	}

	private OnImgDownloadListener mDownloadListener;

	public void setDownloadListener(OnImgDownloadListener mDownloadListener) {
		this.mDownloadListener = mDownloadListener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (ContactModel contact : ContactDBHelper.getInstance().getZalrilixContacts()) {
			DLoadOneHeadImgTask.download(contact);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The listener must be set before execute, because this calls it without a null check.
		mDownloadListener.onHeadImgDownload();
	}

}
