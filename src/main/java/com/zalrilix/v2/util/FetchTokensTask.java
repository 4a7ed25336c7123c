/*
 * Fetches tokens for each contact in turn on a new plain thread.
 */
package com.zalrilix.v2.util;

import com.zalrilix.model.ContactModel;

import java.util.List;

/**
 * 说明：在新线程中向服务器取一批联系人各号码的注册标记与境外临时号码（写回本地库），完成后在该线程回调监听
 */
public class FetchTokensTask {

	public interface OnFetchTokenListener {
		void onSucess();

		void onFail();
	}

	private OnFetchTokenListener fetchTokenListener;

	public void setFetchTokenListener(OnFetchTokenListener fetchTokenListener) {
		this.fetchTokenListener = fetchTokenListener;
	}

	public void execute(final List<ContactModel> contacts) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (ContactModel contact : contacts) {
					Utils.getFetchToken(contact);
				}
				// This runs off the UI thread, so a listener that touches views must post to the
				// main thread. The listener must be set before execute.
				fetchTokenListener.onSucess();
			}
		}).start();
	}

}
