/*
 * Shows a non-cancelable, indeterminate progress dialog on the main thread, then runs the caller's
 * work on a new background thread. When the work ends, even by throwing, it posts the dismissal
 * back to the main thread. The context must be an Activity, since both steps cast it.
 */
package com.zalrilix.v2.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 说明：网络等待层。show() 在界面线程显示等待框，在工作线程执行 onProgress()，完成后关闭等待框（界面已关闭时也可）
 */
public class ProgressOverlay {

	public interface OnProgressEvent {
		void onProgress();
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;

	public ProgressOverlay(Context context) {
		this.context = context;
	}

	public void show(final String message, final OnProgressEvent event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A finishing Activity gets no dialog, but the work still runs.
				if (!((Activity) context).isFinishing()) {
					dialog = ProgressDialog.show(context, "", message, true, false);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							event.onProgress();
						} finally {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Dismissal is skipped when no dialog was shown or the
									// Activity is already destroyed.
									if (dialog != null && !((Activity) context).isDestroyed()) {
										dialog.dismiss();
									}
								}
							});
						}
					}
				}, "ProgressOverlay").start();
			}
		});
	}

}
