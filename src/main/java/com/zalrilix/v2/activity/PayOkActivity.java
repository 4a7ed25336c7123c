/*
 * Shows the confirmation screen after a payment. On creation it broadcasts to the order-list
 * receiver and starts a profile sync on the engine. The finish button is the only way out, because
 * the back key and both bar buttons are disabled. It refreshes the orders inside a ProgressOverlay
 * and then opens MyOrderActivity.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.view.FormsFinishButton;

public class PayOkActivity extends NavigationActivity implements View.OnClickListener {
	private TextView text;
	private FormsFinishButton layout_finish;
	private int action = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_payok);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			action = bundle.getInt("ACTION");
		}
		init();

		sendBroadcast();
		Engine.getInstance().syncProfilesThread();
	}

	private void init() {
		text = (TextView) findViewById(R.id.text);
		// ACTION 1 swaps in the alternate success text. Any other value, including the default 0
		// when no extras arrive, keeps the layout's own text.
		if (action == 1) {
			text.setText(R.string.payOK2);
		}
		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setOnClickListener(this);
		layout_finish.setText(R.string.tv_check_order);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_pay_ok);
		navigationBar.hideLeft();
		navigationBar.hideRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			updateOrder();
			break;

		default:
			break;
		}
	}

	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.v2.activity.MyOrderReceiver");
		sendBroadcast(intent);
	}

	private void updateOrder() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				Engine.getInstance().queryOrder(PayOkActivity.this, "3");
				Intent intent = new Intent(PayOkActivity.this, MyOrderActivity.class);
				// CLEAR_TOP removes the activities above an existing MyOrderActivity, so the
				// payment screens are not left on the back stack. The action string marks this
				// screen as the origin.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setAction("PayOkActivity");
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user from returning to the payment form after paying.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
