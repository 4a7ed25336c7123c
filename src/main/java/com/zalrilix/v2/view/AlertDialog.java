/*
 * A Dialog subclass that only forwards its Context to Dialog.
 */
package com.zalrilix.v2.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 说明：提示对话框，调用方只用 dismiss()
 */
public class AlertDialog extends Dialog {

	public AlertDialog(Context context) {
		super(context);
	}
}
