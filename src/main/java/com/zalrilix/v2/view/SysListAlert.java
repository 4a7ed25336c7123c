package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 说明：系统列表对话框，回调构造时的 id 和选中项的下标（从 0 起）
 */
public class SysListAlert {

	public interface OnListAlertClickListener {
		void onListAlertClick(int id, int which);
	}

	private android.app.AlertDialog.Builder builder;

	public SysListAlert(Activity activity, final int id, String[] items, String title,
			final OnListAlertClickListener onListAlertClickListener) {
		builder = new android.app.AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onListAlertClickListener.onListAlertClick(id, which);
			}
		});
	}

	public void show() {
		builder.show();
	}
}
