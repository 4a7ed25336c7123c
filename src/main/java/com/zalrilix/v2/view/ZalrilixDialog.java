package com.zalrilix.v2.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 说明：标题、内容和一排选项按钮的对话框，点中的选项文字回调给监听
 */
public class ZalrilixDialog extends Dialog implements View.OnClickListener {

	public interface OnDialogClickListener {
		void onDialogItemClick(View v, String item, int type);
	}

	private OnDialogClickListener onDialogClickListener;
	private int type;

	public ZalrilixDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * type 原样回传给监听
	 */
	public void setContents(Activity activity, String title, String message, String[] items, int type,
			OnDialogClickListener onDialogClickListener) {
		this.type = type;
		this.onDialogClickListener = onDialogClickListener;
		setTitle(title);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tvMessage = new TextView(activity);
		tvMessage.setText(message);
		tvMessage.setPadding(24, 24, 24, 24);
		layout.addView(tvMessage);
		LinearLayout buttons = new LinearLayout(activity);
		for (String item : items) {
			Button button = new Button(activity);
			button.setText(item);
			button.setOnClickListener(this);
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		layout.addView(buttons);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		onDialogClickListener.onDialogItemClick(v, ((Button) v).getText().toString(), type);
	}
}
