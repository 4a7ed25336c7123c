/*
 * Runs Utils.getFetchToken for one contact on an AsyncTask background thread, updating that
 * contact's numbers in place and in the database, then calls onSucess on the UI thread.
 */
package com.zalrilix.v2.util;

import android.os.AsyncTask;

import com.zalrilix.model.ContactModel;

/**
 * 说明：向服务器取一个联系人各号码的注册标记与境外临时号码（写回该联系人与本地库），完成后在界面线程回调监听
 */
public class FetchTokenOneTask extends AsyncTask<ContactModel, Void, Void> {

	public interface OnFetchTokenListener {
		void onSucess();

		void onFail();
	}

	private OnFetchTokenListener fetchTokenListener;

	public void setFetchTokenListener(OnFetchTokenListener fetchTokenListener) {
		this.fetchTokenListener = fetchTokenListener;
	}

	@Override
	protected Void doInBackground(ContactModel... params) {
		// Only params[0] is used.
		Utils.getFetchToken(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		fetchTokenListener.onSucess();
	}

}
